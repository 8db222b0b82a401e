// Stand-in for Google Mobile Ads (not served here): a load that found no ad.
package com.google.android.gms.ads;

public class LoadAdError {
}
