/*
 * Holds ad unit id strings as mutable public statics. The five non-test ids are replaced at
 * runtime by AdsUtil.initValues from remote config, so any read before that call gets the initial
 * values written here.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public class AdUnints {
   public static String ADMOB_INT_TEST = "ca-app-pub-3940256099942544/1033173712";
    public static String ADMOB_INT = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String ADMOB_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static String ADMOB_BANNER_AUTO = "YOUR_ADMOB_BANNER_AUTO_ID";
    public static String ADMOB_BANNER_FB_ONLY = "YOUR_ADMOB_BANNER_FB_ONLY_ID";
    public static String ADMOB_NATIVE_ALL = "YOUR_ADMOB_NATIVE_ALL_ID";
    public static String ADMOB_NATIVE_TEST = "ca-app-pub-3940256099942544/2247696110";
    public static String ADMOB_NATIVE_VIDEO_TEST = "ca-app-pub-3940256099942544/1044960115";
    public static String ADMOB_NATIVE_IMAGE_ONLY = "YOUR_ADMOB_NATIVE_IMAGE_ONLY_ID";

}
