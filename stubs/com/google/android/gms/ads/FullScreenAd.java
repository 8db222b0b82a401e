// Stand-in for Google Mobile Ads (not served here): the part that interstitial and rewarded ads
// share. A load answers on the main thread; a show reports the ad shown, then dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    /** Loads answer with an ad while true, with a no-fill error while false. */
    public static boolean fill = true;
    /** Counts of load requests and of ads shown, for checks by tests. */
    public static int loadRequests;
    public static int shownCount;

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected static void answer(Runnable loaded, java.util.function.Consumer<LoadAdError> failed) {
        loadRequests++;
        boolean filled = fill;
        MAIN.post(() -> {
            if (filled) loaded.run();
            else failed.accept(new LoadAdError());
        });
    }

    protected void present(Runnable whileShown) {
        shownCount++;
        MAIN.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (whileShown != null) whileShown.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
