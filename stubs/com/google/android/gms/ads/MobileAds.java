// Stand-in for the ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves: only the one member that Base_Application calls, and it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
