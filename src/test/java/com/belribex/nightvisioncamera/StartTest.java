/*
 * Checks the launch path from the splash screen's first page, through the full-screen ad, to the
 * camera screen, and the permission screen the camera screen hands off to. setUp leaves the camera
 * permission ungranted, so a test grants it itself wherever the camera should open. The ad tests
 * read the FullScreenAd fill flag and shown counter, which TestDevice.setUp resets before each
 * test. The fill flag decides whether an ad is shown before the camera screen starts.
 */
package com.belribex.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belribex.nightvisioncamera.first_page.FirstPageFrg;
import com.google.android.gms.ads.FullScreenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The first page leads to the camera screen, behind the camera permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // false leaves CAMERA ungranted, and without it the camera screen hands off to
        // PermissionsActivity.
        TestDevice.setUp(false);
    }

    /**
     * This is the shared start path. It checks that the first page is FirstPageFrg, taps start,
     * and only after the looper runs expects the splash screen to finish and name the next screen.
     */
    private Intent tapStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof FirstPageFrg);
        splash.findViewById(R.id.startWithAds).performClick();
        // This is checked before idling. The next screen may start only after the ad's posted
        // callbacks have run.
        assertNull("the camera screen waits for the ad", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startShowsTheInterstitialThenTheCameraScreen() {
        Intent next = tapStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // One tap shows exactly one ad, and the application's isAdShowed flag records it.
        assertEquals(1, FullScreenAd.shownCount);
        assertTrue(NVApplication.getInstance().isAdShowed);
    }

    @Test
    public void startWithoutLoadedAdOpensTheCameraAtOnce() {
        // With no fill the ad never loads, so the tap starts the camera screen without another
        // looper idle and shows nothing.
        FullScreenAd.fill = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.startWithAds).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, FullScreenAd.shownCount);
    }

    @Test
    public void cameraScreenWithoutPermissionHandsOffToPermissions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() alone runs the permission check. Without CAMERA, the camera screen finishes
        // during creation and starts PermissionsActivity.
        assertTrue(main.isFinishing());
        assertEquals(PermissionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsDeniedShowsInfoAndSettingsThenGrantOpensCamera() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity activity = controller.get();
        // The permission screen asks for the camera as soon as it opens, and its info panel starts
        // hidden.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        View info = activity.findViewById(R.id.layInfo);
        assertEquals(View.GONE, info.getVisibility());

        // The result handler is called directly with a denial, as the system dialog would call it,
        // and the info panel then shows.
        activity.onRequestPermissionsResult(300, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, info.getVisibility());
        activity.findViewById(R.id.btnTurnOn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's details page, named by its package Uri.
        assertEquals("package:com.belribex.nightvisioncamera", settings.getData().toString());

        // Granted in the settings: back on this screen, the camera screen opens.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // pause followed by resume runs the resume check again. This time it finds the permission,
        // opens the camera screen and finishes this screen.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraScreenOpensWithPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With CAMERA granted in advance, the camera screen stays open.
        assertTrue(!main.isFinishing());
    }
}
