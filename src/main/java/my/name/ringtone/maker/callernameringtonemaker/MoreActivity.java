/*
 * Previews a spoken ringtone line, optionally mixed with background music, and passes the chosen
 * text, voice, music and volume on to LastPage. onCreate posts setup to the main thread, where
 * init wires the views, builds the music list and creates a TextToSpeech engine from the
 * "language" and "voice" extras. The play button starts speech and a MediaPlayer together, and the
 * utterance listener stops the music when speech ends. Music positions 1 to 3 map to bundled
 * assets, and later positions hold files the user picks through the content chooser. Ads load
 * through a native-small, native-banner, banner fallback chain, and stopAll and destroyAd release
 * audio and ads on back, up and destroy.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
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
import my.name.ringtone.maker.callernameringtonemaker.utilities.nameuri;

public class MoreActivity extends AppCompatActivity
{
    /**
     * Background music player; null when nothing is loaded, rebuilt for each playback and released
     * on completion, on an I/O error and in stopAll.
     */
    private MediaPlayer _player;
    /**
     * Speech engine; replaced on each initTss call and set to null by stopAll, so every use checks
     * for null first.
     */
    private TextToSpeech _tss;
    private TextView _play, _phoneMusic, _ringtoneText;
    private Spinner _selectedMusic;
    private SeekBar _musicVolume;
    private static final String TAG=MoreActivity.class.getSimpleName();

    /**
     * All three ad loaders share the same placement string and are freed together in destroyAd.
     */
    private final NativeBannerLoader nativeBannerLoader=new NativeBannerLoader("PgMu");
    private final CustomNativeLoaderLarge loaderSmall=new CustomNativeLoaderLarge("PgMu", false);


    private final BannerAdLoader _bannerLoader=new BannerAdLoader("PgMu",0);

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Resources are read through the context returned by LocalHelper.setLocale, so strings
        // follow whatever locale it applies.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout and setup are posted to the main looper rather than run inline. The isFinishing
        // check skips them if the activity is closing before the post runs.
        new Handler().post(new Runnable()
        {
            @Override
            public void run() {
                if (MoreActivity.this.isFinishing()) {
                    return;
                }
                setContentView(R.layout.activity_more);
                actionBar();
                init();

                // Ads are only requested once the consent manager allows it; loadNativeSmall is
                // the entry point of the fallback chain.
                if(GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds())
                    loadNativeSmall();

            }
        });
    }
    /**
     * Second step of the ad chain, reached only when native small ads are switched off. On failure
     * it hides the native container and falls back to a banner.
     */
    private void loadNativeBanner()
    {

        // Shared static values from AdsUtil act as a global cap: when the average CTR is above the
        // allowed maximum, this step and every later one stop.
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"ctr is higher than allowed");
            return;
        }

        if(!AdsUtil.nativeBannerMusic)
        {
            Log.w(TAG, "cannot load native banner");
            return;
        }

        Log.w(TAG, "loading native banner");


        nativeBannerLoader.loadAd(MoreActivity.this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd ad) {
                Log.w(TAG, "native banenr loaded");
            }

            @Override
            public void onFailed(String error)
            {
                Log.w(TAG, "native banner failed");
                LinearLayout nativeContainer = findViewById(R.id.native_container);
                nativeContainer.setVisibility(View.GONE);

                loadBanner();
            }
        });
    }
    /**
     * First step of the ad chain. If native small ads are off it defers to loadNativeBanner; if
     * loading fails it goes straight to loadBanner, skipping the native banner.
     */
    private void loadNativeSmall()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"ctr is higher than allowed");
            return;
        }

        if(!AdsUtil.nativeSmallMusic)
        {
            Log.w(TAG, "cannot load native small");
            loadNativeBanner();
            return;
        }

        Log.w(TAG, "loading native small");

       loaderSmall.loadAd(MoreActivity.this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {

            @Override
            public void onLoaded(NativeAd ad) {
                Log.w(TAG, "native small laoded");
            }
            @Override
            public void onFailed(String error)
            {
                Log.w(TAG, "native small failed");
                LinearLayout nativeContainer = findViewById(R.id.native_container);
                nativeContainer.setVisibility(View.GONE);
                loadBanner();
            }
        });


    }

    /**
     * Last step of the ad chain. It shows an adaptive banner in banner_container, or hides that
     * container when banners are switched off for this screen.
     */
    private void loadBanner()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"ctr is higher than allowed");
            return;
        }

        if(!AdsUtil.bannerMusic)
        {
            if(findViewById(R.id.banner_container) != null)
                findViewById(R.id.banner_container).setVisibility(View.GONE);
            Log.w(TAG, "can't load banner");
            return;
        }

        Log.w(TAG, "loading banner");


        _bannerLoader.checkAndLoad(MoreActivity.this, new AdViewOnCompleteListernner() {
            @Override
            public void onAdviewCreated(AdView adView) {
                LinearLayout bannerContainer = findViewById(R.id.banner_container);
                if(bannerContainer != null)
                {
                    // A view can have only one parent, so the AdView is detached from any earlier
                    // container before addView, which would otherwise throw IllegalStateException.
                    if(adView.getParent() != null)
                        ((ViewGroup)adView.getParent()).removeAllViews();
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }
            }
        });

    }

    /**
     * Enables the up arrow, which onSupportNavigateUp handles, and clears the title.
     */
    private void actionBar()
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }
    }

    /**
     * Releases any previous engine before creating a new one. Construction is asynchronous, so
     * locale, voice and the progress listener are applied only when the init callback reports
     * SUCCESS; on failure the engine is left without that setup.
     */
    private void initTss(int language, final int voice)
    {
        Log.i("speechlogs", "changing lang-" + language + " voice-" + voice);

        if(_tss != null)
        {
            _tss.setOnUtteranceProgressListener(null);
            _tss.shutdown();
            _tss.stop();
        }

        _tss = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS)
            {
                Locale locale = setLocale(language);
                setVoice(voice, locale, language);
                setPlayListner();
                Log.i("speechlogs", "changed");
            } else
            {
                Log.i("speechlogs", "error");
            }
        });
    }

    /**
     * Maps the language code to a locale: 1 gives hi_IN, while 0 and any other value such as 5
     * give en_US. The locale is applied to the engine and returned so setVoice can build a
     * matching Voice.
     */
    private Locale setLocale(int language)
    {
        Locale locale;
        if (language == 1)
        {
            locale = new Locale("hi", "IN");
        } else if (language == 0)//english
        {
            locale = new Locale("en", "US");
        } else
        {
            locale = new Locale("en", "US");
        }
        if(_tss != null)
            _tss.setLanguage(locale);
        return locale;
    }

    /**
     * The listener is cleared and set again so only one is active. Utterance callbacks run off the
     * main thread, so the button text and player changes are posted with runOnUiThread.
     */
    private void setPlayListner()
    {
        if(_tss == null)
            return;
        _tss.setOnUtteranceProgressListener(null);
        _tss.setOnUtteranceProgressListener(new UtteranceProgressListener()
        {
            @Override
            public void onStart(String s)
            {
                Log.i("speechlogs", "start");
            }

            @Override
            public void onDone(String s)
            {
                // Once speech finishes, the music is stopped, so the preview music lasts only as
                // long as the spoken text.
                runOnUiThread(() ->
                {
                    Log.i("speechlogs", "done");
                    _play.setText(getString(R.string.play));
                    if (_player != null)
                        if (_player.isPlaying())
                            _player.stop();
                });
            }

            @Override
            public void onError(String s)
            {
                Log.i("speechlogs", "error");
                runOnUiThread(() ->
                {
                    _play.setText(getString(R.string.play));
                    if (_player != null)
                        if (_player.isPlaying())
                            _player.stop();

                    showErrorDialog(0);
                });
            }
        });
    }

    /**
     * The message depends on connectivity: one text when a network is active and another that
     * mentions the internet when none is. The change-language button finishes this screen to
     * return to the previous one.
     */
    private void showErrorDialog(int lang)
    {
        Log.i("speechlogs", "showing");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //set title for alert dialog
        builder.setTitle(getString(R.string.error));
        if (isConnected())
            builder.setMessage(getString(R.string.error_language_detail));
        else
            builder.setMessage(getString(R.string.error_language_internet_detail));

        //performing cancel action
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                    dialog.cancel();
            }
        });

        builder.setNegativeButton(getString(R.string.change_language), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        //create the alert dialog with alert dialog builder instance
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Returns false when the connectivity service is missing or no network is active; otherwise it
     * returns whether the active network is connected.
     */
    private boolean isConnected()
    {
        ConnectivityManager cm;
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm != null && cm.getActiveNetworkInfo() != null)
            return cm.getActiveNetworkInfo().isConnected();
        else
            return false;
    }
    /**
     * Builds a named engine Voice for English (0) or Hindi (1); voice 0 picks the female name and
     * feature, and any other value the male ones.
     */
    private void setVoice(int voice, Locale locale, int _language)
    {
        Voice v = null;
        if (_tss == null) return;
        if (_language == 0)
        {
            Set<String> features = new HashSet<>();
            features.add((voice != 0) ? "male" : "female");

            v = (voice == 0) ?
                    new Voice("en-us-x-sfg#female_1-local", locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, features) :
                    new Voice("en-us-x-sfg#male_1-local", locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, features);
        } else if (_language == 1)//hindi
        {
            Set<String> features = new HashSet<>();
            features.add((voice != 0) ? "male" : "female");

            v = (voice == 0) ? new Voice("hi-in-x-cfn#female_1-local", locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, features) : new Voice("hi-in-x-cfn#male_1-local", locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, features);
        }
        _tss.setVoice(v);
    }

    /**
     * RESULT_OK is set before super.onBackPressed so the calling activity receives it after audio
     * and ads are released.
     */
    @Override
    public void onBackPressed()
    {
        stopAll();
        destroyAd();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Stops the engine before shutting it down and stops, resets and releases the player. Both
     * fields are set to null so later null checks in textPlay, onPause and the listeners skip
     * them.
     */
    private void stopAll()
    {
        if (_tss != null)
        {
            _tss.stop();
            _tss.setOnUtteranceProgressListener(null);
            _tss.shutdown();
            _tss = null;
        }
        if (_player != null)
        {
            _player.stop();
            _player.reset();
            _player.release();
            _player = null;
        }
    }

    /**
     * set_selectedMusic needs both _selectedMusic from findViews and _list from addMusicList, so
     * the calls must stay in this order. Missing extras default to language 0 and voice 0.
     */
    private void init()
    {
        findViews();
        addMusicList();
        set_selectedMusic(0);
        initTss(getIntent().getIntExtra("language", 0), getIntent().getIntExtra("voice", 0));
    }

    /**
     * Performs the same teardown as back, also calls updateEnabledAd, then finishes through
     * onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        stopAll();
        destroyAd();
        setResult(RESULT_OK);
        FullAdHandler.updateEnabledAd();
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Music entries in spinner order; resource entries carry a null uri, and files picked by the
     * user are appended with their content URI string.
     */
    private ArrayList<nameuri> _list;

    /**
     * Rebuilds the list from the music_pref array, with a null uri for each resource entry.
     */
    private void addMusicList()
    {
        String[] options = getResources().getStringArray(R.array.music_pref);
        _list = new ArrayList<>();
        for (String option : options)
        {
            _list.add(new nameuri(option, null));
        }
    }

    /**
     * Rebuilds the adapter from _list each time so newly appended files appear. setSelection runs
     * after the listener is set; after a pick, selectedAt is the last index, so the new file
     * becomes selected.
     */
    private void set_selectedMusic(int selectedAt)
    {
        String[] arr = new String[_list.size()];
        for (int i = 0; i < _list.size(); i++)
        {
            arr[i] = _list.get(i).get_name();
        }
        ArrayAdapter<String> _musicAdapter = new ArrayAdapter<>(MoreActivity.this, R.layout.newlistitemspinner, arr);


        _selectedMusic.setAdapter(_musicAdapter);
        _selectedMusic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only non-default choices count toward FullAdHandler.updateEnabledAd.
                if (i != 0) {
                    FullAdHandler.updateEnabledAd();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        _selectedMusic.setSelection(selectedAt);
    }

    private void findViews()
    {
        _play = findViewById(R.id.play);
        _play.setOnClickListener(view -> {
            textPlay();
            FullAdHandler.updateEnabledAd();
        });

        _ringtoneText = findViewById(R.id.ringtoneText);
        // With "show_list" set, the stored texts for the current language ("english" for 0,
        // otherwise "hindi") are queried on a worker thread, and the spinner is filled back on the
        // UI thread.
        if(getIntent().getBooleanExtra("show_list",false))
        {
            new Thread(() ->
            {
                final Spinner _textSpinner = findViewById(R.id.text_list_spinner);
                final String[] _texts = DatabaseClient.getInstance(this).getmAppDatabase().taskInterface().getSome((getIntent().getIntExtra("language",0)==0)?"english":"hindi");
                runOnUiThread(()->
                {
                    _textSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.newlistitemspinner, _texts));
                    _textSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                        {
                            // Every selection, including position 0, copies its text into the
                            // ringtone field that play and create read.
                            _ringtoneText.setText(_texts[i]);

                            if (i != 0) {
                                FullAdHandler.updateEnabledAd();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView)
                        {

                        }
                    });
                });
            }).start();
        }
        else
        {
            // Without the list, the selector views are hidden and the text comes from the
            // "finaltext" extra when present.
            findViewById(R.id.text_list_card).setVisibility(View.GONE);
            findViewById(R.id.select_text).setVisibility(View.GONE);

            if(getIntent().getStringExtra("finaltext") != null)
            _ringtoneText.setText(getIntent().getStringExtra("finaltext"));
        }







        _selectedMusic = findViewById(R.id.spinner1);
        _musicVolume = findViewById(R.id.pitch);
        _phoneMusic = findViewById(R.id.select_music);
        _phoneMusic.setOnClickListener(view -> {
            showMusicChooser();
            FullAdHandler.updateEnabledAd();
        });


        _musicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                if (_player != null)
                    if (_player.isPlaying())
                    {
                        // Progress 0–100 becomes a volume rounded to one decimal. For example, 47
                        // gives 0.47, formatted as "0.5", so 0.5f. It only takes effect while
                        // music is actually playing. US symbols keep the point that parseFloat reads.
                        float vol = Float.parseFloat(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(_musicVolume.getProgress() / 100.0));
                        _player.setVolume(vol, vol);
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                FullAdHandler.updateEnabledAd();
            }
        });


        // Packs the choices for LastPage. Position 2 gives asset=true, mix=true and name
        // "log2.mp3". A picked file at position 5 gives asset=false, mix=true and its URI string.
        // Position 0 gives asset=false, mix=false and the null uri of the first entry.
        findViewById(R.id.create).setOnClickListener(view ->
        {
            Intent intent = new Intent(MoreActivity.this, LastPage.class);
            intent.putExtra("language", getIntent().getIntExtra("language", 0));
            intent.putExtra("voice", getIntent().getIntExtra("voice", 0));
            intent.putExtra("finaltext", _ringtoneText.getText().toString());
            intent.putExtra("volume", _musicVolume.getProgress());
            intent.putExtra("asset", ((_selectedMusic.getSelectedItemPosition() < 4) && _selectedMusic.getSelectedItemPosition() > 0));
            intent.putExtra("mix", (_selectedMusic.getSelectedItemPosition() > 0));
            if (_selectedMusic.getSelectedItemPosition() > 0 && _selectedMusic.getSelectedItemPosition() < 4)
            {
                String[] positionWise = new String[]{"None", "log1.mp3", "log2.mp3", "3.mp3"};
                intent.putExtra("name", positionWise[_selectedMusic.getSelectedItemPosition()]);
            } else
            {
                intent.putExtra("name", _list.get(_selectedMusic.getSelectedItemPosition()).get_uri());
            }


            // When an interstitial for this placement is ready, the intent is handed to
            // FullAdHandler.showAd instead of being started here.
            if(FullAdHandler.isAdReady(this,"MuBt"))
                FullAdHandler.showAd(this,intent,"MuBt");
            else
                startActivity(intent);

            FullAdHandler.updateEnabledAd();
        });
    }

    /**
     * Play acts as a toggle. While speech is running, a tap stops speech and music and resets the
     * label. If a player still exists, a tap only frees it. Otherwise, a tap starts speech and
     * music.
     */
    private void textPlay()
    {
        if (_tss != null)
        {
            if (_tss.isSpeaking())
            {
                _tss.stop();
                if (_player != null)
                {
                    if (_player.isPlaying())
                    {
                        _player.pause();
                        _player.stop();
                        _player.release();
                        _player = null;
                    }
                }
                _play.setText(getString(R.string.play));
                return;
            }
        }

        if (_player != null)//player have data
        {
            if (_player.isPlaying()) //playing
            {
                _player.pause();
                _player.stop();

            }
            {
                // This block runs whether or not the player was playing, so a tap in this state
                // frees the player and returns; speech starts on the next tap.
                _player.reset();
                _player.release();
                _player = null;
                return;
            }
        }

        if (_tss == null) return;
        // QUEUE_FLUSH drops any pending utterance; the id "play" is the value the progress
        // listener receives.
        _tss.speak(_ringtoneText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "play");
        Log.i("player_tag", "playing");
        _play.setText(getString(R.string.playing));
        playMusic();

    }

    /**
     * Position 0 means no music. Any existing player is freed before a new one is built. Positions
     * 1 to 3 read a bundled asset, and higher positions play the stored URI of the picked file.
     */
    private void playMusic()
    {
        if (_selectedMusic.getSelectedItemPosition() == 0)
            return;

        if (_player != null)//player have data
        {
            {
                _player.stop();
                _player.reset();
                _player.release();
                _player = null;
            }
        }

        _player = new MediaPlayer();

        try
        {
            String _name = "";
            if (this._selectedMusic != null)
            {
                Log.i("player_tag", "positin" + _selectedMusic.getSelectedItemPosition());
                if (_selectedMusic.getSelectedItemPosition() == 1)
                    _name = "log1.mp3";
                else if (_selectedMusic.getSelectedItemPosition() == 2)
                    _name = "log2.mp3";
                else if (_selectedMusic.getSelectedItemPosition() == 3)
                    _name = "3.mp3";
            } else
            {
                Log.i("player_tag", "null");
                _name = "log1.mp3";
            }
            // Positions up to 3 read from assets; position 0 has already returned, so only the
            // three named files reach openFd here.
            if (_selectedMusic != null && _selectedMusic.getSelectedItemPosition() <= 3)
            {
                AssetFileDescriptor _fd = getAssets().openFd(_name);
                _player.setDataSource(_fd.getFileDescriptor(), _fd.getStartOffset(), _fd.getLength());
                _fd.close();
            } else
            {
                //open system music
                if (_selectedMusic != null)
                    _player.setDataSource(this, Uri.parse(_list.get(_selectedMusic.getSelectedItemPosition()).get_uri()));
                else
                {

                    AssetFileDescriptor _fd = getAssets().openFd(_name);
                    _player.setDataSource(_fd.getFileDescriptor(), _fd.getStartOffset(), _fd.getLength());
                    _fd.close();
                }
            }
            try
            {
                // Uses the same one-decimal rounding as the seek bar handler; a formatting failure
                // leaves the player at its default volume.
                float vol = Float.parseFloat(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(_musicVolume.getProgress() / 100.0));
                _player.setVolume(vol, vol);
            } catch (Exception ab)
            {

            }
            // Prepares synchronously before start. An IOException from the asset, URI or prepare
            // lands in the catch below, which releases the player.
            _player.prepare();
            _player.start();

            // When the music ends, the player is released and set to null, so the next textPlay
            // call builds a fresh one.
            _player.setOnCompletionListener(mp ->
            {
                if (_tss != null)
                    _tss.isSpeaking();

                if (_player != null)
                {
                    {
                        _player.reset();
                        _player.release();
                        _player = null;
                    }
                }
            });
        } catch (IOException e)
        {
            Log.i("player_tag", "error " + e.toString());
            e.printStackTrace();
            _player.release();
            _player = null;
        }
    }

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * is started. The display name is the text after the last '/' of the URI path. The entry is
     * appended, selected and shown on the choose-music button.
     */
    private final ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
        if (result.getResultCode() == RESULT_OK)
        {
            // There are no request codes
            if(result.getData() != null)
            {
                Uri musicUri = result.getData().getData();
                Log.i("activityres1","not null");

                musicUri.getPath();

                Log.i("activityres1","not null");

                File f = new File(musicUri.getPath());

                Log.i("activityres1","file name "+f.getName());
                Log.i("activityres1","file path "+f.getAbsolutePath() + " length " + f.length()+ " uripath " + musicUri.getPath());

                File file = new File(musicUri.getPath());
                String fileName = file.getName();

                nameuri data = new nameuri(fileName, musicUri.toString());
                _list.add(data);
                set_selectedMusic(_list.size() - 1);

                _phoneMusic.setText(fileName);
            }
            else
            {
                Log.i("activityres1"," null");
                Toast.makeText(getApplicationContext(),"error!", Toast.LENGTH_LONG).show();
            }

        }
        else //not ok
        {
            Log.i("activityres1","not ok");
            Toast.makeText(getApplicationContext(),"please select music", Toast.LENGTH_LONG).show();
        }
    });
    private void showMusicChooser()
    {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            someActivityResultLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops speech and music without releasing them and resets the label so play starts over on
     * return; the banner loader is also paused.
     */
    @Override
    protected void onPause()
    {
        if (_tss != null)
            if (_tss.isSpeaking())
                _tss.stop();
        if (_player != null)
            if (_player.isPlaying())
                _player.stop();

        if (_play != null)
        _play.setText(getString(R.string.play));
        super.onPause();

        _bannerLoader.onPause();
    }
    /**
     * Unregisters the chooser launcher and destroys all three ad loaders; it runs from back, up
     * and onDestroy.
     */
    private void destroyAd()
    {
        if(someActivityResultLauncher != null)
            someActivityResultLauncher.unregister();

        if(loaderSmall != null)
            loaderSmall.destroy();

        if(nativeBannerLoader!=null)
            nativeBannerLoader.destroy();

        _bannerLoader.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner that onPause paused.
        _bannerLoader.onResume();
    }

    @Override
    protected void onDestroy() {
        stopAll();
        destroyAd();
        super.onDestroy();
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; for example,
     * 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float scaleFactor = getResources().getDisplayMetrics().density;
        int adWidth = (int)(widthPixels/scaleFactor);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }
}
