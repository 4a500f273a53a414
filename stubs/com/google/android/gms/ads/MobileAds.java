// Stand-in for Google Mobile Ads (not rebuilt): initializing does nothing, so no ad is ever fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
