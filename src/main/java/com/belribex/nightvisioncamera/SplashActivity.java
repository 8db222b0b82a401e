/*
 * Preloads one interstitial in onCreate, but only when neither ads-removed flag is set and the
 * consent information allows ad requests. showAd then shows it and opens MainActivity once it is
 * dismissed. When no ad has loaded yet, or ads were removed in the meantime, showAd opens
 * MainActivity at once. Either way this activity finishes, so back does not return to it.
 */
package com.belribex.nightvisioncamera;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belribex.nightvisioncamera.databinding.ActivitySplashBinding;
import com.belribex.nightvisioncamera.utils.SharedPrefHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.UserMessagingPlatform;

/** The launcher: FirstPageFrg in fragment_container; its start button calls showAd. */
public class SplashActivity extends AppCompatActivity {
    /**
     * Null until the load succeeds and null again once the ad is shown, so an ad is shown at most
     * once.
     */
    private InterstitialAd interstitialAd;

    private static boolean adsRemoved() {
        // Either the purchase or the rewarded video counts.
        return SharedPrefHelper.getInstance().isAdsRemoved() || SharedPrefHelper.getInstance().isAdsRemovedWithRewardedVideo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashBinding.inflate(getLayoutInflater()).getRoot());
        if (!adsRemoved() && UserMessagingPlatform.getConsentInformation(this).canRequestAds()) {
            InterstitialAd.load(this, getString(R.string.ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        }
    }

    /** Shows the loaded interstitial, then the camera screen; at once when there is no ad. */
    public void showAd() {
        // Checked again at show time, since ads can be removed after the load began.
        if (interstitialAd == null || adsRemoved()) {
            openCamera();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                openCamera();
            }
        });
        // Marked on the application instance before showing, so any screen can read it through
        // NVApplication.
        NVApplication.getInstance().isAdShowed = true;
        interstitialAd.show(this);
        interstitialAd = null;
    }

    private void openCamera() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
