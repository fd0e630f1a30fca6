/*
 * Builds a caller-name ringtone screen: a RecyclerView adapter is filled with database strings and
 * fixed rows, and the user's choices come back through sendId, which dispatches on a type code to
 * preview speech, rebuild the TextToSpeech engine, store selections or open LastPage. Setup runs
 * in a Runnable posted from onCreate; the list data is then read on a background thread and the
 * adapter is attached on the main thread. While the speech engine initializes, a dialog and an
 * inline voice_loading view are shown, and the presence of that view blocks preview and
 * continuation. Ads load through a fallback chain from native small to native banner to banner,
 * each step skipped when the average CTR exceeds the allowed maximum.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdViewOnCompleteListernner;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomNativeLoaderLarge;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeAdLoadedListenener;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeBannerLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.newHomeCommunication;

public class NewCreateRingtone extends AppCompatActivity implements newHomeCommunication {
    private static final String TAG = NewCreateRingtone.class.getSimpleName();
    /**
     * Stays null until changeTss builds an engine; stopSpeech resets it to null, so speak,
     * setLocale, setVoice and setPlayListener do nothing until a type 1 call to sendId.
     */
    private TextToSpeech _speech;
    /**
     * These three values are written only by sendId type 2 and forwarded to MoreActivity by the
     * music menu item; before any such call they hold "", 0 and 0.
     */
    private String _finalText = "";
    private int _language = 0;
    private int _voice = 0;
    /**
     * Created lazily by addLoading and reused on later calls.
     */
    private Dialog _loading_dialog;
    private final NativeBannerLoader nativeBannerLoader = new NativeBannerLoader("PgCrRt");
    private final CustomNativeLoaderLarge loaderLarge = new CustomNativeLoaderLarge("PgCrRt", false);
    private final BannerAdLoader _bannerLoader = new BannerAdLoader("PgCrRt", 16);

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires; the grant result is ignored.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    /**
     * Converts density-independent pixels to pixels and truncates, e.g. 8 dp at a density of 2.0
     * gives 16 px.
     */
    private int getPixel(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler() with no looper binds to the calling thread, the main thread here, so setup
        // runs after onCreate returns; the isFinishing check skips it if the activity is already
        // closing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                setContentView(R.layout.activity_new_create_ringtone);
                setRecycler();
                actionBar();
                // Ads are requested only after the consent manager allows them; otherwise no
                // loader in the chain runs.
                if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()){
                    loadNativeSmall();
                }

                askNotificationPermission();
            }
        });

    }

    /**
     * Second step of the ad chain: with the native banner flag off it falls straight to
     * loadBanner, and on load failure it hides the shared native container before trying the
     * banner.
     */
    private void loadNativeBanner() {
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr){
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        if (!AdsUtil.nativeBannerCreateRing) {
            Log.w(TAG, "cannot load native banner");
            loadBanner();
            return;
        }
        Log.w(TAG, "loading native banner");

        nativeBannerLoader.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd ad) {
                Log.w(TAG, "native banenr loaded");
            }

            @Override
            public void onFailed(String error) {
                Log.w(TAG, "native banner failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    /**
     * Entry of the ad chain, using the large native loader in native_container; when its flag is
     * off it defers to loadNativeBanner, but a load failure skips the native banner and goes
     * directly to loadBanner.
     */
    private void loadNativeSmall() {
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr){
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        if (!AdsUtil.nativeSmallCreateRing) {
            Log.w(TAG, "cannot load native small");
            loadNativeBanner();
            return;
        }
        Log.w(TAG, "loading native small");

        loaderLarge.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd ad) {
                Log.w(TAG, "native small laoded");
            }

            @Override
            public void onFailed(String error) {
                Log.w(TAG, "native small failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    /**
     * Last step of the chain; when banners are disabled the banner container is hidden so it takes
     * no space.
     */
    private void loadBanner(){
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr){
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        if (!AdsUtil.bannerCreateRingtone) {
            if (findViewById(R.id.banner_container) != null){
                findViewById(R.id.banner_container).setVisibility(View.GONE);
            }
            Log.w(TAG, "can't load banner");
            return;
        }
        Log.w(TAG, "loading banner");
        _bannerLoader.checkAndLoad(this, new AdViewOnCompleteListernner() {
            @Override
            public void onAdviewCreated(AdView adView) {
                LinearLayout bannerContainer = findViewById(R.id.banner_container);
                if (bannerContainer != null){
                    // An AdView can have only one parent, so it is detached from any earlier
                    // container before being added here; removeAllViews also clears that
                    // container's other children.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }
            }
        });
    }

    private void actionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }

    }

    /**
     * Database reads run on a plain thread after a 200 ms pause, and the view work is posted back
     * to the main looper. listData holds seven rows: index 0 is the database list and indexes 1 to
     * 6 are marker rows, with "buttons" at index 6, the position setPlayText looks up.
     */
    private void setRecycler(){

        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            List<String[]> listData = new ArrayList<>();

            listData.add(DatabaseClient.getInstance(this).getmAppDatabase().taskInterface().getSome("english"));
            listData.add(new String[]{"Title"});
            listData.add(new String[]{"Name"});
            listData.add(new String[]{"English", "हिंदी"});
            listData.add(new String[]{ "Female","Male"});
            listData.add(new String[]{"final text"});
            listData.add(new String[]{"buttons"});


            // The "english" key read for row 0 is read again below for title_startList, so the
            // adapter gets that list twice.
            String[] titlesList = DatabaseClient.getInstance(this).getmAppDatabase().taskInterface().getSome("english_prefix");
            Log.i("tilelist", ""+titlesList.length);
            String[] title_startList = DatabaseClient.getInstance(this).getmAppDatabase().taskInterface().getSome("english");


            new Handler(Looper.getMainLooper()).post(() -> {
                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                // Stacking from the end anchors the items to the bottom of the RecyclerView.
                layoutManager.setStackFromEnd(true);
                recyclerView.setLayoutManager(layoutManager);

                newRecyclerAdapter newRecyclerAdapter = new newRecyclerAdapter(NewCreateRingtone.this, listData, new String[]{getString(R.string.title), getString(R.string.name), getString(R.string.ringtone), getString(R.string.language), getString(R.string.voice)}, titlesList, title_startList);
                recyclerView.setAdapter(newRecyclerAdapter);
            });
        }).start();

    }

    /**
     * Speech and ads are released before finish so no callback reaches this activity after it
     * closes; onDestroy repeats both releases.
     */
    @Override
    public boolean onSupportNavigateUp() {
        stopSpeech();
        destroyAd();
        setResult(RESULT_OK);
        FullAdHandler.updateEnabledAd();
        finish();
        return super.onSupportNavigateUp();
    }

    private void destroyAd(){

        if (loaderLarge != null){
            loaderLarge.destroy();
        }

        if (nativeBannerLoader != null){
            nativeBannerLoader.destroy();
        }
        _bannerLoader.destroy();
    }

    /**
     * The listener is detached before stop so no further progress callbacks update the UI;
     * afterwards the field is null and later speech calls become no-ops.
     */
    private void stopSpeech() {
        if (_speech != null){
            _speech.setOnUtteranceProgressListener(null);
            _speech.stop();
            _speech.shutdown();
            _speech.shutdown();
            _speech = null;
        }
    }

    @Override
    protected void onPause() {
        // The listener overrides no onStop, so stopping here would leave the label saying
        // "playing"; it is reset by hand instead.
        if (_speech != null && _speech.isSpeaking()){
            _speech.stop();

            if (findViewById(R.id.play) != null){
                ((TextView)findViewById(R.id.play)).setText(getString(R.string.play));
            }
        }

        super.onPause();
        _bannerLoader.onPause();
    }

    /**
     * Runs on the UI thread because changeTss calls it from sendId. An IllegalArgumentException
     * from show is swallowed, and the inline indicator is still added unless a voice_loading view
     * already exists.
     */
    private void addLoading(){


        runOnUiThread(() -> {
            try{
                if (_loading_dialog == null){

                    _loading_dialog = new Dialog(this);

                    _loading_dialog.setContentView(R.layout.loading_please_wait);
                    _loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                _loading_dialog.show();
            }catch (IllegalArgumentException e){
                
            }

            if (findViewById(R.id.voice_loading) != null){
                return;
            }

            // Inflating with a non-null root attaches the layout to that root and returns the
            // root, so l is a throwaway LinearLayout wrapping voice_loading, appended as the last
            // child of linear_layout.
            LinearLayout l = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.voice_loading, new LinearLayout(this));


            ((LinearLayout)findViewById(R.id.linear_layout)).addView(l);
        });
    }

    /**
     * Removes the last child of linear_layout, relying on the wrapper added by addLoading still
     * being the last child.
     */
    private void stopLoading(){
        runOnUiThread(() -> {

            if (_loading_dialog != null && _loading_dialog.isShowing()){
                _loading_dialog.dismiss();
            }
            if (findViewById(R.id.voice_loading) != null){
                Log.i("nulcheck", "not null");
                LinearLayout linearLayout = findViewById(R.id.linear_layout);
                linearLayout.removeViewAt(linearLayout.getChildCount() - 1);
            }else {
                Log.i("nulcheck", "null");
            }
        });
    }

    /**
     * Shows the loading UI, releases the previous engine and creates a new one. Its init callback
     * runs later and either way ends the loading, e.g. language 1 with voice 0 gives the hi-IN
     * locale and the Hindi female voice.
     */
    private void changeTss(int language, int voice){
        addLoading();
        Log.i("speechlogs", "changing lang-"+language+ " voice-"+voice);
        if (_speech != null){
            // The listener is cleared just below, so no onDone would reset the play label; it is
            // set back here.
            if (_speech.isSpeaking()){

                if (findViewById(R.id.play) != null){
                    ((TextView)findViewById(R.id.play)).setText(getString(R.string.play));
                }
            }
            _speech.setOnUtteranceProgressListener(null);
            _speech.stop();
            _speech.shutdown();
            _speech = null;
        }
        _speech = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                Locale l = setLocale(language);
                setVoice(voice, l, language);
                setPlayListener();

                Log.i("speechlogs", "changed");

                stopLoading();
            }else{

                stopLoading();
                Log.i("speechlogs", "error");
            }
        });
    }

    /**
     * Maps 1 to hi-IN and any other value, such as 0 or 2, to en-US, and applies it to the engine.
     * The locale is returned so setVoice can build a matching Voice.
     */
    private Locale setLocale(int language){
        Locale l;
        if (language == 1){
            l = new Locale("hi", "IN");
        }
        else if (language == 0) {
            l = new Locale("en", "US");
        }
        else{
            l = new Locale("en", "US");
        }

        if (_speech != null){

            _speech.setLanguage(l);
        }
        return l;
    }

    private void setPlayListener() {
        Log.i("uttlogs", "setting listner");
        if (_speech == null) return;

        // These callbacks arrive off the main thread, which is why setPlayText posts to the UI
        // thread.
        _speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Log.i("speechlogs", "start, id=" + utteranceId);
                setPlayText(getString(R.string.playing));
            }

            @Override
            public void onDone(String utteranceId) {
                setPlayText(getString(R.string.play));
                Log.i("speechlogs", "on done, id=" + utteranceId);
            }

            @Override
            public void onError(String utteranceId) {

                Log.i("speechlogs", "on error, id=" + utteranceId);
                // The utterance id is the language number set by speak, so only Hindi utterances
                // (id "1") raise the error dialog, and English failures are only logged.
                if (utteranceId.equals("1")){
                    showErrorDialog(1);
                }
            }
        });
    }

    /**
     * Only code 1 shows a dialog; its message depends on whether a network is connected.
     */
    private void showErrorDialog(int code){
        runOnUiThread(() -> {
            if (code == 1){
                AlertDialog.Builder builder = new AlertDialog.Builder(NewCreateRingtone.this);

                builder.setTitle(getString(R.string.error));

                if (isConnected()){
                    builder.setMessage(getString(R.string.error_language_detail));
                }else{
                    builder.setMessage(getString(R.string.error_language_internet_detail));
                }

                String positiveText = "OK";
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    dialog.cancel();
                });

                AlertDialog dialog = builder.create();
                // display dialog
                dialog.show();
            }
        });
    }

    /**
     * Returns true only when a connectivity service exists and its active network is connected; no
     * active network counts as offline.
     */
    private boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()){
            return true;
        }
        return false;
    }

    private void setPlayText(String text){
        runOnUiThread(() -> {
            // Position 6 is the "buttons" row. If that row is not laid out, for example after
            // scrolling away, no holder is found and the label stays unchanged.
            RecyclerView.ViewHolder holder = ((RecyclerView)findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(6);
            if (holder == null) return;
            TextView t = holder.itemView.findViewById(R.id.play);

            if (t != null){
                t.setText(text);
            }
        });
    }

    private void speak(String text,int lang_int){
        if (_speech == null) return;
        Log.i("speechlogs", "playign " + text);
        // QUEUE_FLUSH drops any current or queued speech. The language number becomes the
        // utterance id, e.g. 1 becomes "1", which onError checks.
        _speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, lang_int+"");
    }

    /**
     * Type 0 previews speech and type 1 rebuilds the engine with a new language and voice. Type 2
     * only stores the selection, and type 3 opens the final page. Types 0 and 3 are refused with a
     * toast while voice_loading is present, and other type values are ignored.
     */
    @Override
    public void sendId(int language, int voice, String text, int type, String name) {
        switch (type){
            case 0:
                if(findViewById(R.id.voice_loading) != null){
                    Toast.makeText(getApplicationContext(), getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }else {
                    speak(text, language);
                }
                break;
            case 1:
                changeTss(language, voice);
                break;
            case 2:
                _language = language;
                _voice = voice;
                _finalText = text;
                break;
            case 3:
                if(findViewById(R.id.voice_loading) != null){
                    Toast.makeText(getApplicationContext(), getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }else{
                    startFinalActivity(language, voice, text, name);
                }
                break;
        }
    }

    /**
     * The intent carries the language, voice, text and name; when the "CrRtBt" interstitial is
     * ready, the intent goes to FullAdHandler.showAd instead of being started here.
     */
    private void startFinalActivity(int language, int voice, String text, String name){
        Intent intent = new Intent(this, LastPage.class);
        intent.putExtra("language", language);
        intent.putExtra("voice", voice);
        intent.putExtra("finaltext", text);
        intent.putExtra("name", name);
        if (FullAdHandler.isAdReady(this, "CrRtBt")){
            FullAdHandler.showAd(this, intent, "CrRtBt");
        }else {
            startActivity(intent);
        }
    }

    /**
     * Builds the same intent, with the same extra keys, that startFinalActivity builds.
     */
    private Intent getFinalIntent(int language, int voice, String text, String name){
        Intent intent = new Intent(NewCreateRingtone.this, LastPage.class);
        intent.putExtra("language", language);
        intent.putExtra("voice", voice);
        intent.putExtra("finaltext", text);
        intent.putExtra("name", name);
        return intent;
    }

    /**
     * Shows a non-cancelable dialog and cancels it after 1000 ms on the current thread's handler.
     */
    private void showInterstitial(int language, int voice, String text, String name){
        Dialog showing_interstitial = new Dialog(NewCreateRingtone.this);
        showing_interstitial.setContentView(R.layout.showing_ad_dialog);
        showing_interstitial.setCancelable(false);
        showing_interstitial.show();


        new Handler().postDelayed(showing_interstitial::cancel, 1000);
    }

    /**
     * type 0 picks the female voice and any other value the male one. A language other than 0 or 1
     * leaves v null. false means no network is required.
     */
    private void setVoice(int type, Locale l, int language){
        if (_speech == null) return;

        // A language other than 0 or 1 skips both branches, and setVoice below receives null.
        Voice v = null;
        if (language == 0) {
            Set<String> features = new HashSet<>();
            // The feature set holds one gender tag, e.g. type 3 gives "male".
            features.add(type==0 ? "female" : "male");
            if (type == 0){
                v = new Voice("en-us-x-sfg#female_1-local",l,Voice.QUALITY_HIGH,Voice.LATENCY_LOW,false, features);
            }
            else{
                v = new Voice("en-us-x-sfg#male_1-local",l,Voice.QUALITY_HIGH,Voice.LATENCY_LOW,false, features);
            }
        }
        else if (language == 1) {
            Set<String> features = new HashSet<>();
            features.add(type==0 ? "female" : "male");
            if (type == 0) {
                v = new Voice("hi-in-x-cfn#female_1-local", l, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, features);
            } else {
                v = new Voice("hi-in-x-cfn#male_1-local", l, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, features);
            }
        }

        _speech.setVoice(v);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ringtone_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Forwards the values stored by sendId type 2. A ready "CrRtMn" interstitial takes the
        // intent; otherwise it is started directly.
        if (item.getItemId() == R.id.music){
            Intent intent = new Intent(NewCreateRingtone.this, MoreActivity.class);
            intent.putExtra("language",_language);
            intent.putExtra("voice",_voice);
            intent.putExtra("finaltext",_finalText);

            if (FullAdHandler.isAdReady(this, "CrRtMn")){
                FullAdHandler.showAd(this, intent,"CrRtMn");
            }else {
                startActivity(intent);
            }

            FullAdHandler.updateEnabledAd();
        }
        else if (item.getItemId() == R.id.help){

            Intent intent = new Intent(NewCreateRingtone.this, HelpActivity.class);

            if (FullAdHandler.isAdReady(this, "CrRtMn")){
                FullAdHandler.showAd(this, intent,"CrRtMn");
            }else {
                startActivity(intent);
            }

            FullAdHandler.updateEnabledAd();
        }
        else if (item.getItemId() == R.id.add){
            // finish only marks the activity to close, so startActivity below still launches
            // TextList from it.
            finish();
            startActivity(new Intent(NewCreateRingtone.this, TextList.class));

            FullAdHandler.updateEnabledAd();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Ads are released before speech; navigating up has already done both once.
        destroyAd();
        stopSpeech();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the banner loader's onPause call in onPause.
        _bannerLoader.onResume();
    }

    /**
     * Asks only on API 33 and above, and only when the permission is not granted and no rationale
     * is due.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Already granted
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // A rationale would be due here; no request is made
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
}
