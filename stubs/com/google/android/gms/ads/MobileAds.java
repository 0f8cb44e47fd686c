// Stand-in for Google's ad service (AdMob, not served): it logs the start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("AdMob", "initialize " + applicationId);
    }
}
