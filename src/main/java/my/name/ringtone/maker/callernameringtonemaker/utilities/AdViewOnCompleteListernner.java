/*
 * Callback that receives an AdView once one has been created.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import com.google.android.gms.ads.AdView;

public interface AdViewOnCompleteListernner {
    void onAdviewCreated(AdView adView);
}
