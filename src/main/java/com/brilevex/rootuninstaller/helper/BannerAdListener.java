/*
 * Listener for a banner AdView that builds an ad request in its constructor when ads are not
 * disabled, and sets the view's visibility from the ad callbacks. The disabled flag is static, so
 * a setAdsDisabled call on any instance changes what later constructors see. It also changes the
 * onAdLoaded and onAdOpened checks of every instance.
 */
package com.brilevex.rootuninstaller.helper;

import android.content.Context;

import com.Pinkamena;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAdListener extends AdListener {
    private Context context;
    /**
     * Shared by all instances, and false until setAdsDisabled is called.
     */
    private static boolean adsDisabled = false;
    private AdView adView;

    public BannerAdListener(Context context, AdView adView){
        this.context = context;
        try {
            this.adView = adView;
            if(!adsDisabled)
            {
                AdRequest adRequest = new AdRequest.Builder()
                        // Request test ads on these devices by their hashed device IDs.
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("6709198FB4159625")
                        .addTestDevice("91B99D117FCC3B73")
                        .addTestDevice("3D81C12552B80067")
                        .addTestDevice("39418BDEFD1C0647")
                        .addTestDevice("3C96C6EBB2F02D2B")
                        .build();

                Pinkamena.DianePie();
            }
            // Runs whether or not a request was built, so the view starts hidden; exceptions here
            // are only printed.
            this.adView.setVisibility(AdView.GONE);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void setAdsDisabled(boolean disabled){
        try {
            adsDisabled = disabled;
            if (null != adView) {
                if (adsDisabled) {
                    adView.setVisibility(AdView.GONE);
                } else {
                    adView.setVisibility(AdView.GONE);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        // A null adView given to the constructor stays stored, because the exception from
        // setVisibility is caught, so each callback checks for null before use.
        if(null != adView){
            adView.setVisibility(AdView.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if(null != adView){
            adView.setVisibility(AdView.GONE);
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        if(!adsDisabled){
            if(null != adView){
                adView.setVisibility(AdView.GONE);
            }
        }
    }

    @Override
    public void onAdOpened() {
        if(!adsDisabled){
            if(null != adView){
                adView.setVisibility(AdView.GONE);
            }
        }
    }
}
