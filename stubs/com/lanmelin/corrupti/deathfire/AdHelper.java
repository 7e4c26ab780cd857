// Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad.
package com.lanmelin.corrupti.deathfire;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
