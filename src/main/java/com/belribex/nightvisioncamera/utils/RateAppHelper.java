/*
 * Counts launches in its own private preferences file. Once the count reaches the threshold, it
 * shows a rating dialog on every call until the user picks rate or never. appLaunched is the only
 * entry point, and the dialog's buttons write the stored state that decides the next call.
 */
package com.belribex.nightvisioncamera.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.belribex.nightvisioncamera.R;

/** Counts launches and, from the LAUNCHES_UNTIL_PROMPT-th on, offers to rate the app. */
public final class RateAppHelper {
    static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREFS_NAME = "rate_app";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";

    private RateAppHelper() {
    }

    public static void appLaunched(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // After rate or never, counting stops and no dialog is shown again.
        if (preferences.getBoolean(DONT_SHOW_AGAIN, false)) return;
        // The count is stored before the check, so the fifth call stores 5 and prompts.
        int launches = preferences.getInt(LAUNCH_COUNT, 0) + 1;
        preferences.edit().putInt(LAUNCH_COUNT, launches).apply();
        // Dismissing the dialog without a button leaves the count at or above the threshold, so
        // the next call prompts again.
        if (launches >= LAUNCHES_UNTIL_PROMPT) showRateDialog(activity, preferences);
    }

    private static void showRateDialog(Activity activity, SharedPreferences preferences) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    openStorePage(activity);
                })
                // Later starts the count again; never stops the prompt for good.
                .setNeutralButton(R.string.rate_later, (dialog, which) -> preferences.edit().putInt(LAUNCH_COUNT, 0).apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) -> preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).apply())
                .show();
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens a store app; without one, the catch falls back to the
            // store's web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
