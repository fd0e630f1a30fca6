/*
 * Small app helpers: logEvent writes a tag to the log and, when a context is given, records it as
 * a Firebase Analytics event with no parameters; dpToPix converts density-independent pixels to
 * whole pixels for the current display.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppSetting {
    public static boolean adsInit = false;

    public static void logEvent(Context mContext, String tag){
        Log.wtf("EventLogTag", tag);

        if (mContext != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent(tag, null);
        }
    }

    public static int dpToPix(Context context, int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
