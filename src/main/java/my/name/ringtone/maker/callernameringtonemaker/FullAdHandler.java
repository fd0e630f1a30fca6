/*
 * Loads, gates and shows one AdMob interstitial, using static state shared across activities. init
 * restores click and close counters from SharedPreferences and, when consent allows, runs
 * checkIntClickRate and then loadAd. loadAd walks a chain of AdsUtil thresholds and either
 * requests an ad, schedules a retry through reload, or stops. isAdReady decides whether the held
 * ad may appear at a named placement, and showAd displays it behind a short dialog, starts the
 * pending intent when the ad closes or fails, and schedules the next load. The ad callbacks update
 * the persisted counters that later loads and checks read, and destroy cancels any pending retry
 * and drops the ad and activity reference.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

import my.name.ringtone.maker.callernameringtonemaker.utilities.AdUnints;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AppSetting;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;

public abstract class FullAdHandler {
    public static  final boolean showSetSuccessInt = false;
    public static  final boolean canShowShareButtonInt = false;
    /**
     * Weak, so this static field does not keep a finished activity alive; init, isAdReady and
     * showAd re-point it at the current activity.
     */
    private static WeakReference<Activity> _reference;
    /**
     * Set false by reload while a retry is pending and true just before a load request, so
     * isAdReady refuses between the two.
     */
    private static boolean _canShowAd = true;
    private static boolean _canLoadFbAd = true;
    private static boolean _firstIntClicked;
    private static boolean _firstIntShown;
    /**
     * Set by onAdClicked so the following dismissal keeps the in-a-row click streak instead of
     * resetting it.
     */
    private static boolean intClickedJustNow;
    public static boolean _firstFancyToCreateShown;
    private static int _intClicks;
    private static int _intCloses;
    /**
     * Counts updateEnabledAd calls since the last dismissal; isAdReady needs more than 1 or at
     * least 3 depending on AdsUtil.firstIntRequireDefaultVisits, and a dismissal resets it to 0.
     */
    private static int _enableAd;
    private static boolean intClickRateIsHigh;
    private static int _intClicksInRow;
    private static boolean _intClickedInRowThanLimit;
    private static boolean firstIntShownForCheckCount;

    public static void updateEnabledAd(){
        _enableAd ++;
        Log.i("checkClicks",""+_enableAd);
    }

    private static Dialog _adDialog;
    private static Handler _handler;
    private static Runnable _runnable;
    private static InterstitialAd _interstitialAd;

    public static SharedPreferences getDefaultPreference(Context context) {
        return context.getSharedPreferences(
                "my.name.ringtone.maker.callernameringtonemaker_preferences", Context.MODE_PRIVATE);
    }

    /**
     * With AdsUtil.disableIntOnFirstClick set, this flag makes both loadAd and isAdReady refuse
     * from now on, and the persisted value restores it in init.
     */
    public static void setClicked(Context context){
        _firstIntClicked = true;
        getDefaultPreference(context).edit().putBoolean("first_int_clicked",true).apply();
    }

    /**
     * The streak is stored under "int_closes_int_row", the key init reads back into
     * _intClicksInRow, so streaks survive restarts.
     */
    private static void updateIntClicks(Context context){
        _intClicks++;
        _intClicksInRow++;
        getDefaultPreference(context).edit().putInt("int_closes_int_row",_intClicksInRow).apply();
        getDefaultPreference(context).edit().putInt("int_clicks",_intClicks).apply();
        checkIntClickRate();

    }
    /**
     * A close with no click just before it resets the streak, while a close after a click keeps it
     * and clears the flag. Example: click (streak 1), close (still 1), next ad clicked (2), so
     * checkIntClickRate marks the limit crossed.
     */
    private static void updateIntCloses(Context context){
        if (!intClickedJustNow)
            _intClicksInRow = 0;
        else
            intClickedJustNow = false;

        _intCloses++;
        getDefaultPreference(context).edit().putInt("int_closes_int_row",_intClicksInRow).apply();
        getDefaultPreference(context).edit().putInt("int_closes",_intCloses).apply();
        checkIntClickRate();

    }

    /**
     * The activity reference and counters are restored even without consent; only the rate check
     * and the load are skipped.
     */
    static void init(Activity activity) {
        log("init");

        // cleaning up old activity
        if (_reference != null)
            _reference.clear();


        _reference = new WeakReference<>(activity);
        _firstIntClicked = getDefaultPreference(activity).getBoolean("first_int_clicked",false);
        _firstIntShown = getDefaultPreference(activity).getBoolean("first_int_shown",false);
        _intClicks = getDefaultPreference(activity).getInt("int_clicks",0);
        _intCloses = getDefaultPreference(activity).getInt("int_closes",0);
         _intClicksInRow = getDefaultPreference(activity).getInt("int_closes_int_row",0);
         _intClickedInRowThanLimit = getDefaultPreference(activity).getBoolean("int_click_row_crossed_limited",false);

        if(!GoogleConsentManager.getInstance(activity.getApplicationContext()).canRequestAds()){
            log("no consent cant load ad");
            return;
        }
        checkIntClickRate();
        loadAd();
    }

    /**
     * Both flags only ever become true here. Example: 2 clicks and 4 closes set
     * intClickRateIsHigh, while 2 clicks and 5 closes do not. The high-rate flag is not stored but
     * is recomputed from the stored counts in init. The streak flag is persisted only while an
     * activity is still reachable.
     */
    private static void checkIntClickRate(){
        if (_intClicks>=2 && _intCloses<5)
            intClickRateIsHigh = true;

        if (_intClicksInRow>=2){
            _intClickedInRowThanLimit = true;
            if (_reference!=null && _reference.get()!=null)
                getDefaultPreference(_reference.get()).edit().putBoolean("int_click_row_crossed_limited",true).apply();
        }

    }


    /**
     * Checks run in order: some conditions return for good, while others call reload with a delay
     * so the check runs again later.
     */
    private static void loadAd() {
        log("load int called");
        if (!AdsUtil.intEnabled){
            log("int not enabled");
            return;
        }
        // don't load int for users who clicked on before
        if (_firstIntClicked && AdsUtil.disableIntOnFirstClick){
            log("int disabled after first click.");
            return;
        }
        if (intClickRateIsHigh ){
            log("int disabled because of high ctr");
            return;
        }
        if (_intClickedInRowThanLimit){
            log("int disable for above ctr in a row than limit");
            return;
        }
        // check for allads average ctr
        if ( AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr){
            log("all ads average ctr higher than limit. returned.");
            reload(50000);
            return;
        }
        // Once a first click is registered, too few clickless impressions stop loading outright;
        // without a registered click the next check retries after 10 seconds.
        if (AdsUtil.isFirstClickRegistered && AdsUtil.impressionWithoutClicks < AdsUtil.intRequiresImpressionWithoutClick){
            log("can't load int. impression requried whout click condition not met click already registered");
            return;
        }
        if (AdsUtil.impressionWithoutClicks < AdsUtil.intRequiresImpressionWithoutClick){
            log("impression wihout click less than required. reload called");
            reload(10000);
            return;
        }

        // The comparison is strict: with a threshold of 3, three impressions trigger a 10-second
        // retry and four allow loading.
        if (AdsUtil.intRequiresAllAdsImpressionBeforeLoading < AdsUtil.allAdsImpression ){
            log("int requires all ads impression without loading meet condition");

            if (AdsUtil.intRequiresAllAdsAverageCtrBelow < AdsUtil.allAdsAverageCtr){
                log("all ads average ctr is higher than required for int so not loading");
                return;
            }
            else {
                log("loading int");
                _canShowAd = true;
                // Rewraps the same activity in a fresh reference before passing it to the SDK load
                // call.
                _reference = new WeakReference<>(_reference.get());
                Activity activity = _reference.get();
                InterstitialAd.load(activity, AdUnints.ADMOB_INT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load marks the ad unshowable and retries after 30 seconds.
                        reload(30000);
                        log("failed " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        log("loaded");
                        // A newly loaded ad replaces any ad still held, so at most one is kept.
                        if (_interstitialAd != null)
                            _interstitialAd = null;
                        _interstitialAd = interstitialAd;

                    }
                });
                return;
            }
        }
        else {
            log("more impression required to load int. reload called");
            reload(10000);
        }
    }



    /**
     * Re-points the activity reference, then refuses on first-click, high-rate or high
     * all-ads-average conditions. The in-a-row streak is not checked here; it only blocks loading.
     * Example: with firstIntRequireDefaultVisits false, two updateEnabledAd calls since the last
     * dismissal satisfy the visit condition; with it true, three are needed.
     */
    static boolean isAdReady(Activity activity, String where) {
        if (_reference != null)
            _reference.clear();

        _reference = new WeakReference<>(activity);

        log("=====checking==========");

        if (_firstIntClicked && AdsUtil.disableIntOnFirstClick){
            log("first in clicked and ad disabled on first click returned.");
            return false;
        }
        if (intClickRateIsHigh){
            log("int ctr is high");
            return false;
        }
       if ( AdsUtil.intRequiresAllAdsAverageCtrBelow < AdsUtil.allAdsAverageCtr){
           log("all ads average ctr is higher than required for int so not cant show");
           return false;
        }

        log("can show: " + _canShowAd);
        log("int loaded: " + (_interstitialAd != null));
        log("click graeter than 3 " + (_enableAd >= 3));
        log("can show here: " + canShowHere(where));
        boolean condition = true;
        if (!AdsUtil.firstIntRequireDefaultVisits)
            condition = _enableAd>1;
        else
            condition = _enableAd>=3;

        return _canShowAd && _interstitialAd != null  && condition && canShowHere(where);
    }

    /**
     * Maps each placement code to its AdsUtil switch, and any unknown code returns false.
     */
    private static boolean canShowHere(String where){
        switch (where){
            case "CrRtBt":
                return AdsUtil.intOnCreateRingtoneBtn;
            case "CrRtMn":
                return AdsUtil.intOnCreateRingtoneMenu;
            case "CatHm":
                return AdsUtil.intOnCatHome;
            case "FndItm":
                return AdsUtil.intOnFindItem;
            case "SvItm":
                return AdsUtil.intOnSavedItem;
            case "SvCrtNw":
                return AdsUtil.intOnSavedCreateNew;
            case "MuBt":
                return AdsUtil.intOnMusicBtn;
            case "FnBt":
                return AdsUtil.intOnFinalButtons;
            default:return false;
        }
    }


    /**
     * Keeps at most one pending retry by cancelling the previous runnable first. The new Handler
     * binds to the calling thread's looper, and the retry runs loadAd only if the referenced
     * activity still exists.
     */
    private static void reload(int milliSec) {
        _canShowAd = false;
        if (_handler != null && _runnable != null) {
            _handler.removeCallbacks(_runnable);
            _handler = null;
            _runnable = null;
        }

        _handler = new Handler();
        _runnable = () -> {
            if (_reference != null && _reference.get() != null ) {
                loadAd();
            }
        };

        _handler.postDelayed(_runnable, milliSec);
    }

    /**
     * Also cancels the pending retry, so no load runs after this until init is called again.
     */
    static void destroy() {
        if (_handler != null && _runnable != null) {
            _handler.removeCallbacks(_runnable);
            _handler = null;
            _runnable = null;
        }
        if (_interstitialAd != null) {
            _interstitialAd = null;
        }

        if (_reference != null) {
            _reference.clear();
            _reference = null;
        }
    }

    /**
     * Returns false when showing fails, which makes showAd show the ad at once instead of after
     * 600 ms.
     */
    private static boolean showAdDialog(Activity activity) {
        _adDialog = new Dialog(activity);
        _adDialog.setContentView(R.layout.showing_ad_dialog);
        boolean result = false;
        try {
            _adDialog.findViewById(R.id.text).setVisibility(View.VISIBLE);
            if (_adDialog.isShowing())
                _adDialog.cancel();
            _adDialog.show();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Posted to the main looper because ad callbacks may call this, and an
     * IllegalArgumentException from cancel is swallowed.
     */
    private static void stopAdDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_adDialog != null && _adDialog.isShowing()) {
                    try {
                        _adDialog.cancel();
                    } catch (IllegalArgumentException e) {

                    }
                }
            }
        });
    }

    /**
     * The reference is replaced only when one already exists. With no ad held, the intent, if any,
     * starts at once.
     */
    static void showAd(Activity activity, Intent intent, String from) {
        if (_reference != null) {
            _reference.clear();
            _reference = new WeakReference<>(activity);
        }


        if (_interstitialAd != null) {
            boolean _addialogCanShown = showAdDialog(activity);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (_adDialog!=null) {
                        _adDialog.findViewById(R.id.text).setVisibility(View.INVISIBLE);
                    }
                    log("showing int");
                    _interstitialAd.show(activity);
                    // The callback is attached after show is called, on the same main-thread run.
                    _interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // On close the held ad is dropped, the intent starts, a reload follows
                            // after 10 seconds, the visit counter resets and the close counters
                            // update.
                            _interstitialAd = null;

                            log("dismissed");
                            stopAdDialog();
                            if (intent != null)
                                activity.startActivity(intent);

                            reload(10000);
                            _enableAd = 0;
                            if (!_firstIntShown){
                                _firstIntShown = true;
                                getDefaultPreference(activity).edit().putBoolean("first_int_shown",true).apply();
                            }
                            updateIntCloses(activity.getApplicationContext());
                            AppSetting.logEvent(activity.getApplicationContext(),"fDis"+from);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show still starts the intent, so navigation never depends
                            // on the ad, but no counters change.
                            super.onAdFailedToShowFullScreenContent(adError);
                            log("failed to show");
                            _interstitialAd = null;
                            stopAdDialog();
                            if (intent != null)
                                activity.startActivity(intent);
                            reload(10000);

                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            log("clicked");
                            AdsUtil.setIntClicks(activity.getApplicationContext());
                            intClickedJustNow = true;
                            if (!_firstIntShown){
                                _firstIntShown = true;
                                _firstIntClicked = true;
                                getDefaultPreference(activity).edit().putBoolean("first_int_clicked",true).apply();
                                getDefaultPreference(activity).edit().putBoolean("first_int_shown",true).apply();
                            }
                            updateIntClicks(activity.getApplicationContext());
                            AppSetting.logEvent(activity.getApplicationContext(),"fClk"+from);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            log("impression");
                            AdsUtil.setIntImpression(activity.getApplicationContext());
                            AppSetting.logEvent(activity.getApplicationContext(),"fImpr"+from);
                            if (!firstIntShownForCheckCount){
                                firstIntShownForCheckCount = true;
                            }
                        }
                    });
                }
            }, _addialogCanShown ? 600 : 0);
        } else if (intent != null && activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The message is discarded, so the log calls above have no effect.
     */
    private static void log(String msg) {
    }
}
