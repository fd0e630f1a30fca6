// Stand-in for the Audience Network SDK's AudienceNetworkAds: there is no ad network to start here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
