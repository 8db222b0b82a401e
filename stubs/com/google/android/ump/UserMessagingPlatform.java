// Stand-in for Google's User Messaging Platform (not served here): no consent form exists, and
// the consent information always allows ad requests.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return () -> true;
    }
}
