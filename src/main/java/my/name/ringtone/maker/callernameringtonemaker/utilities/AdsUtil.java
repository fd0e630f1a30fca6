/*
 * Decides ad behaviour from Firebase Remote Config and tracks ad performance on this device.
 * initValues reads flags, thresholds, ad unit ids and the banner mode, then calls setValues to
 * turn comma-separated placement lists into per-screen booleans, which in turn calls
 * initImpressionAndClicks to load the stored counters. The set*Impression and set*Clicks methods
 * bump a per-type counter and the all-ads counter, persist both through ShareprefManager and
 * recompute allAdsAverageCtr. All state is static and shared across the app, and no method takes a
 * lock.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.List;

public abstract class AdsUtil {
    private static final String TAG = "AdsUtilLog";

    /**
     * Shared preference keys for the persisted counters; renaming one makes that counter start
     * again from its default of 0 or false.
     */
    private static final String KEY_INT_IMPRESSION = "int_impression";
    private static final String KEY_NATIVE_IMPRESSION = "native_impression";
    private static final String KEY_BANNER_IMPRESSION = "banner_impression";
    private static final String KEY_ALL_ADS_IMPRESSION = "all_ads_impr";
    private static final String KEY_IMPRESSION_WITHOUT_CLICKS = "impr_wihout_clk";
    private static final String KEY_INT_CLICKS = "int_clicks";
    private static final String KEY_NATIVE_CLICK = "native_clicks";
    private static final String KEY_BANNER_CLICK = "banner_clicks";
    private static final String KEY_ALL_ADS_CLICKS = "all_ads_clicks";
    private static final String KEY_FIRST_CLICK_REGISTERED = "first_click_registered";

    private static final String testBannerList = "1,2,3,4,5,6,7,8,9,";
    private static final String testIntList = "1,2,3,4,5,6,7,8,9,";
    private static final String testNativeBannerList = "1,2,3,4,5,6,7,8,9,";
    private static final String testNativeLargeList = "1,2,3,4,5,6,7,8,9,";
    private static final String testNativeSmallList = "1,2,3,4,5,6,7,8,9,";
    private static boolean useTestList = false;

    /** Remote threshold read from fBefImpNoClk. */
    public static int intRequiresImpressionWithoutClick;
    /**
     * Remote thresholds loaded by initValues; each long value is narrowed to int by a cast.
     */
    public static int largeNativeRequireAllAdAverageCtrBelow;
    public static int largeNativeRequiresAllAdsImpressionBeforeShowing;
    public static int intRequiresAllAdsAverageCtrBelow;
    public static int intRequiresAllAdsImpressionBeforeLoading;
    public static boolean disableIntOnFirstClick;

    /**
     * Banner flags per screen: setValues sets each true only when its number is an exact token in
     * bnrLodLst, with "7" for help and "8" for saved.
     */
    public static boolean bannerHome;
    public static boolean bannerCreateRingtone;
    public static boolean bannerFinal;
    public static boolean bannerSuccess;
    public static boolean bannerMusic;
    public static boolean bannerFindRingtone;
    public static boolean bannerSaved;
    public static boolean bannerHelp;

    /**
     * Native banner flags from ntvLodLst, tokens "1" to "5".
     */
    public static boolean nativeBannerHome;
    public static boolean nativeBannerCreateRing;
    public static boolean nativeBannerFinal;
    public static boolean nativeBannerSuccess;
    public static boolean nativeBannerMusic;

    /**
     * Small native flags from ntvSmlLodLst, tokens "1" to "5".
     */
    public static boolean nativeSmallHome;
    public static boolean nativeSmallCreateRing;
    public static boolean nativeSmallFinal;
    public static boolean nativeSmallSuccess;
    public static boolean nativeSmallMusic;

    /**
     * Large native flags from ntvLrgLodLst, tokens "1" to "3".
     */
    public static boolean nativeLargeHome;
    public static boolean nativeLargeFinal;
    public static boolean nativeLargeSuccess;

    /**
     * Interstitial flags from fLodLst: tokens "1" to "6" set the first six, then "10" sets saved
     * item and "9" sets saved create new.
     */
    public static boolean intOnCatHome;
    public static boolean intOnCreateRingtoneMenu;
    public static boolean intOnCreateRingtoneBtn;
    public static boolean intOnFinalButtons;
    public static boolean intOnFindItem;
    public static boolean intOnMusicBtn;
    public static boolean intOnSavedItem;
    public static boolean intOnSavedCreateNew;

    /**
     * Both stay true until initValues overwrites them with remote values.
     */
    public static boolean firstIntRequireDefaultVisits = true;

    public static boolean intEnabled = true;

    /**
     * Impressions counted before the first recorded click; persisted and reloaded through shared
     * preferences.
     */
    public static int impressionWithoutClicks;
    public static int maximumCtrAllowedForLoadingAllAds;

    public static String currentVersion = "";

    /**
     * Once true it stays true, since setFirstClick never clears it, and it stops
     * impressionWithoutClicks from growing.
     */
    public static boolean isFirstClickRegistered = false;

    public static final boolean alwaysLoadAdaptiveBanner = false;

    public static final boolean TEST_AD = false;

    // locally stored impression and click counters
    public static int intClicks;
    public static int intImpression;
    public static int nativeClicks;
    public static int nativeImpression;
    public static int allAdsImpression;
    public static int allAdsClick;
    public static int bannerClick;
    public static int bannerImpression;
    /**
     * Whole-number click percentage over all ad types, recomputed after every count and after
     * loading; see calculateCtr.
     */
    public static int allAdsAverageCtr;

    enum BannerLoadMode {
        firstFbThenAdmob,
        fbOnly,
        admobOnly,
    }

    /**
     * Defaults to admobOnly and changes only when bnrMd is 1, 2 or 3.
     */
    public static AdsUtil.BannerLoadMode bannerLoadMode = AdsUtil.BannerLoadMode.admobOnly;


    public static void initValues(Context context){
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote Config returns false from getBoolean and 0 from getLong for a key that has no
        // value.
        intEnabled = firebaseRemoteConfig.getBoolean("canLodInt");
        disableIntOnFirstClick = firebaseRemoteConfig.getBoolean("disableIntFrstClk");
        firstIntRequireDefaultVisits = firebaseRemoteConfig.getBoolean("frstFReqDefVis");

        intRequiresImpressionWithoutClick = (int) firebaseRemoteConfig.getLong("fBefImpNoClk");
        currentVersion = firebaseRemoteConfig.getString("crntVrsn");
        intRequiresAllAdsImpressionBeforeLoading = (int) firebaseRemoteConfig.getLong("fReqAdImpBefLod");
        intRequiresAllAdsAverageCtrBelow = (int) firebaseRemoteConfig.getLong("fReqAllAvgCtrBel");
        largeNativeRequireAllAdAverageCtrBelow = (int) firebaseRemoteConfig.getLong("LntvReqAllAvgCtrBel");
        largeNativeRequiresAllAdsImpressionBeforeShowing = (int) firebaseRemoteConfig.getLong("LntvReqAllImpBefSow");
        maximumCtrAllowedForLoadingAllAds = (int) firebaseRemoteConfig.getLong("mxmCtrAldForAllAdLod");

        // Overwrites the ids in AdUnints, so anything reading them later gets the remote strings.
        AdUnints.ADMOB_BANNER_AUTO = firebaseRemoteConfig.getString("admbBnrAuto");
        AdUnints.ADMOB_BANNER_FB_ONLY = firebaseRemoteConfig.getString("admbBnrFb");
        AdUnints.ADMOB_NATIVE_IMAGE_ONLY = firebaseRemoteConfig.getString("admbNtvImgOnly");
        AdUnints.ADMOB_NATIVE_ALL = firebaseRemoteConfig.getString("admbNtvAll");
        AdUnints.ADMOB_INT = firebaseRemoteConfig.getString("admbInt");

        // The count used here is whatever is in memory at this point, because the stored value is
        // loaded only afterwards by initImpressionAndClicks via setValues; a positive count swaps
        // the interstitial id for the fAdmforImprWitotClk one.
        if (AdsUtil.impressionWithoutClicks > 0){
            AdUnints.ADMOB_INT = firebaseRemoteConfig.getString("fAdmforImprWitotClk");
        }

        // Interstitials are switched off when crntVrsn equals "2.0.6", overriding canLodInt.
        if ("2.0.6".equals(currentVersion)){
            intEnabled = false;
        }

        // Any other number leaves bannerLoadMode as it was.
        int loadMode = (int) firebaseRemoteConfig.getLong("bnrMd");
        if (loadMode == 1){
            bannerLoadMode = AdsUtil.BannerLoadMode.firstFbThenAdmob;
        } else if (loadMode == 2){
            bannerLoadMode = AdsUtil.BannerLoadMode.fbOnly;
        } else if (loadMode == 3){
            bannerLoadMode = AdsUtil.BannerLoadMode.admobOnly;
        }

        // setValues has to run after the reads above; it also loads the stored counters.
        setValues(context);

    }


    private static void setValues(Context context) {
        String bnrLodLst = FirebaseRemoteConfig.getInstance().getString("bnrLodLst");
        String ntvLodLst = FirebaseRemoteConfig.getInstance().getString("ntvLodLst");
        String fLodLst = FirebaseRemoteConfig.getInstance().getString("fLodLst");
        String ntvLrgLodLst = FirebaseRemoteConfig.getInstance().getString("ntvLrgLodLst");
        String ntvSmlLodLst = FirebaseRemoteConfig.getInstance().getString("ntvSmlLodLst");

        // split drops trailing empty strings, so "1,3,6," gives [1, 3, 6], while an empty string
        // gives a one-element list holding "", which matches no flag.
        List<String> bannerAdsList = Arrays.asList(bnrLodLst.split(","));
        List<String> nativeAdsList = Arrays.asList(ntvLodLst.split(","));
        List<String> intAdsList = Arrays.asList(fLodLst.split(","));
        List<String> smlntvAdsList = Arrays.asList(ntvSmlLodLst.split(","));
        List<String> nativeLargeAdsList = Arrays.asList(ntvLrgLodLst.split(","));


        // contains compares whole tokens, so with "1,3,6," only bannerHome, bannerFinal and
        // bannerFindRingtone become true; " 3" with a space does not match "3", and "10" does not
        // match "1".
        bannerHome = bannerAdsList.contains("1");
        bannerCreateRingtone = bannerAdsList.contains("2");
        bannerFinal = bannerAdsList.contains("3");
        bannerSuccess = bannerAdsList.contains("4");
        bannerMusic = bannerAdsList.contains("5");
        bannerFindRingtone = bannerAdsList.contains("6");
        bannerSaved = bannerAdsList.contains("8");
        bannerHelp = bannerAdsList.contains("7");

        nativeBannerHome = nativeAdsList.contains("1");
        nativeBannerCreateRing = nativeAdsList.contains("2");
        nativeBannerFinal = nativeAdsList.contains("3");
        nativeBannerSuccess = nativeAdsList.contains("4");
        nativeBannerMusic = nativeAdsList.contains("5");

        nativeSmallHome = smlntvAdsList.contains("1");
        nativeSmallCreateRing = smlntvAdsList.contains("2");
        nativeSmallFinal = smlntvAdsList.contains("3");
        nativeSmallSuccess = smlntvAdsList.contains("4");
        nativeSmallMusic = smlntvAdsList.contains("5");

        nativeLargeHome = nativeLargeAdsList.contains("1");
        nativeLargeFinal = nativeLargeAdsList.contains("2");
        nativeLargeSuccess = nativeLargeAdsList.contains("3");

        intOnCatHome = intAdsList.contains("1");
        intOnCreateRingtoneMenu = intAdsList.contains("2");
        intOnCreateRingtoneBtn = intAdsList.contains("3");
        intOnFinalButtons = intAdsList.contains("4");
        intOnFindItem = intAdsList.contains("5");
        intOnMusicBtn = intAdsList.contains("6");
        intOnSavedItem = intAdsList.contains("10");
        intOnSavedCreateNew = intAdsList.contains("9");

        initImpressionAndClicks(context);
    }

    /**
     * Each set*Impression raises its own counter and the all-ads counter, persists both, bumps the
     * no-click count and recomputes the CTR; the click methods do the same with click counters and
     * setFirstClick.
     */
    public static void setBannerImpression(Context context){
        bannerImpression++;
        allAdsImpression++;
        ShareprefManager.getInstance().setValue(context, KEY_BANNER_IMPRESSION, bannerImpression);
        ShareprefManager.getInstance().setValue(context, KEY_ALL_ADS_IMPRESSION, allAdsImpression);
        impressionWithoutClick(context);
        calculateCtr();
        log("set banner impression. "+ bannerImpression);
        log("all impression. "+ allAdsImpression);
    }

    public static void setBannerClick(Context context){
        bannerClick ++;
        allAdsClick++;
        ShareprefManager.getInstance().setValue(context, KEY_BANNER_CLICK, bannerClick);
        ShareprefManager.getInstance().setValue(context, KEY_ALL_ADS_CLICKS, allAdsClick);
        setFirstClick(context);
        calculateCtr();
        log("set banner click. "+ bannerClick);
        log("all ctr. "+ allAdsAverageCtr);
    }

    /**
     * Counts only while no click has ever been recorded, so the total freezes after the first
     * click.
     */
    private static void impressionWithoutClick(Context context){
        if (!isFirstClickRegistered){
            AdsUtil.impressionWithoutClicks++;
            ShareprefManager.getInstance().setValue(context, KEY_IMPRESSION_WITHOUT_CLICKS, AdsUtil.impressionWithoutClicks);
        }
        log("impression without clicks. "+ AdsUtil.impressionWithoutClicks);
    }

    public static void setNativeImpression(Context context){
        nativeImpression++;
        allAdsImpression++;
        ShareprefManager.getInstance().setValue(context, KEY_NATIVE_IMPRESSION, nativeImpression);
        ShareprefManager.getInstance().setValue(context, KEY_ALL_ADS_IMPRESSION, allAdsImpression);
        impressionWithoutClick(context);
        calculateCtr();
        log("set native impression. "+ nativeImpression);
        log("all impression. "+ allAdsImpression);
    }

    public static void setNativeClicks(Context context){
        nativeClicks++;
        allAdsClick++;
        ShareprefManager.getInstance().setValue(context, KEY_NATIVE_CLICK, nativeClicks);
        ShareprefManager.getInstance().setValue(context, KEY_ALL_ADS_CLICKS, allAdsClick);
        setFirstClick(context);
        calculateCtr();
        log("set native click. "+ nativeClicks);
        log("all ctr. "+ allAdsAverageCtr);
    }

    /**
     * Runs on every click but acts once; the flag is set in memory even when preferences are null,
     * and in that case it is not persisted.
     */
    private static void setFirstClick(Context context) {
        if (!isFirstClickRegistered){
            isFirstClickRegistered = true;
            if (ShareprefManager.getInstance().getSharedPreferences(context) != null) {
                ShareprefManager.getInstance().getSharedPreferences(context).edit().putBoolean(KEY_FIRST_CLICK_REGISTERED, true).apply();
            }
        }
    }

    public static void setIntImpression(Context context) {
        intImpression++;
        allAdsImpression++;
        ShareprefManager.getInstance().setValue(context, KEY_INT_IMPRESSION, intImpression);
        ShareprefManager.getInstance().setValue(context, KEY_ALL_ADS_IMPRESSION, allAdsImpression);
        impressionWithoutClick(context);
        calculateCtr();
        log("set int impression. "+ intImpression);
        log("all impression. "+ allAdsImpression);
    }

    public static void setIntClicks(Context context) {
        intClicks++;
        allAdsClick++;
        ShareprefManager.getInstance().setValue(context, KEY_INT_CLICKS, intClicks);
        ShareprefManager.getInstance().setValue(context, KEY_ALL_ADS_CLICKS, allAdsClick);
        setFirstClick(context);
        calculateCtr();
        log("set int click. "+ intClicks);
        log("all ctr. "+ allAdsAverageCtr);
    }


    /**
     * With no preferences it returns at once, leaving the counters and the CTR as they were in
     * memory; keys not stored yet read as 0 or false.
     */
    public static void initImpressionAndClicks(Context context){
        SharedPreferences sharedPreferences = ShareprefManager.getInstance().getSharedPreferences(context);

        if (sharedPreferences == null){
            return;
        }

        impressionWithoutClicks = sharedPreferences.getInt(KEY_IMPRESSION_WITHOUT_CLICKS, 0);
        isFirstClickRegistered = sharedPreferences.getBoolean(KEY_FIRST_CLICK_REGISTERED, false);

        intClicks = sharedPreferences.getInt(KEY_INT_CLICKS, 0);
        intImpression = sharedPreferences.getInt(KEY_INT_IMPRESSION, 0);
        nativeClicks = sharedPreferences.getInt(KEY_NATIVE_CLICK, 0);
        nativeImpression = sharedPreferences.getInt(KEY_NATIVE_IMPRESSION, 0);
        bannerClick = sharedPreferences.getInt(KEY_BANNER_CLICK,0);
        bannerImpression = sharedPreferences.getInt(KEY_BANNER_IMPRESSION, 0);
        allAdsImpression = sharedPreferences.getInt(KEY_ALL_ADS_IMPRESSION, 0);
        allAdsClick = sharedPreferences.getInt(KEY_ALL_ADS_CLICKS, 0);

        calculateCtr();
    }

    /**
     * The cast truncates, so 3 clicks over 40 impressions gives about 7.5, stored as 7. With 0
     * impressions, 0 clicks gives NaN, which casts to 0, and any clicks give Infinity, which casts
     * to Integer.MAX_VALUE.
     */
    private static void calculateCtr() {
        allAdsAverageCtr = (int)(((double) allAdsClick / (double) allAdsImpression) * 100);
    }

    private static void log(String msg){
    }
}
