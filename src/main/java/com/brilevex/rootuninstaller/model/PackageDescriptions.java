/*
 * Maps app package names to fixed, human-readable description strings through a single static
 * lookup. A static initializer fills a local HashMap with one put per package, then publishes it
 * as an unmodifiable view in a final static field. The table is therefore built once, when the
 * class is first initialized, and its contents do not change afterwards. The only entry point,
 * getDescription, does an exact-key lookup into that view and returns the stored text or null.
 * There is no per-instance state and no call order to follow: the first lookup triggers class
 * initialization, and every later lookup reads the same finished map.
 */
package com.brilevex.rootuninstaller.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so callers use it through the class name. An instance made with the
 * implicit public constructor would carry no data of its own and would see the same shared table.
 */
public class PackageDescriptions {
    /**
     * Assigned exactly once, at the end of the static block, to a read-only view of the built
     * table. Because the field is final and is set during class initialization, every thread that
     * calls getDescription sees the fully populated map without any extra synchronization.
     */
    private static final Map<String, String> DESCRIPTIONS;

    static {
        // Mutable scratch map used only while the table is being filled. It is local to the static
        // block, so once the block ends no code holds a reference through which the published
        // contents could change. It starts at HashMap's default capacity and resizes as entries
        // are added, a cost paid once during class initialization.
        Map<String, String> tmp = new HashMap<String, String>();
        // Each key is a full package name and must match a lookup argument character for
        // character. Each value is stored and returned exactly as written, including punctuation,
        // trailing periods and any leading or trailing spaces. The order of these puts has no
        // effect on lookups except where a key is repeated; in that case the last put wins.
        tmp.put("tv.peel.app",
                "Peel Smart Remote revolutionizes your home entertainment experience by combining universal remote control and live or streamed TV listings into one simple-to-use app.");
        // Keys need not share one naming pattern or depth. A short two-segment name like this one
        // is hashed and matched the same way as a long one, with no splitting on dots.
        tmp.put("ru.yandex.taxi", "The Yandex.Taxi app is a quick, easy and safe way of ordering a taxi.");
        // The trailing space at the end of this text is kept. A caller that displays or compares
        // the returned string receives it with that space included.
        tmp.put("org.simalliance.openmobileapi.service",
                "SIMalliance Open Mobile API interface that provides access to secure elements available in the device. ");
        tmp.put("net.aetherpal.device",
                "AetherPal is a smart remote control allows support staff to take control of any smartphone or pc anywhere in the world over an IP connection.");
        tmp.put("kt.navi", "Navi Ole korean app, support for driving mode");
        // This key and the similar one a few lines below are unrelated entries for the map. A
        // lookup for a package whose name merely starts with or contains this one gets null unless
        // that exact name has its own put.
        tmp.put("flipboard.app",
                "Flipboard is your personal magazine. It’s a single place to keep up on the news, follow topics you care about and share stories, videos and photos that influence you.");
        tmp.put("com.yellowpages.android.ypmobile", "Yellow Pages, helps you connect instantly with great local businesses.");
        tmp.put("flipboard.boxer.app",
                "For Samsung users, Flipboard has created Briefing. Briefing puts what is important to you at your fingertips.");
        tmp.put("com.whitepages.nameid.tmobile", "T-Mobile mobile network operator app,power to block unwanted calls and texts");
        tmp.put("com.vzw.hs.android.modlite", "Verizon Tones is your source for Ringback Tone and Ringtone content.");
        // This entry and the next carry identical text under different keys. Under the Java
        // language rules, identical string literals in one class refer to the same String
        // instance, so the repeated text adds a map entry but not a second copy of the characters.
        tmp.put("com.yahoo.mobile.client.android.yahoo.att",
                "Yahoo Mail app makes reading and sending emails across your inboxes (Gmail, Outlook, AOL and more) easier than ever.");
        tmp.put("com.yahoo.mobile.client.android.mail.att",
                "Yahoo Mail app makes reading and sending emails across your inboxes (Gmail, Outlook, AOL and more) easier than ever.");
        tmp.put("com.yahoo.mobile.client.android.liveweather",
                "Yahoo Weather app shows the current weather and the forecast for the places you choose.");
        tmp.put("com.vlingo.midas",
                "Vlingo for Android combines fast and accurate voice to text technology with the intelligence to listen to what you say, and quickly connect you with people.");
        // Text that ends with an ellipsis is stored as a shortened description in its own right.
        // getDescription neither trims nor extends it, so the three dots reach the caller
        // unchanged.
        tmp.put("com.vcast.mediamanager",
                "Verizon Cloud lets you back up your contacts, photos, videos, music, documents, text and media messages and call logs to secure cloud storage...");
        tmp.put("com.ubercab", "Get a reliable ride in minutes with the Uber app—no reservations or waiting in taxi lines.");
        tmp.put("com.tripadvisor.tripadvisor",
                "TripAdvisor makes it easy to find the lowest airfare, best hotels, great restaurants, and fun things to do, wherever you go.");
        tmp.put("com.tmobile.vvm.application",
                "T-Mobile Voicemail keeps getting better and better! With Visual Voicemail you can listen to messages in any order, respond in one click, update your contacts...");
        tmp.put("com.tmobile.pr.mytmobile",
                "T-Mobile app, manage your T-Mobile account, quickly view and pay your bill, check your data, text and minutes across all lines...");
        // Shares its text with the previous key but is an independent entry. Editing one of the
        // two literals changes only that key's description.
        tmp.put("com.tmobile.pr.adapt", "T-Mobile app, manage your T-Mobile account, quickly view and pay your bill, check your data, text and minutes across all lines...");
        // Every value is a compile-time string literal, so the table's contents are fixed when the
        // class is built. Changing, adding or removing a description means editing this block;
        // nothing is loaded from resources or files at run time.
        tmp.put("com.sprint.w.v8", "Sprint app");
        // The value here warns about a consequence of disabling the package, but the class only
        // returns text. Nothing in it parses these sentences or acts on them.
        tmp.put("com.android.nfc", "Disable NFC service can make [Settings app] crash or not work well in some devices");
        tmp.put("com.sec.spp.push",
                "The Samsung push service provides the notification service only for Samsung services (Samsung Apps, Samsung Link, Samsung Wallet, Samsung Pay, etc.) on Samsung devices.");
        tmp.put("com.sec.readershub", "An online digital newsstand of international Magazines, Journals, Books and Newspapers from all over the world");
        tmp.put("com.sec.msc.learninghub", "Samsung Learning app");
        tmp.put("com.sec.kidsplat.installer", "Samsung Kids Mode app- A safe, secure and fun application for your children to learn and play.");
        tmp.put("com.sec.everglades", "Samsung Hub app");
        // Neighbouring keys with a common prefix are independent. HashMap places each key by the
        // hash of the full string, so a shared prefix neither groups the keys nor lets a lookup
        // for one find another.
        tmp.put("com.sec.enterprise.mdm.vpn", "Samsung Electronics KNOX Mobile Device Management");
        tmp.put("com.sec.enterprise.knox.cloudmdm.smdms", "Samsung My KNOX gives you protection, privacy, and productivity for your mobile work life");
        tmp.put("com.sec.enterprise.knox.attestation", "Samsung My KNOX gives you protection, privacy, and productivity for your mobile work life");
        tmp.put("com.sec.enterprise.app.knoxvpn",
                "Provides extra classes for generic VPN, currently provides references to the return values used in the GenericVPN framework");
        tmp.put("com.sec.chromecast.remoteplayer", "Remote control for Google's chromecast");
        tmp.put("com.sec.chaton", "ChatON was a global mobile communication service introduced by Samsung");
        tmp.put("com.sec.app.samsungprintservice", "The Samsung Print Service Plug-In provides native printing support on Android devices.");
        // The widget entries from here on share one sentence. Each still needs its own put because
        // the map has no wildcard or prefix lookup, so a widget package that is not listed by its
        // exact name gets null.
        tmp.put("com.sec.android.widgetapp.webmanual", "This is Samsung widget app, safe to disable");
        tmp.put("com.sec.android.widgetapp.samsungapps", "This is Samsung widget app, safe to disable");
        tmp.put("com.sec.android.widgetapp.activeapplicationwidget", "This is Samsung widget app, safe to disable");
        // This key contains capital letters. Lookup relies on String hashCode and equals, which
        // are case-sensitive, so the same name written entirely in lower case would not find this
        // entry.
        tmp.put("com.sec.android.widgetapp.SPlannerAppWidget", "This is Samsung widget app, safe to disable");
        // Differs from an earlier similar key only in one path segment. Both are kept as distinct
        // entries, and a lookup must use the exact spelling of one of them.
        tmp.put("com.sec.android.widget.samsungapps", "This is Samsung widget app, safe to disable");
        tmp.put("com.sec.android.service.health",
                "S Health helps you stay fit by acting as a personal coach, trains and assists in achieving your daily goals.");
        tmp.put("com.policydm", "This technology uses a set of updatable policy files designed to help protect your device data.");
        tmp.put("com.nuance.swype.input",
                "Swype Keyboard - Fast tapper, exact typer or a Swype Ninja, get ready for a better, faster keyboard experience that gets smarter ");
        tmp.put("com.motricity.verizon.ssodownloadable",
                "Verizon Login is needed to access certain Verizon applications on your phone. You will be required to sign into your My Verizon account.");
        tmp.put("com.mobitv.client.tv", "Watch shows on the go with AT&T Mobile TV");
        tmp.put("com.mobitv.client.tmobiletvhd",
                "T-Mobile TV - Live and breaking news on FOX News, ABC News Now, Bloomberg and Associated Press...");
        tmp.put("com.mobeam.barcodeService",
                "The Beaming Service enables your device to beam (relay) barcodes, as found on digital coupons, event tickets, library cards, loyalty cards and membership cards...");
        tmp.put("com.microsoft.skydrive",
                "OneDrive is the one place for everything in your work and personal life. It gives you free online storage for all your personal files.");
        tmp.put("com.microsoft.office.onenote",
                "All your notes—in one place and with you, anywhere. OneNote is a digital notebook for your to-do lists, lecture and meeting notes, vacation plans");
        tmp.put("com.lookout", "Lookout Security & Antivirus offers top-notch protection against mobile threats, phone loss and theft. ");
        tmp.put("com.lifevibes.trimapp",
                "LifeVibes MediaShare software solution mobile device makers enable users to easily edit and share downloaded and recorded videos with their friends");
        tmp.put("com.instagram.android",
                "Instagram is a simple way to capture and share the world's moments. Transform your everyday photos and videos into works of art and share them with your family and friends.");
        tmp.put("com.infraware.polarisoffice5",
                "POLARIS Office is the easiest and strongest office products designed for mobile devices.");
        tmp.put("com.imdb.mobile", "Find showtimes, watch trailers, browse photos, track your must-see list and rate your favorite movies and TV shows!");
        tmp.put("com.hp.android.printservice",
                "The HP Print Service Plugin enables printing on your AndroidTM KitkatTM (v4.4) and newer device without the need for additional print drivers");
        tmp.put("com.hancom.office.viewer",
                "Hancom Office Viewer is the program which opens and manages the document of Hanword(*.hwp), Hanshow (*.show) based on Hancom Office 2010.");
        tmp.put("com.gotv.nflgamecenter.us.lite", "NFL Mobile is the best, pure football app for any fan.");
        tmp.put("com.sec.android.widgetapp.dualclockdigital", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.diotek.smemo", "Samsung widget app");
        tmp.put("com.epson.mobilephone.samsungprintservice", "Epson Print Enabler lets you print from tablets and phones with Android version 4.4 or later");
        // The four entries starting here hold the same text. Each value is returned verbatim, so
        // callers receive exactly the characters stored, with no completion or cleanup applied.
        tmp.put("com.dsi.ant.service.socket",
                "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tmp.put("com.dsi.ant.server",
                "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tmp.put("com.dsi.ant.sample.acquirechannels",
                "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tmp.put("com.dsi.ant.plugins.antplus",
                "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tmp.put("com.drivemode",
                "AT&T DriveMode helps you avoid distractions from text message alerts and incoming calls while you are driving.");
        tmp.put("com.coolots.chaton",
                "ChatON Voice & Video Chat is a global mobile communication service that enables you to have better relationships with your buddy");
        tmp.put("com.blurb.checkout", "Blurb Checkout is the background purchase and checkout app for Samsung’s book-making app");
        tmp.put("com.matchboxmobile.wisp", "Worldwide by network TV viewers");
        tmp.put("com.bloomberg.android.plus",
                "Get instant access to global business and finance news, market data and portfolio tracking tools from the world's most trusted source.");
        tmp.put("com.att.myWireless",
                "myAT&T lets you manage your AT&T Wireless, U-verse, home phone and Internet accounts with your Android smartphone.");
        tmp.put("com.att.android.digitallocker",
                "AT&T Locker saves your photos, videos, music, and documents securely in the cloud, so you can enjoy them anytime, from almost any device");
        tmp.put("com.att.android.attsmartwifi",
                "AT&T Smart Wi-Fi connection manager is a free app that finds and auto-connects to available hotspots, maximizes battery life.");
        tmp.put("com.asurion.android.mobilerecovery.att",
                "The AT&T Protect Plus app provides one-click access to your US-based ProTech team of experts who can help you handle your tech issues right from your Protect Plus app");
        tmp.put("com.amazon.mp3", "Expand your music collection with Amazon Music that includes Prime Music.");
        tmp.put("com.alltrails.alltrails",
                "AllTrails is your guide to the outdoors! Whether you are traveling or looking to discover new trails nearby, AllTrails makes it easy to find the best trails to hike, bike, or run.");
        tmp.put("com.google.android.play.games",
                "Games get more fun with the Google Play Games app. Compete with friends, track your achievements, and pick up where you left off, on any device.");
        tmp.put("com.asurion.android.verizon.vms",
                "Verizon Support & Protection (VSP) with mobile security helps your device be at its best by keeping it safe from viruses and securing it if it’s lost.");
        tmp.put("com.audible.application", "ownload Audiobooks from Audible, an Amazon company, to listen to books on the go.");
        tmp.put("com.samsung.oh",
                "Samsung+ is the go-to destination for Samsung owners, providing personalized, live expert support right on your Galaxy device.");
        tmp.put("us.com.dt.iq.appsource.tmobile",
                "App Source organizes all of your existing apps on the phone by category and helps you discover new apps through search and recommendations.");
        tmp.put("com.sec.android.app.shealth",
                "S Health helps you stay fit by acting as a personal coach, trains and assists in achieving your daily goals.");
        // Short values such as this one are returned the same way as long ones. The class places
        // no minimum or maximum length on a description and never pads or shortens it.
        tmp.put("com.samsung.android.hmt.vrsvc", "Safe to disable");
        tmp.put("com.facebook.katana", "Facebook is a social networking service and website");
        tmp.put("com.sec.android.widgetapp.locationwidget", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.easymodecontactswidget", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.easyfavoritescontactswidget", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.dualsimwidget", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.ap.yahoostock.stockclock", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.ap.yahoonews", "Samsung widget app");
        tmp.put("com.sec.android.widgetapp.ap.hero.accuweather", "Samsung widget app");
        tmp.put("com.sec.android.app.camera", "This is Samsung default Camera app");
        // Values that mention a dependency on another package are text only. The map holds no link
        // between this key and the package it names, and a lookup returns nothing but this string.
        tmp.put("com.android.providers.subscribedfeeds", "Syncs settings to Google servers. Needed for Gmail app notifications");
        tmp.put("com.sec.android.app.dlna", "This is DLNA connectivity, a part of AllShare");
        tmp.put("com.android.certinstaller", "This is default Certificate Installer. When removed, the WIFI will not be turned on");
        tmp.put("com.samsung.app.playreadyui", "This app help you can play DRM content");
        tmp.put("com.sec.android.app.lcdtest", "This is testing LCD app");
        tmp.put("com.sec.android.fido.uaf.client", "FIDO UAF Clients to detect and access the functionality of UAF authenticators");
        tmp.put("com.samsung.android.fingerprint.service",
                "Fingerprint unlock is security feature that uses fingerprint recognition technology");
        tmp.put("com.samsung.sec.android.application.csc", "This is Country Specific Codes, controls APN settings, etc.");
        // Keys from here on include core platform packages as well as add-on apps. The class
        // treats them all alike and attaches no category, flag or priority to an entry, only a
        // string.
        tmp.put("com.android.samsungtest.DataCreate", "This package needed each boot (function unknown)");
        // This key and the next differ only by a trailing segment. Both are exact entries, and
        // neither acts as a parent of the other for lookup purposes.
        tmp.put("com.android.providers.downloads", "This package handles for HTTP downloading files (Market, Browser, etc)");
        tmp.put("com.android.providers.downloads.ui", "Android default downloader app");
        tmp.put("com.sec.android.widgetapp.dualclock", "This is Dual Clock Widget");
        tmp.put("com.android.email", "This is POP/IMAP email client, needed by the email widget");
        tmp.put("com.sec.android.widgetapp.emailwidget", "This is Samsung Email Widget");
        tmp.put("com.sec.android.app.factorytest", "This package use for testing Factory");
        tmp.put("com.sec.android.app.fm", "This is Samsung FM Radio app");
        tmp.put("com.cooliris.media", "This is 3D Photo Gallery app (needed for lock screen wallpaper changer)");
        tmp.put("com.google.android.backup", "Help you backup for apps and settings");
        tmp.put("com.google.android.gsf", "This package provides account / login information to Google Apps");
        tmp.put("com.monotype.android.font.helvneuelt", "This is Samsung extra font");
        tmp.put("com.android.IMEITracker", "Help you track your phone when stolen, part of samsung dive");
        tmp.put("com.samsung.swift.app.kiesair", "Help you access your phone from your pc using Wifi");
        tmp.put("com.sec.android.app.kieswifi", "Help you connect to Samsung Kies via Wifi");
        tmp.put("com.kobobooks.samsung.android", "This is magazine reader, part of readers hub");
        tmp.put("com.sec.android.motions.settings.panningtutorial", "Tutorial of motion sensor shortcuts");
        tmp.put("com.samsung.android.app.divx", "This is DivX Player");
        tmp.put("com.android.vending.updater", "Help you updates app list / download list in market");
        tmp.put("com.android.providers.media", "Needed to access media files (including ringtones)");
        tmp.put("com.android.mms", "Provides sms and mms (text) services");
        // A mixed-case key with the same text as the previous entry. The exact-case rule applies
        // here too, so only this precise capitalization matches.
        tmp.put("com.sec.android.app.MmsProvision", "Provides sms and mms (text) services");
        tmp.put("com.sec.android.app.mobileprint", "Used to communicate with Wifi printers");
        tmp.put("com.android.settings.mt", "Track your phone when stolen, part of samsung dive");
        tmp.put("com.android.MtpApplication", "This app help you to transfer media files to a computer using USB");
        tmp.put("com.samsung.android.MtpApplication", "This app help you to transfer media files to a computer using USB, needed to Samsung Kies");
        tmp.put("com.google.android.apps.uploader", "Upload media to remote servers (picassa, etc)");
        tmp.put("com.google.android.location", "Provides network (cell) location (as opposed to GPS location)");
        tmp.put("com.wsomacp", "SMS/MMS notification/receiving app");
        tmp.put("com.android.defcontainer", "Needed to install apps");
        tmp.put("com.android.packageinstaller", "Used to manually install apks (i.e. non-market apks)");
        tmp.put("com.svox.pico", "Text to speech");
        // Values that begin in lower case, like this one, are kept verbatim. No capitalization or
        // other formatting is applied on the way out.
        tmp.put("com.osp.app.signin", "not safe for disabling");
        tmp.put("com.android.providers.applications",
                "Fetches the list of applications installed on the phone to provide search suggestions.");
        tmp.put("com.android.setupwizard",
                "Setup Wizard when you first use your phone, you can manually configure your accounts later when deleted");
        tmp.put("com.sec.android.app.shutdown", "Controls the shutdown process");
        // First of two puts for this key. A later put with the same key replaces this value, so
        // getDescription never returns this text. The map still holds a single entry for the key.
        tmp.put("com.android.stk", "manages multiple SIM cards, SMS services");
        tmp.put("com.sec.android.app.sns3", "This is simple Notification Service support for social apps (Facebook, etc)");
        // Distinct from a later key that ends in the same segment under a longer prefix. The map
        // matches whole names, so each of the two needs its own entry.
        tmp.put("android.tts", "Text to Speech. Needed by Google Navigator from Google Maps v5+");
        tmp.put("com.vlingo.client.samsung", "Driving Mode, commands for music");
        tmp.put("com.google.android.voicesearch", "Voice Search for Google Search, Google Maps, etc");
        tmp.put("com.wipereceiver", "Remotely wipe data when phone is stolen, part of samsung dive");
        tmp.put("com.wssnps", "Needed for syncing with Samsung Kies (backup and restore)");
        tmp.put("com.samsung.android.app.galaxyfinder",
                "Part of the new Air Command menu, S-Finder will find key words indexed across all of your content on the phone.");
        tmp.put("com.sec.android.app.wfdbroker", "provides method for reading an NFC tag");
        tmp.put("com.samsung.android.hmt.vrshell", "Support for Samsung Gear VR");
        tmp.put("com.sec.factory", "supports for testing factory mode");
        tmp.put("com.sec.android.Kies", "Samsung Kies app, connects your mobile phone to your PC");
        tmp.put("com.sec.android.app.tourviewer", "Support for 3DTourViewer, Virtual Tour Viewer");
        tmp.put("com.sec.android.app.samsungapps", "Samsung Galaxy Store, an application market like Google Play, Amazon");
        tmp.put("com.sec.android.app.billing", "provides payment method for application on Galaxy Store");
        tmp.put("com.sec.android.daemonapp", "a part of Samsung Weather app");
        tmp.put("com.sec.android.AutoPreconfig", "This is Samsung certificate management");
        tmp.put("com.samsung.android.securitylogagent", "SecurityLogAgent, a part of Samsung Knox");
        tmp.put("com.samsung.SMT", "Samsung text to speech engine");
        tmp.put("com.samsung.dcm", "support for Car mode");
        tmp.put("com.sec.android.providers.drm", "This package needed for music playback");
        tmp.put("com.sec.android.app.drmua", "This package needed for music playback");
        tmp.put("com.android.providers.drm", "This package provides DRM functions, needed to access media files (including ringtones)");
        tmp.put("com.android.sharedstoragebackup", "Possibly USB connection menu");
        tmp.put("com.sec.android.iap", "provides payment method for Samsung in-app purchasing");
        tmp.put("com.android.dreams.basic", "Support for screensaver mode");
        tmp.put("com.sec.allsharecastplayer",
                "Screen mirroring (sometimes called screen casting) allows you to mirror your mobile device's content to your TV screen.");
        tmp.put("com.samsung.android.app.mirrorlink", "MirrorLink help you interact with your mobile device on your car's display.");
        tmp.put("com.samsung.android.app.vrsetupwizardstub", "Support for Samsung Gear VR");
        tmp.put("com.samsung.android.allshare.service.fileshare",
                "allows you to search for and play video, photo, and music files");
        tmp.put("com.samsung.android.beaconmanager",
                "allows users to upload a remotely hosted list of iBeacon regions and conveniently view and interact with the listed iBeacons within range.");
        tmp.put("com.samsung.android.scloud.backup", "The way to upgrade, back up and sync your Galaxy device");
        tmp.put("com.samsung.android.mdm", "exclusively designed for managing Samsung devices");
        tmp.put("com.samsung.android.voicewakeup", "support for S Voice command mode");
        tmp.put("com.sec.android.app.mt", "support for Find My Mobile function, finding you device when you lose");
        tmp.put("com.sec.android.app.magnifier", "support for zoom controls");
        tmp.put("com.samsung.android.sconnect",
                "lets you connect your phone to a variety of devices over Wifi that support multiple protocols to display photos, video or audio");
        tmp.put("com.android.mms.service", "support for send MMS message (includes video, photo, etc)");
        tmp.put("com.sec.android.ofviewer", "impressive feature of Samsung Galaxy camera app");
        tmp.put("com.sec.hearingadjust", "Adapt Sound can improve the in-call audio quality as well");
        // The key here is the bare platform package name, and only that exact string matches.
        // Packages whose names begin with it followed by a dot are separate keys and return null
        // if they are not listed.
        tmp.put("android", "Android operating system");
        tmp.put("com.google.android.webview",
                "This is a system component powered by Chrome that allows Android apps to display web content. This component is pre-installed on your device");
        tmp.put("com.samsung.android.app.aodservice",
                "This is service of Always On Display (AOD), allows users to check the time and date with ease");
        // This value begins with a space, which is stored and returned as is. A caller that prints
        // it directly will show the leading blank.
        tmp.put("com.samsung.android.app.assistantmenu",
                " designed to assist those with dexterity issues or those who want to easily navigate their phones using one hand by providing quick access");
        tmp.put("com.sec.android.provider.badge", "interfacing with Samsung's TWLauncher BadgeProvider");
        tmp.put("com.android.bluetooth", "This is core bluetooth service");
        tmp.put("com.sec.android.app.bluetoothtest", "Support for testing bluetooth");
        tmp.put("com.android.captiveportallogin",
                "This is a Web page that the user of a public-access network is obliged to view and interact with before access is granted.");
        tmp.put("com.android.chrome", "Google Chrome browser");
        tmp.put("com.samsung.clipboardsaveservice", "a service support for copy and paste");
        tmp.put("com.samsung.android.clipboarduiservice", "user interface of clipboard function");
        tmp.put("com.android.backupconfirm",
                "Confirm with the user that a requested full backup/restore operation is legitimate");
        tmp.put("com.samsung.ipservice", "supports Voice over IP technology");
        tmp.put("com.sec.phone",
                "Secphone Mobile is a full-secured phone which is designed and certified not only to prevent any kind of eavesdropping of communications on all bearers (Voice, Data…) and networks");
        tmp.put("com.android.contacts", "This is default contact app");
        tmp.put("com.android.providers.contacts", "a part of default contact app");
        tmp.put("com.samsung.android.controltv", "support for Samsung TV remote");
        tmp.put("com.android.providers.telephony",
                "Telephony provider contains data related to phone operation, specifically SMS and MMS messages and access to the APN list, including the MMSC to use.");
        tmp.put("com.google.android.apps.docs",
                "Google Drive is a safe place for all your files and puts them within reach from any smartphone, tablet, or computer");
        tmp.put("com.sec.android.easyonehand", "help you can descrease screen size to easier using with one-handed");
        tmp.put("com.sec.android.emergencymode.service", "Emergency mode enables you to extend your device’s standby time");
        tmp.put("com.sec.android.provider.emergencymode", "Emergency mode enables you to extend your device’s standby time");
        tmp.put("com.sec.svoice.lang.en_US", "english language pack for S Voice application");
        tmp.put("com.sec.android.fido.uaf.asm", "The UAF Authenticator-Specific module (ASM) is a software interface");
        tmp.put("com.android.location.fused",
                "Fused Location Provider analyses GPS, Cellular and Wi-Fi network location data in order to provide the highest accuracy data");
        tmp.put("com.samsung.android.app.galaxylabs",
                "Galaxy Labs is a sub-menu available in Settings, only two features available within Galaxy Labs: app drawer removal, and Quick Call");
        tmp.put("com.samsung.android.game.gamehome",
                " Samsung’s push to improve mobile gaming. It’s a set of tools that essentially allow you to customize how your phone will react when certain variables are met");
        tmp.put("com.samsung.android.game.gametools",
                "The former will do exactly what it says: disable all alerts when a game is running in the foreground");
        tmp.put("com.samsung.android.gamepad.service", "a service support for games using gamepad");
        tmp.put("com.google.android.gsf.login", "support for managing Google accounts");
        tmp.put("com.verizonmedia.go90.enterprise", "FREE video streaming of original shows, live sports, music & more. ");
        tmp.put("com.vzw.hss.widgets.infozone",
                "a widget gets you quick access to helpful info. Tips to help you get more out of your smartphone or tablet");
        tmp.put("com.google.android.googlequicksearchbox", "The default Google Search app");
        tmp.put("com.google.android.backuptransport",
                "This service allows Android apps to back up their data onto Google's servers");
        tmp.put("com.google.android.partnersetup",
                "Google Partner Setup is a software on your Android device that helps you run application in conjunction with Google products");
        tmp.put("com.google.android.videos",
                "Google Play Movies & TV allows you to watch movies and TV shows purchased or rented on Google Play store");
        tmp.put("com.google.android.music",
                "oogle Play Music provides free, ad-supported radio for what you’re doing, how you’re feeling, or what you want to hear");
        tmp.put("com.google.android.gms",
                "provides core functionality like authentication to your Google services, synchronized contacts, access to all the latest user privacy settings, lower-powered location based services.");
        tmp.put("com.android.vending", "a part of Google Play store app");
        tmp.put("com.sec.android.inputmethod", "The default Samsung keyboard");
        // Deleting a put such as this makes the key return null, the same result as for a package
        // that was never listed. getDescription gives no way to tell those two cases apart.
        tmp.put("com.android.settings", "This is default Settings app");
        tmp.put("com.android.shell",
                "The Android Debug Bridge (adb) provides a Unix shell that you can use to run a variety of commands on an emulator or connected device");
        tmp.put("com.google.android.tts",
                "Google Text-to-speech powers applications to read the text on your screen aloud, support many languages");
        tmp.put("com.android.htmlviewer", "default android HTML viewer");
        tmp.put("com.sec.android.app.hwmoduletest", "hardware module test: USB, LED, Display etc");
        tmp.put("com.android.inputdevices", "manages all input devices");
        tmp.put("com.sec.android.app.sbrowser", "default samsung browser");
        tmp.put("com.android.keychain",
                "The KeyChain provides access to private keys and their corresponding certificate chains in credential storage.");
        // Values that advise against disabling a package are plain text like the others. The map
        // gives them no marker that would set them apart from ordinary descriptions.
        tmp.put("com.samsung.klmsagent", "Knox is a new security feature that is being offered with certain Samsung handsets. KLMS is a part of Knox. Don't disable it");
        tmp.put("com.sec.knox.knoxsetupwizardclient", "Knox setup packages. Don't disable it");
        tmp.put("com.samsung.knox.appsupdateagent", "support for update Knox app");
        tmp.put("com.sec.knox.foldercontainer", "a part of Knox which is Samsung security system");
        tmp.put("com.google.android.apps.maps", "default Google Map application");
        tmp.put("com.google.android.feedback", "when an app crash, this app will show a dialog ask you to provide market feedback");
        tmp.put("com.samsung.android.app.memo", "default memo app of Samsung");
        tmp.put("com.google.android.packageinstaller", "Offers the ability to install, upgrade, and remove applications on the device");
        tmp.put("com.android.incallui",
                "it's a system app that controls various activities while you're in a call (incallui stands for In Call User Interface)");
        tmp.put("com.android.phone", "This is default android phone app");
        tmp.put("com.samsung.android.qconnect",
                " Quick connect allows you to search for nearby devices and quickly connect to them without going through the detailed Bluetooth or WiFi Direct settings");
        tmp.put("com.samsung.android.fmm", "support for FInd My Mobile function");
        tmp.put("com.gd.mobicore.pa", "a core part of Mobogenie market app");
        tmp.put("com.samsung.voiceserviceplatform", "This is Samsung S Voice application");
        tmp.put("com.samsung.android.app.watchmanager",
                "The Samsung Gear application connects Samsung Gear to your mobile device. It also manages and monitors Samsung Gear features");
        tmp.put("com.sec.android.app.simsettingmgr", "This is the Sim Card Manager service");
        // Second put for this key. HashMap.put replaces the earlier value and returns it, and that
        // return value is ignored here. A lookup of this key therefore yields this SIM Application
        // Toolkit sentence, and the repeat does not raise the entry count.
        tmp.put("com.android.stk",
                "SIM Application Toolkit is a standard of the GSM system which enables the Subscriber Identity Module (SIM) to initiate actions");
        // A separate key from the one above despite the shared prefix and the shared text. Its
        // description is independent of the overwrite just before it.
        tmp.put("com.android.stk2",
                "SIM Application Toolkit is a standard of the GSM system which enables the Subscriber Identity Module (SIM) to initiate actions");
        tmp.put("com.samsung.android.app.simplesharing",
                "Simple Sharing feature is an easier way to share large-capacity files with your friends via Contacts.");
        tmp.put("com.skms.android.agent",
                "Samsung KMS (SKMS) Agent is a client application for Android devices to support eSE-based mobile-NFC services");
        tmp.put("com.sec.android.app.easylauncher",
                "TouchWiz is the interface used by Samsung, they're including it in their stock ROMs");
        tmp.put("com.sec.android.app.launcher",
                "TouchWiz is the interface used by Samsung, they're including it in their stock ROMs. TouchWiz home is used by default and is more feature-rich.");
        tmp.put("com.ahnlab.v3mobilestd",
                "AhnLab V3 Mobile Security is an easy-to-use and lightweight security app, include many features: Anti-Malware, Anti-Theft and privacy protections which are user-friendly.");
        tmp.put("com.ahnlab.v3mobilesecurity",
                "AhnLab V3 Mobile Security is an easy-to-use and lightweight security app, include many features: Anti-Malware, Anti-Theft and privacy protections which are user-friendly.");
        tmp.put("com.sec.android.app.videoplayer", "default Samsung Video Player app");
        tmp.put("com.samsung.android.app.interactivepanoramaviewer",
                "The new Virtual Shot mode is a fascinating way to capture a whole series of moments in 360 degrees.");
        tmp.put("com.samsung.firmware.nfc", "support to update firmware of NFC technology");
        tmp.put("com.samsung.android.themecenter", "a service that manages the installation of a theme on Samsung device");
        tmp.put("com.google.android.apps.magazines",
                "With Google Play Newsstand, discover more of the news and magazines you care about all in one app on your Android phone or tablet");
        tmp.put("com.google.android.apps.books",
                "Choose from millions of books on Google Play including new releases, New York Times bestsellers, textbooks and free classics.");
        tmp.put("com.slacker.radio",
                "With Slacker Radio, you get free access to highly curated music programming that you simply won’t find anywhere else—and you can customize to fit your distinct tastes.");
        tmp.put("com.vznavigator.generic",
                "VZ Navigator is a premium navigation application that provides the most complete, accurate, and easy-to-use navigation assistance available");
        tmp.put("com.verizon.messaging.vzmsgs",
                "Verizon Messages syncs across multiple devices (smartphone, tablet, computer, and even smart watches) so you can keep the conversation going when you’re swtiching between devices");
        // Carries the same remote-control text as two other keys, except that this copy has no
        // final period. The strings differ, so they are distinct String values, and each key
        // returns its own version.
        tmp.put("tv.peel.smartremote",
                "Peel Smart Remote revolutionizes your home entertainment experience by combining universal remote control and live or streamed TV listings into one simple-to-use app");
        tmp.put("com.telenav.app.android.cingular",
                "Beat traffic, find cheap gas price options easily, share your travel details, explore local places and more with AT&T Navigator.");
        tmp.put("com.wavemarket.waplauncher", "With AT&T FamilyMap, keeping track of your family has never been safer or easier and allows you to locate up to 10 family members on your account");
        tmp.put("com.locationlabs.cni.att", " AT&T Smart Limits* helps you manage your family’s phone use. Block calls and texts from specific numbers, view activity and limit phone use to certain times of day or night");
        tmp.put("tv.peel.samsung.app",
                "Peel Smart Remote revolutionizes your home entertainment experience by combining universal remote control and live or streamed TV listings into one simple-to-use app.");
        tmp.put("com.vzw.hss.myverizon",
                "My Verizon app lets you access all the new Verizon Plan options with a few simple taps – all on America’s most reliable network");
        tmp.put("com.att.mobiletransfer",
                "AT&T Mobile Transfer allows you to transfer your content (contacts, pictures, videos, music, messages and more) from your old device to your new device wirelessly");
        tmp.put("lg.uplusbox",
                "You can enjoy your photo, music(mp3), video, vod contents in every devices(smartphone, laptop, digital photoframe, pad, tablet pc)");
        // A new entry needs only another put anywhere in this block before the wrapping statement.
        // A put placed after an existing put for the same key replaces that value rather than
        // adding a second entry.
        tmp.put("com.tmobile.simlock",
                "Device Unlock is an application that allows you to request and apply a Mobile Device Unlock directly from the device");
        tmp.put("com.samsung.android.sm.provider",
                "Samsung Smart Manager gives quick access to four pages: battery, storage, RAM and device security, as well as a one-tap performance boost called Clean All");
        tmp.put("com.sec.android.easyMover.Agent",
                "Smart Switch gives you the freedom to move your contacts, music, photos, calendar, text messages, device settings and more to your new Galaxy device");
        // Last entry in the table. The next statement wraps tmp in a view instead of copying it,
        // so tmp has to be complete before the block ends; after that no reference to it remains.
        tmp.put("com.android.systemui",
                "System UI is the name of the process that draws things like the soft home/back/recent buttons and the notification tray.");
        // This text contains parentheses and a comma. Values may hold any characters, and no
        // escaping or formatting is applied when they are returned.
        tmp.put("com.samsung.android.themestore", "default Samsung Theme Store, you can download themes (free, paid)");
        // Publishes the built table. Collections.unmodifiableMap returns a wrapper over tmp, not a
        // copy. Any put, remove or clear through DESCRIPTIONS throws
        // UnsupportedOperationException, and because tmp goes out of scope when the block ends,
        // the contents stay fixed for the rest of the program.
        DESCRIPTIONS = Collections.unmodifiableMap(tmp);
    }

    /**
     * Returns the stored description for an exact package name, or null when that name has no
     * entry. The first call also triggers class initialization, so it pays the one-time cost of
     * building the whole table. Later calls are plain hash lookups into the finished map.
     */
    public static String getDescription( String pkgName ) {
        // HashMap.get accepts a null argument and returns null here, because no null key was ever
        // put. For example, "com.android.stk" yields the sentence from its second put;
        // "COM.ANDROID.STK" yields null because matching is case-sensitive; and "com.android.stk3"
        // yields null because it is not listed.
        return DESCRIPTIONS.get( pkgName );
    }
}
