/*
 * Sets up five installed apps, two of them system apps, and three APK files, then starts
 * MainActivity. It prints the rows of each of the four app lists and draws the window into a PNG.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start on a stand-in phone (run with -Dtest=AppStart): a few user and system apps and a
 * few APK files, shell commands going to stubs/device. Prints what each tab lists and saves the
 * main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        reset(true);
        // The notes and chess files below share installed packages, at a higher and the same
        // version, while maps has no installed app.
        installApp("com.example.notes", "Notes", 12, false, 1700000000000L, "data/app/notes/base.apk", 850);
        installApp("com.example.weather", "Weather", 30, false, 1710000000000L, "data/app/weather/base.apk", 2300);
        installApp("com.example.chess", "Chess", 4, false, 1690000000000L, "data/app/chess/base.apk", 5100);
        installApp("com.android.calculator2", "Calculator", 28, true, 1600000000000L, "system/app/Calculator/Calculator.apk", 400);
        installApp("com.android.browser", "Browser", 28, true, 1600000000000L, "system/app/Browser/Browser.apk", 3100);
        apkFile("Download/notes-13.apk", "com.example.notes", "Notes", 13);
        apkFile("Download/chess-4.apk", "com.example.chess", "Chess", 4);
        apkFile("Apps/maps-7.apk", "com.example.maps", "Maps", 7);

        MainActivity activity = startMain();
        print("Installed", MainActivity.installedApps);
        print("System", MainActivity.systemApps);
        print("APK", MainActivity.apkInfos);
        print("Search", MainActivity.searchApps);
        tabList(activity, 2);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what lets draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws. The try block closes
        // the stream.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved as target/main-screen.png");
    }

    private static void print(String tab, List<AppInfo> apps) {
        System.out.println(tab + " tab: " + apps.size() + " rows");
        for (AppInfo app : apps) {
            // Fixed-width columns pad package, label and name to 12, 28 and 10 characters, and
            // longer values push later columns right.
            System.out.println(String.format("  %-12s %-28s %-10s %s MB", app.getPackageName(), app.getLabel(), app.getAppName(), app.getFormattedSize()));
        }
    }
}
