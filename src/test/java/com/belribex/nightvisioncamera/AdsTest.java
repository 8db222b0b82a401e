/*
 * Drives the camera and start screens to check when full-screen ads are shown and loaded, how the
 * remove-ads offer reacts to rewarded video and to unpaid and paid purchases, the more-apps list,
 * and the rate prompt counted over launches. Waiting is done by advancing the main looper's clock
 * with later, so ad intervals and retry timers run without real sleeps. The counters
 * FullScreenAd.shownCount and loadRequests are read before and after taps to tell whether a tap
 * showed or loaded an ad.
 */
package com.belribex.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.belribex.nightvisioncamera.utils.SharedPrefHelper;
import com.google.android.gms.ads.FullScreenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Interstitials, removing ads, more apps and the rate prompt. The app's classes are instrumented
 * so that their System.currentTimeMillis() follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belribex.nightvisioncamera")
public class AdsTest {
    /**
     * One ad interval in milliseconds; the tests wait one second past it, 31 000 ms, to be sure a
     * new ad is due, or two seconds short of it, 28 000 ms, to be sure one is not.
     */
    private static final long AD_INTERVAL = 30_000;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestDevice.setUp(true);
        // Robolectric keeps androidx singletons between tests: drop the screens of earlier tests.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Advances the main looper by the given time and runs everything posted up to then, so delays
     * and timers the app set up fire in order.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the click's posted follow-up work so the assertions see its effects.
        later(0);
    }

    private static MainActivity openCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        later(0);
        return main;
    }

    private static void askForAd(Activity activity) {
        // Sends the in-app broadcast that asks for an interstitial, then lets the receivers run.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(NVApplication.SHOW_AD));
        later(0);
    }

    private static Fragment offer(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.adRemovalContainer);
    }

    @Test
    public void splashAdStartsTheIntervalThenControlsAndBroadcastShowReloadedAds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits past one interval on the start screen before the start tap; the first assert below
        // shows that what was shown there keeps the camera screen's first tap from showing
        // another.
        later(AD_INTERVAL + 1000);
        tap(splash, R.id.startWithAds);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        later(0);
        tap(main, R.id.autoFocusBtn);
        assertEquals("the splash ad counts for the 30 s", 1, FullScreenAd.shownCount);

        // 31 s after the first ad, the next tap shows the second.
        later(AD_INTERVAL + 1000);
        tap(main, R.id.btnCameraLines);
        assertEquals(2, FullScreenAd.shownCount);
        assertEquals("splash, camera screen, reload after dismissal", 3, FullScreenAd.loadRequests);
        // 28 s after the second ad, three more taps all fall inside the interval and show nothing.
        later(AD_INTERVAL - 2000);
        tap(main, R.id.resetBtn);
        tap(main, R.id.zoomPlusBtn);
        tap(main, R.id.photoModeBtn);
        assertEquals("at most one per 30 s", 2, FullScreenAd.shownCount);
        // 3 s more makes 31 s since the last ad, so the broadcast is now allowed to show one.
        later(3000);
        askForAd(main);
        assertEquals(3, FullScreenAd.shownCount);
    }

    @Test
    public void noInterstitialWhileRecording() {
        MainActivity main = openCamera();
        tap(main, R.id.videoModeBtn);
        tap(main, R.id.btnRecord);
        // Taken after recording started, so only ads shown from here on count.
        int shown = FullScreenAd.shownCount;
        later(AD_INTERVAL + 1000);
        tap(main, R.id.amplPlusBtn);
        askForAd(main);
        assertEquals(shown, FullScreenAd.shownCount);
        // Stopping the recording frees the next tap to show the ad that was held back.
        tap(main, R.id.btnRecord);
        tap(main, R.id.amplPlusBtn);
        assertEquals(shown + 1, FullScreenAd.shownCount);
    }

    @Test
    public void failedLoadIsRetriedAfter10s() {
        // The first load at screen start finds no fill; filling is turned back on before the retry
        // so the retried load succeeds.
        FullScreenAd.fill = false;
        MainActivity main = openCamera();
        FullScreenAd.fill = true;
        // 9 s after the failure there is still only the first request; the tenth second brings the
        // retry.
        later(9_000);
        assertEquals(1, FullScreenAd.loadRequests);
        later(1_000);
        assertEquals(2, FullScreenAd.loadRequests);
        later(AD_INTERVAL);
        tap(main, R.id.autoFocusBtn);
        assertEquals(1, FullScreenAd.shownCount);
    }

    @Test
    public void rewardedVideoRemovesAdsAndClosesTheOffer() {
        MainActivity main = openCamera();
        tap(main, R.id.removeAds);
        assertTrue(offer(main) instanceof RemoveAdsFragment);
        tap(main, R.id.videoBtn);
        assertTrue(SharedPrefHelper.getInstance().isAdsRemovedWithRewardedVideo());
        assertEquals(View.GONE, main.findViewById(R.id.removeAds).getVisibility());
        assertNull(offer(main));

        // Counts taken after removal; neither a tap past the interval nor a fresh camera screen
        // may show or load an ad.
        int shown = FullScreenAd.shownCount, loads = FullScreenAd.loadRequests;
        later(AD_INTERVAL + 1000);
        tap(main, R.id.autoFocusBtn);
        MainActivity again = openCamera();
        tap(again, R.id.autoFocusBtn);
        assertEquals("no interstitial once removed", shown, FullScreenAd.shownCount);
        assertEquals(loads, FullScreenAd.loadRequests);
        assertEquals(View.GONE, again.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void unpaidPaymentKeepsTheAdsOnlyAPaidOneRemovesThem() {
        MainActivity main = openCamera();
        tap(main, R.id.removeAds);
        tap(main, R.id.paymentBtn);
        assertEquals(main.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefHelper.getInstance().isAdsRemoved());
        assertEquals(View.VISIBLE, main.findViewById(R.id.removeAds).getVisibility());
        assertTrue(offer(main) instanceof RemoveAdsFragment);

        // After this, the purchase answers as paid, so the same payment button now removes ads and
        // closes the offer.
        BillingClient.answerPaidForTest(true);
        tap(main, R.id.paymentBtn);
        assertTrue(SharedPrefHelper.getInstance().isAdsRemoved());
        assertEquals(View.GONE, main.findViewById(R.id.removeAds).getVisibility());
        assertNull(offer(main));
    }

    private static void touch(RecyclerView list, View item, int action) {
        // Aims at the item's centre in the list's own coordinates, since getX and getY are
        // relative to the parent list.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void moreAppsShowsAListWhoseItemsOpenTheStore() {
        MainActivity main = openCamera();
        RecyclerView list = main.findViewById(R.id.recMoreApps);
        tap(main, R.id.btnMoreApps);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The second visible item; a down then an up on it make a tap the list handles, which
        // performClick would not reach.
        View item = list.getChildAt(1);
        touch(list, item, MotionEvent.ACTION_DOWN);
        touch(list, item, MotionEvent.ACTION_UP);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/"));
        tap(main, R.id.btnMoreApps);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Launches the camera screen; returns the rate prompt that it shows, or null. */
    private static AlertDialog launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be left over from an earlier launch, so only a showing one counts
        // as this launch's prompt.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void choose(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        later(0);
    }

    @Test
    public void fifthLaunchOffersRatingThatOpensTheStore() {
        // Launches one to four ask nothing; the fifth shows the prompt, whose positive button
        // opens the store page.
        for (int i = 1; i < 5; i++) assertNull("launch " + i, launch());
        choose(launch(), DialogInterface.BUTTON_POSITIVE);
        // The store is started from the application, not from the activity.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.belribex.nightvisioncamera", store.getDataString());
        assertNull("rated: not asked again", launch());
    }

    @Test
    public void laterAsksAgainFiveLaunchesOnNeverStopsAsking() {
        // Launches one to four pass; the fifth prompt is answered with later, after which four
        // launches pass and the fifth asks again, to be answered with never.
        for (int i = 1; i < 5; i++) launch();
        choose(launch(), DialogInterface.BUTTON_NEUTRAL);
        for (int i = 1; i < 5; i++) assertNull("launch " + i + " after later", launch());
        choose(launch(), DialogInterface.BUTTON_NEGATIVE);
        for (int i = 0; i < 5; i++) assertNull("never", launch());
    }
}
