// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): starts the SDK and answers the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import q4.b_2;
import q4.c_2;

public final class MobileAds {

    public static void initialize(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }
}
