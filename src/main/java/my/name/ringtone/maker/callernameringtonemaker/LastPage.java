/*
 * Turns a piece of text into a spoken ringtone and then shows a result screen for it. onCreate
 * posts createRingtone, which after 200 ms either shows a saved file directly or shows a loading
 * screen and runs init. init reads the intent extras, and initTss synthesizes the text to a file;
 * when "mix" is set, mixSound then blends that voice file with background music through
 * AudioMixer. Every path ends in done, which builds the result screen with play, share, set and
 * contact actions, suggestion phrases and ads, or in ErrorHappened. The field _finalFile carries
 * the resulting path between these steps, and _player, _tss and _mixer are released in removeVars
 * or destroyAll.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdViewOnCompleteListernner;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomNativeLoaderLarge;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeAdLoadedListenener;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeBannerLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.mover;

import zeroonezero.android.audio_mixer.AudioMixer;
import zeroonezero.android.audio_mixer.input.AudioInput;
import zeroonezero.android.audio_mixer.input.GeneralAudioInput;

/**
 * A tap on a suggestion phrase calls createRingtone again with that phrase, so the activity can
 * rebuild its content several times without being recreated.
 */
public class LastPage extends AppCompatActivity {

    private static final String TAG = "LastPage";
    /**
     * Path of the current ringtone. It is set from the "path" extra for saved files, from the
     * synthesized file when there is no mixing, or from the mixer output; play, share, set and
     * contact all read it.
     */
    private String _finalFile = "";
    private MediaPlayer _player;
    private TextToSpeech _tss;
    /**
     * Set once the user is sent to the system write-settings screen. onResume clears it and
     * retries checkSet only once.
     */
    private boolean _check_per_set = false;
    /**
     * Stops addRating from inflating the rating row a second time while this activity lives.
     */
    private boolean _rating_added = false;
    /**
     * Kept in a field so onPause can cancel it. The delayed callback in settingDialog checks
     * isShowing, so a cancelled dialog keeps SuccessActivity from being launched.
     */
    private Dialog _settingDialog;
    private String _lang = "";
    private AudioMixer _mixer;
    private boolean _recorded = false;
    private boolean _adLoading = false;
    /**
     * False while the loading layout is shown and true once findView has inflated the result
     * layout.
     */
    private boolean _content_visible = false;
    private long _loaded_time = 0;
    private boolean _is_resume;
    /**
     * Registered as a field initializer, because AndroidX requires registration before the
     * activity is started. When SuccessActivity returns RESULT_OK, this page releases its media
     * and ads and closes as well.
     */
    private final ActivityResultLauncher<Intent> _launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            destroyAll();
            finish();
        }
    });

    private boolean nativeLoadedOnce = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocalHelper.setLocale before attaching it, so the
        // resources of this activity resolve against the context that call returns.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here. The work is posted to the main looper so it runs after onCreate
        // returns, and the isFinishing check skips it when the activity is already closing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                changeStatusBar();
                createRingtone("");
                _lang = getIntent().getIntExtra("language", 0) == 1 ? "hindi" : "english";
            }
        });

    }

    private void createRingtone(String finaltext) {
        // An empty finaltext means "use the intent's text", while a non-empty one is a tapped
        // suggestion. Only the empty case with "fromsaved" skips synthesis, so a suggestion is
        // always synthesized again, even for a saved ringtone.
        new Handler().postDelayed(() -> {
            Log.i("create_rLogs", "create ring");
            if (getIntent().getBooleanExtra("fromsaved", false)) {
                if (finaltext.equals("")) {
                    Log.i("create_rLogs","from saved");
                    // A missing "path" extra leaves _finalFile empty, and the result screen is
                    // shown anyway.
                    _finalFile = getIntent().getStringExtra("path") != null ?
                            getIntent().getStringExtra("path") : "";
                    done(finaltext);
                    return;
                }
            }
            Log.i("create_rLogs","set loading");
            // The loading layout owns R.id.text, which the mixer progress callback later rewrites
            // with a percentage.
            _content_visible = false;
            setContentView(R.layout.loading_screen);
            ((TextView) findViewById(R.id.text)).setText(getString(R.string.creating_ringtone));
            init(finaltext);
            Log.i("create_rLogs","below init");
        }, 200);

    }

    private void done(String finaltext) {
        // Callers include the TTS and mixer callbacks, which may run off the main thread, so the
        // view work is forced onto the UI thread.
        runOnUiThread(() -> {
            findView(finaltext);
            setSimilar();
            if (!_recorded) {
                _recorded = true;
            }

            // Ads are requested only when the consent manager reports that ads may be requested.
            // Otherwise the result screen shows without loading any ad.
            if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
                loadNativeLarge();
            }
        });


    }

    private void ErrorHappened() {
        // The retry button always passes an empty text, so a retry after a failed suggestion falls
        // back to the intent's original text.
        runOnUiThread(() -> {
            setContentView(R.layout.language_error);
            findViewById(R.id.btn).setOnClickListener(v -> {
                createRingtone("");
            });
            // The message depends on connectivity. With no active connection the internet-specific
            // detail is shown, otherwise the generic language error.
            if (!isConnected()) {
                ((TextView) findViewById(R.id.errorText)).setText(R.string.error_language_internet_detail);
            } else {
                ((TextView) findViewById(R.id.errorText)).setText(R.string.error_language_detail);
            }
        });
        if (!_recorded) {
            _recorded = true;
        }
    }

    private void play() {
        try {
            // Any earlier player is released first, so repeated taps restart playback from the
            // beginning instead of running two players at once.
            if (_player != null) {
                _player.release();
                _player = null;
            }
            _player = new MediaPlayer();
            _player.setDataSource(_finalFile);
            // prepare runs synchronously on the UI thread. If the file cannot be opened, the
            // IOException is only logged and the label stays unchanged.
            _player.prepare();
            _player.start();
            ((TextView) findViewById(R.id.play)).setText(getString(R.string.playing));
            // On completion the label returns to "play" and the player is freed, so the next tap
            // creates a new one.
            _player.setOnCompletionListener(mp -> {
                if (findViewById(R.id.play) != null)
                    ((TextView) findViewById(R.id.play)).setText(getString(R.string.play));
                if (_player != null) {
                    _player.reset();
                    _player.release();
                    _player = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("create_rLogs","player error");
        }

    }


    private void init(String finaltext) {
        Log.i("create_rLogs","init main "+finaltext);
        // A given text has every ".mp3" removed; for example "Hello.mp3" becomes "Hello". An empty
        // text falls back to the "finaltext" extra, or to "" when that extra is missing.
        if (!finaltext.equals("")) {
            if(finaltext.contains(".mp3")){
                finaltext = finaltext.replace(".mp3","");
            }
        } else {
            finaltext = getIntent().getStringExtra("finaltext") != null ?
                    getIntent().getStringExtra("finaltext") : "";
        }
        // Defaults used when an extra is absent are voice 0, language 0, mix false, asset false,
        // name "" and volume 100.
        int intentVoice = getIntent().getIntExtra("voice", 0);
        int intentLanguage = getIntent().getIntExtra("language", 0);
        boolean intentMix = getIntent().getBooleanExtra("mix", false);
        boolean intentAsset = getIntent().getBooleanExtra("asset", false);
        String intentName = "";
        if (getIntent().getStringExtra("name") != null) {
            intentName = getIntent().getStringExtra("name");
        }
        int intent_volume = getIntent().getIntExtra("volume", 100);
        initTss(intentLanguage, intentVoice, finaltext, intentMix, intentAsset, intentName, intent_volume);

        // The engine starts up asynchronously, so this log is written before any synthesis begins.
        Log.i("create_rLogs","intents\n  voice "+intentVoice+"\n lang "+intentLanguage+" \n" +
                "mix "+intentMix+"\n asset "+intentAsset+"\n name"+intentName+"\n volume "+intent_volume+"\n " +
                "text-"+finaltext);
    }


    private void initTss(int intentLanguage, int intentVoice, String finaltext, boolean intentMix,
                         boolean intentAsset, String intentName, int intent_volume) {
        Log.i("create_rLogs","init tss text-"+finaltext);
        // The previous engine is stopped with its listener cleared before a new one is made, so a
        // rerun from a suggestion gets no late callbacks from the old engine.
        if (_tss != null) {
            _tss.stop();
            _tss.setOnUtteranceProgressListener(null);
            _tss.shutdown();
            _tss = null;
        }
        // This lambda runs only after the engine finishes starting, and status reports whether it
        // started.
        _tss = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                Log.i("create_rLogs", "tss success");
                setCountryAndVoice(intentLanguage, intentVoice);

                Log.i("create_rLogs","below c v");
                String name = "";
                // The file name uses at most the first 30 characters of the text. A 45-character
                // text keeps its first 30 and then gets ".mp3", and an empty text yields the bare
                // name ".mp3".
                if (finaltext.length() > 30) {
                    name = finaltext.substring(0, 30);
                } else {
                    name = finaltext;
                }
                String fileName = name + ".mp3";

                Log.i("create_rLogs","folder creation");

                // With mixing, the voice is written to a ".cache" subfolder; if that folder
                // exists, all files in it are deleted first. Without mixing, the file goes
                // straight into the app folder, where a file with the same name is overwritten.
                File folder = new File(getExternalFilesDir(null),
                        intentMix ? getString(R.string.app_name) + "/.cache" : getString(R.string.app_name));
                if (!folder.exists()) {
                    folder.mkdirs();
                } else if (intentMix) {
                    File[] files = folder.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                }

                File filenew = new File(folder.getPath() + "/" + fileName);

                Log.i("create_rLogs", "final file path");
                Log.i("create_rLogs", "version above");

                /**
                 * tts synthesize to file
                 */
                if (_tss == null) {
                    Log.i("create_rLogs","tss null return");
                    return;
                }
                Log.i("create_rLogs","styntesising to file");
                _tss.setOnUtteranceProgressListener(null);
                _tss.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        Log.i("create_rLogs","saving start "+s);
                    }

                    @Override
                    public void onDone(String s) {
                        Log.i("create_rLogs","saving done");
                        // With mixing, the temporary voice file goes to mixSound. Otherwise the
                        // synthesized file itself becomes the ringtone.
                        if (intentMix) {
                                Log.i("create_rLogs","saving, mix");
                            mixSound(filenew.getPath(), intentAsset, intentName, intent_volume, finaltext);
                        } else {
                            _finalFile = filenew.getAbsolutePath();
                            Log.i("create_rLogs","saving, no mix, finalfile - "+ _finalFile);
                            done(finaltext);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        Log.i("create_rLogs","saving, error "+s);
                        // Any synthesis error replaces the screen with the retry layout.
                        ErrorHappened();
                    }
                });
                // Asked for once the listener is in place, so a quick finish is not missed.
                _tss.synthesizeToFile(finaltext, null, filenew, "savenomix");

            } else {
                // If the engine fails to start, the same error screen is shown along with a short
                // "Error" toast.
                ErrorHappened();
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void mixSound(String filenew, boolean intentAsset, String intentName, int intent_volume, String finaltext) {
        try {
            Log.i("create_rLogs", "file - " + filenew);
            // The voice input reads the file that synthesizeToFile has just written in the
            // ".cache" folder.
            AudioInput sumInput1 = new GeneralAudioInput(filenew); //Tts voice
            InputStream inputStream;
            // The "name" extra is an asset file name when "asset" is set, and a content Uri string
            // otherwise.
            if (intentAsset) {
                Log.i("create_rLogs", "open stream asset");
                inputStream = getAssets().open(intentName);
            } else {
                Log.i("create_rLogs","open stream uri");
                inputStream = getContentResolver().openInputStream(Uri.parse(intentName));
            }
            Log.i("create_rLogs", "after open stream");
            // The music is copied to a fixed cache file so that, like the voice, it can be handed
            // to GeneralAudioInput as a file path. Any old copy is deleted first.
            File file1 = new File(getCacheDir().getPath()+"/ringtone.mp3");
            if(file1.exists()){
                file1.delete();
            }
            FileOutputStream out = new FileOutputStream(file1);
            byte[] buf = new byte[1024];
            int leng;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((leng = inputStream.read(buf)) != -1){
                out.write(buf,0,leng);
            }
            out.flush();
            inputStream.close();
            out.close();
            GeneralAudioInput sumInput2 = new GeneralAudioInput(file1.getPath());
            // The volume percent becomes a factor rounded to one decimal. US symbols guarantee a
            // '.' separator that Float.parseFloat accepts; for example 37 becomes 0.37, then
            // "0.4", then 0.4f, and 100 becomes "1".
            DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            String formate = df.format (((double) intent_volume / 100));
            Log.i("vols",formate+" previous "+intent_volume);
            float musicVolume = Float.parseFloat(formate);
            // A volume above 6 that still rounds to zero is raised to 0.1. Smaller volumes such as
            // 3 (0.03 rounds to "0") leave the music silent.
            if(intent_volume> 6 && musicVolume == 0){
                musicVolume = 0.1f;
            }
            // The voice always plays at full level, and only the background music is scaled.
            sumInput1.setVolume(1); // Set voice sound
            sumInput2.setVolume(musicVolume); // Set second sound


            // The mixed output goes into the app folder, not ".cache", and is named by getName.
            File filenew1 = new File(getExternalFilesDir(null),
                    getString(R.string.app_name) + "/" + getName(finaltext) + ".mp3");

            Log.i("create_rLogs", "output file name "+filenew1.getAbsolutePath());
            /**
             * mixer
             */
            if (_mixer != null) {
                // Any previous mixer is released first, so a rerun from a suggestion does not
                // leave two mixers writing at once.
                _mixer.release();
                _mixer = null;
            }
            _mixer = new AudioMixer(filenew1.getPath());
            _mixer.addDataSource(sumInput1); //Add voice sound
            _mixer.addDataSource(sumInput2); //Add second sound

            // PARALLEL makes the voice and the music play over each other, not one after the
            // other.
            _mixer.setMixingType(AudioMixer.MixingType.PARALLEL);
            _mixer.setProcessingListener(new AudioMixer.ProcessingListener() {
                @Override
                public void onProgress(double progress) {
                    // Progress is a fraction that is shown as a whole percent; 0.42 becomes
                    // "..42%" after the creating text. The text is looked up in whatever layout is
                    // current, which is the loading screen.
                    runOnUiThread(() -> {
                        String progress_text = getString(R.string.creating_ringtone) + ".." +
                                ((int) (progress * 100)) + "%";
                        ((TextView) findViewById(R.id.text)).setText(progress_text);
                    });
                }
                @Override
                public void onEnd() {
                    _finalFile = filenew1.getPath();
                    // The file name, including ".mp3", is passed on, so the result screen shows
                    // for example "Hello.mp3" and not the bare text.
                    done(new File(_finalFile).getName());
                }
            });
            // start comes before processAsync. The mixing then runs in the background and reports
            // through the listener above.
            _mixer.start();
            _mixer.processAsync();

        }catch (Exception e){
            Log.i("create_rLogs", "error mix "+e.toString());
            ErrorHappened();
        }


    }

    private String getName(String finaltext) {
        // An empty text falls back to the "finaltext" extra. Only a missing extra (null) gets the
        // "MyNameTone_music" name with the current milliseconds, and an extra holding "" stays "".
        if(finaltext.equals("")){
            finaltext = getIntent().getStringExtra("finaltext");
        }
        // Truncation matches the 30-character limit used for the voice file name in initTss.
        if (finaltext != null && finaltext.length() > 30) {
            finaltext = finaltext.substring(0, 30);
        } else if (finaltext == null) {
            finaltext = "MyNameTone_music" + System.currentTimeMillis();
        }
        return finaltext;
    }

    private void setCountryAndVoice(int intentLanguage, int intentVoice) {
        Log.i("create_rLogs","setting country and voices");
        if (_tss == null) return;
        String country;
        String lang;
        // Language 1 selects Hindi for India; anything else selects US English. Voice 1 adds the
        // "male" feature, anything else "female", matching the voice names below.
        if (intentLanguage == 1) {
            country = "IN";
            lang = "hi";
        } else {
            country = "US";
            lang = "en";
        }

        String gender;
        if (intentVoice == 1) {
            gender = "male";
        } else {
            gender = "female";
        }

        // The same language and country go to setLanguage and to the Voice built below.
        Locale locale = new Locale(lang,
                country);
        _tss.setLanguage(new Locale(lang,
                country));

        String name;
        // A fixed voice name is picked from the four language/voice pairs, and any other pair
        // falls back to the English female name. For example, language 2 with voice 1 gets the
        // English female name but the "male" feature.
        if (intentLanguage == 0 && intentVoice == 1) {
            name = "en-us-x-sfg#male_1-local";
        } else if (intentLanguage == 1 && intentVoice == 0) {
            name = "hi-in-x-cfn#female_1-local";
        } else if (intentLanguage == 1 && intentVoice == 1) {
            name = "hi-in-x-cfn#male_1-local";
        } else {
            name = "en-us-x-sfg#female_1-local";
        }

        // The features set holds only the gender chosen above.
        Set<String> set=new HashSet<String>();
        set.add(gender);
        // The final false marks the voice as not needing a network connection.
        Voice voice=new Voice(name,locale,Voice.QUALITY_HIGH,Voice.LATENCY_LOW,false,set);

        _tss.setVoice(voice);
    }


    private void findView(String finaltext) {
        // Each call inflates the result layout anew, replacing the loading screen or an earlier
        // result, so the listeners below are attached again each time.
        setContentView(R.layout.activity_last_page);
        findViewById(R.id.constraint).setVisibility(View.VISIBLE);
        // An empty text shows the intent's "finaltext", if present. Otherwise the passed text is
        // shown, which after mixing is the output file name.
        if (finaltext.equals("")) {
            if (getIntent().getStringExtra("finaltext") != null)
                ((TextView) findViewById(R.id.finaltext)).setText(getIntent().getStringExtra("finaltext"));
        } else
            ((TextView) findViewById(R.id.finaltext)).setText(finaltext);
        findViewById(R.id.play).setOnClickListener(v -> {
            play();
            FullAdHandler.updateEnabledAd();
        });
        // Opens setringtonecon with the ringtone path and the original "name" extra. It goes
        // through FullAdHandler.showAd when an ad is ready for "FnBt", and opens directly
        // otherwise.
        findViewById(R.id.contact).setOnClickListener(v -> {
            if (FullAdHandler.isAdReady(this, "FnBt")) {
                FullAdHandler.showAd(this, new Intent(getApplicationContext()
                        , setringtonecon.class).putExtra("path", _finalFile)
                        .putExtra("name", getIntent().getStringExtra("name")), "FnBt");
            } else
                startActivity(new Intent(getApplicationContext()
                        , setringtonecon.class).putExtra("path", _finalFile)
                        .putExtra("name", getIntent().getStringExtra("name")));
            FullAdHandler.updateEnabledAd();
        });
        // Setting the ringtone first checks the write-settings permission in checkSet.
        findViewById(R.id.set).setOnClickListener(v -> checkSet());
        findViewById(R.id.share).setOnClickListener(v -> {
            shareRingtone();
            FullAdHandler.updateEnabledAd();
        });

        _content_visible = true;


    }

    /**
     * Shows the rating row at most once per activity, and only while the "rated" preference is
     * false.
     */
    private void addRating() {
        if (_rating_added) return;
        SharedPreferences pref = getSharedPreferences("rating", MODE_PRIVATE);
        boolean rated = pref.getBoolean("rated", false);
        if (!rated) {
            LinearLayout container = findViewById(R.id.rating_container);
            LinearLayout rating_container = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.rating_layout,
                    new LinearLayout(getApplicationContext()));
            rating_container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(rating_container);
            // The "no" view is labelled Yes and calls saveRating(true), and the "yes" view is
            // labelled No and calls saveRating(false). The labels are set below, so a layout
            // change must keep this pairing.
            findViewById(R.id.no).setOnClickListener(v -> {
                saveRating(true);
            });
            findViewById(R.id.yes).setOnClickListener(v -> {
                saveRating(false);
            });
            // Reads the language from the "agree" preferences: 0 gives English labels, any other
            // value Hindi.
            int lang = getSharedPreferences("agree", MODE_PRIVATE).getInt("language", 0);
            ((TextView) findViewById(R.id.text)).setText(lang == 0 ? "Do you liked the app?" : "क्या आपको यह एप पसंद आया?");
            ((TextView) findViewById(R.id.no)).setText(lang == 0 ? "Yes" : "हाँ");
            ((TextView) findViewById(R.id.yes)).setText(lang == 0 ? "No" : "नहीं");
            _rating_added = true;
        }
    }

    private void saveRating(boolean liked) {
        // Only a positive answer opens the in-app review, and a negative one shows a toast. Both
        // clear the row and set "rated", so the row never returns.
        if (liked) {
            showRating();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry! We will try to improve.", Toast.LENGTH_SHORT).show();
        }
        ((LinearLayout) findViewById(R.id.rating_container)).removeAllViews();
        getSharedPreferences("rating", MODE_PRIVATE).edit().putBoolean("rated", true).apply();
    }

    private void showRating() {
        try {
            // The review info is requested first, and the review flow launches only if that
            // request succeeds. A failure, or an exception while setting up, is only logged.
            ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(LastPage.this, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        Log.i("reviewlogs", "task result " + task1.getResult());
                    });
                    Log.i("reviewlogs", "success" + reviewInfo.toString());
                } else {
                    Log.i("reviewlogs", "error");
                }
            });
        } catch (Exception e) {
            Log.i("reviewl", "error" + e.toString());
        }
    }

    private void showInterstitial(Intent intent) {
        // Shows a non-cancelable dialog for one second and then starts the given intent.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.showing_ad_dialog);
        dialog.setCancelable(false);
        dialog.show();
        new Handler().postDelayed(() -> {
            dialog.cancel();
            startActivity(intent);
        }, 1000);
    }

    private void shareRingtone() {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The Uri comes from the FileProvider with authority "<package>.provider", and the read
        // grant lets the receiving app open the file.
        Uri ringtoneUri = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".provider",
                new File(_finalFile));
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setDataAndType(ringtoneUri, "audio/*");
        share.putExtra(Intent.EXTRA_STREAM, ringtoneUri);
        try {
            FullAdHandler.isAdReady(this, "FnlSer");
            startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.errotry), Toast.LENGTH_SHORT).show();
        }
    }

    private void checkSet() {
        // From Android 6 onward, changing the ringtone needs the WRITE_SETTINGS grant, which
        // Settings.System.canWrite reports. Older versions go straight to setting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getApplicationContext())) {
                settingDialog(new File(_finalFile));
            } else {
                showSettingPermissionDialog();
            }
        } else {
            settingDialog(new File(_finalFile));
        }
    }

    private void showSettingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.permissions))
                .setMessage(getString(R.string.modifypermission_required))
                .setPositiveButton("Allow", (dialog, which) -> {
                    request_set_ringtone_permission();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.cancel();
                }).create().show();
    }

    /**
     * Reached only from the permission dialog, which checkSet shows only on Android 6 and later.
     * The flag set at the end makes onResume repeat the check when the user comes back.
     */
    private void request_set_ringtone_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            Intent intent = new Intent("android.permission.WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
        _check_per_set = true;
    }

    private void settingDialog(File file) {
        // The dialog cannot be cancelled by the user, so it stays up until the delayed steps below
        // or onPause close it.
        _settingDialog = new Dialog(this);
        _settingDialog.setContentView(R.layout.setting_ringtone_new);
        _settingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _settingDialog.setCancelable(false);
        _settingDialog.show();
        // move_and_set runs synchronously on the main thread before the delays start, and its
        // result picks the branch taken 2 seconds later.
        boolean success = new mover().move_and_set(0, 0,file, getApplicationContext());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            // On success there is another 1-second wait, about 3 seconds in total, before
            // SuccessActivity opens through _launcher.
            if (success) {
                FullAdHandler.isAdReady(this, "RnStSuc");
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // If onPause has already cancelled the dialog, SuccessActivity is not
                    // launched.
                    if (_settingDialog.isShowing()) {
                        _settingDialog.cancel();

                        FullAdHandler.isAdReady(this, "RnStSuc");
                        Intent intent = new Intent(LastPage.this, SuccessActivity.class)
                                .putExtra("path", _finalFile);
                        _launcher.launch(intent);
                    }
                }, 1000);

            } else {
                // On failure the dialog text is set to the retry message and the dialog is then
                // closed at once.
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                ((TextView) _settingDialog.findViewById(R.id.settingname))
                        .setText(getString(R.string.errotry));
                if (_settingDialog.isShowing()) {
                    _settingDialog.cancel();
                }
            }
        }, 2000);
    }

    private void changeStatusBar() {
        // Shows the up arrow with an empty title. It does nothing if there is no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Media are released before leaving, the same as for the back button.
        removeVars();
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Each step calls stop before release. An exception from any step is swallowed and skips the
     * steps after it.
     */
    private void removeVars() {
        try {
            if (_player != null) {
                _player.stop();
                _player.reset();
                _player.release();
                _player = null;
            }
            if (_tss != null) {
                _tss.setOnUtteranceProgressListener(null);
                _tss.stop();
                _tss.shutdown();
                _tss = null;
            }
            if (_mixer != null) {
                _mixer.stop();
                _mixer.release();
                _mixer = null;
            }
        }catch (Exception e){}
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the media are released afterwards.
        super.onBackPressed();
        removeVars();
    }

    @Override
    protected void onStop() {
        // Only playback and speech are stopped here, and the objects are kept until onDestroy.
        stopPlayer();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Cancelling the setting dialog here keeps its delayed callback from opening
        // SuccessActivity while the page is not in front.
        stopPlayer();
        _is_resume = true;
        if (_settingDialog != null) {
            if(_settingDialog.isShowing())
            _settingDialog.cancel();
        }
        super.onPause();
        _bannerLoader.onPause();
    }

    private void stopPlayer() {
        try {
            // The player is released only while it is playing. A player that has finished was
            // already released in its completion listener.
            if (_player != null) {
                if (_player.isPlaying()) {
                    if (findViewById(R.id.play) != null)
                        ((TextView) findViewById(R.id.play)).setText(R.string.play);
                    _player.reset();
                    _player.release();
                    _player = null;
                }
            }
            if (_tss != null) {
                // The speech engine is only stopped, not shut down, so it can still be used after
                // a resume.
                if (_tss.isSpeaking()) {
                    _tss.stop();
                }
            }

        } catch (Exception e) {
            Log.e("stoplaksl", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // destroyAll also runs when SuccessActivity returns OK, so it may run twice; each resource
        // is set to null once released, so the second pass skips it.
        destroyAll();
        super.onDestroy();
    }

    private void destroyAll() {
        try {

            if (_player != null) {
                _player.reset();
                _player.release();
                _player = null;
            }
            if (_tss != null) {
                _tss.stop();
                _tss.shutdown();
                _tss = null;
            }
            if (_mixer != null) {
                _mixer.stop();
                _mixer.release();
                _mixer = null;
            }
            destroyAds();
        }catch (Exception e){}
    }

    /**
     * Destroys every ad loader this page holds. An exception from one loader skips the loaders
     * after it.
     */
    private void destroyAds() {
        try {
            if (loaderLarge != null) {
                loaderLarge.destroy();
            }
            if (nativeBannerLoader != null) {
                nativeBannerLoader.destroy();
            }
            loaderSmall.destroy();
            _bannerLoader.destroy();
        }catch (Exception e){}
    }

    private void setSimilar() {
        Log.i("similarlog","setitng similar");
        // A "name" extra ending in ".mp3" is a file, not a person's name, so it becomes blank in
        // the phrases.
        String name = getIntent().getStringExtra("name");
        name = name != null && name.endsWith(".mp3") ? "" : name;
        Log.i("similarlog","name not null");
        TextView sim1 = findViewById(R.id.similar1);
        TextView sim2 = findViewById(R.id.similar2);
        TextView sim3 = findViewById(R.id.similar3);
        TextView sim4 = findViewById(R.id.similar4);
        TextView sim5 = findViewById(R.id.similar5);
        String finalName = name;
        // Runs on a background thread because it reads the database, after a 500 ms pause.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<String> simi = new ArrayList<>();
            // Language 0 queries "english" and any other value "hindi". The prefix list comes from
            // "<lang>_prefix".
            String lang = getIntent().getIntExtra("language", 0) == 0 ? "english" : "hindi";
            String[] stuff2 = DatabaseClient.getInstance(getApplicationContext()).getmAppDatabase().taskInterface()
                    .getSome(lang + "_prefix");
            String[] stuff = DatabaseClient.getInstance(getApplicationContext()).getmAppDatabase().taskInterface()
                    .getSome(lang);
            for (int i = 0; i < stuff.length; i++) {
                StringBuilder sample = new StringBuilder();
                // A prefix is prepended only when one exists at the same index and the phrase
                // contains "None" but not "Hey". For example, prefix "P", name "N" and phrase "X
                // None" give "P N X None", while phrase "X" gives " N X".
                if (stuff2.length > i) {
                    if (!stuff[i].contains("Hey") && stuff[i].contains("None"))
                        sample.append(stuff2[i]);
                }
                sample.append(" ").append(finalName != null ? finalName : "").append(" ").append(stuff[i]);
                simi.add(sample.toString());
            }

            // The last built phrase is dropped.
            if (simi.size() > 0)
                simi.remove(simi.size() - 1);

            runOnUiThread(() -> {
                // The first two picks are removed from the list so they cannot repeat; the last
                // three are drawn from what remains and may repeat each other.
                if (sim1 != null && sim2 != null && sim3 != null) {
                    int rand = new Random().nextInt(simi.size());
                    sim1.setText(simi.get(rand));
                    simi.remove(rand);
                    rand = new Random().nextInt(simi.size());
                    sim2.setText(simi.get(rand));
                    simi.remove(rand);
                    sim3.setText(simi.get(new Random().nextInt(simi.size())));
                    sim4.setText(simi.get(new Random().nextInt(simi.size())));
                    sim5.setText(simi.get(new Random().nextInt(simi.size())));

                    // Tapping a phrase regenerates the ringtone with that exact text, going back
                    // through the loading screen.
                    sim1.setOnClickListener(v -> {
                        createRingtone(sim1.getText().toString());
                        FullAdHandler.updateEnabledAd();
                    });
                    sim2.setOnClickListener(v -> {
                        createRingtone(sim2.getText().toString());
                        FullAdHandler.updateEnabledAd();
                    });
                    sim3.setOnClickListener(v -> {
                        createRingtone(sim3.getText().toString());
                        FullAdHandler.updateEnabledAd();
                    });
                    sim4.setOnClickListener(v -> {
                        createRingtone(sim4.getText().toString());
                        FullAdHandler.updateEnabledAd();
                    });
                    sim5.setOnClickListener(v -> {
                        createRingtone(sim5.getText().toString());
                        FullAdHandler.updateEnabledAd();
                    });
                }
            });
        }).start();
    }


    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Offline means there is no connectivity service, no active network, or an active network
        // that is not connected.
        return manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onResume() {
        _is_resume = true;
        // The flag is cleared before the check, so the permission flow is retried only once per
        // visit to the settings screen, and only if the grant was given.
        if (_check_per_set) {
            _check_per_set = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getApplicationContext())) {
                    checkSet();
                }
            }
        }
        super.onResume();
        _bannerLoader.onResume();
    }

    private final NativeBannerLoader nativeBannerLoader = new NativeBannerLoader("PgFnl");

    private void loadNativeBanner()
    {
        // If the average CTR is above the overall limit, no ad of any kind loads and no fallback
        // is tried.
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"ctr is higher than allowed");
            return;
        }

        // If native banners are turned off, the chain falls through to a normal banner.
        if(!AdsUtil.nativeBannerFinal)
        {
            Log.w(TAG,"cannot load native banner");
            loadBanner();
            return;
        }

        Log.w(TAG,"loading native banner");

        nativeBannerLoader.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                Log.w(TAG,"native banenr loaded");
            }

            @Override
            public void onFailed(String reason) {
                Log.w(TAG,"native banner failed");
                // On failure the native container is hidden and a normal banner is tried in its
                // place.
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    private final CustomNativeLoaderLarge loaderSmall = new CustomNativeLoaderLarge("PgFnl", false);
    private void loadNativeSmall()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"ctr is higher than allowed");
            return;
        }

        // If small natives are turned off, the chain falls back to a native banner.
        if(!AdsUtil.nativeSmallFinal)
        {
            Log.w(TAG,"cannot load native small");
            loadNativeBanner();
            return;
        }

        Log.w(TAG,"loading native small");

        loaderSmall.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                Log.w(TAG,"native small laoded");
            }

            @Override
            public void onFailed(String reason) {
                Log.w(TAG,"native small failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    private boolean canReload = true;
    private final CustomNativeLoaderLarge loaderLarge = new CustomNativeLoaderLarge("PgFnl", true);
    /**
     * Top of the ad chain. Large native, small native, native banner and banner are tried in turn,
     * and any native failure jumps straight to the banner.
     */
    private void loadNativeLarge()
    {

        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"maximum allowed ctr cpndiotion not met");
            return;
        }

        // A large native needs at least the configured number of impressions. For example, a
        // threshold of 3 with 2 impressions falls back to the small native.
        if(AdsUtil.largeNativeRequiresAllAdsImpressionBeforeShowing > AdsUtil.allAdsImpression)
        {
            Log.w(TAG,"cannot load native large. impression is less.");
            loadNativeSmall();
            return;
        }

        // The average CTR must also stay at or below the limit set for large natives.
        if(AdsUtil.largeNativeRequireAllAdAverageCtrBelow < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"average ctr is higher than required by large native ad");
            loadNativeSmall();
            return;
        }

        if(!AdsUtil.nativeLargeFinal)
        {
            Log.w(TAG,"cannot load native large");
            loadNativeSmall();
            return;
        }

        Log.w(TAG,"loading native large");

        loaderLarge.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                Log.w(TAG,"native large loaded");
            }

            @Override
            public void onFailed(String reason) {
                Log.w(TAG,"native large failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    private final BannerAdLoader _bannerLoader = new BannerAdLoader("PgFnl", 16);

    private void loadBanner()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG,"ctr is higher than allowed");
            return;
        }

        // If banners are turned off, the banner container is hidden and nothing is loaded.
        if(!AdsUtil.bannerFinal)
        {
            if(findViewById(R.id.banner_container) != null)
                findViewById(R.id.banner_container).setVisibility(View.GONE);
            Log.w(TAG,"can't load banner");
            return;
        }

        Log.w(TAG,"loading banner");
        _bannerLoader.checkAndLoad(this, new AdViewOnCompleteListernner() {
            @Override
            public void onAdviewCreated(AdView adView) {
                LinearLayout layout = findViewById(R.id.banner_container);
                if(layout != null)
                {
                    // The AdView is detached from any earlier parent before it is added, because a
                    // view can have only one parent.
                    if (adView.getParent() != null) {
                        ((ViewGroup)adView.getParent()).removeAllViews();
                    }
                    layout.setVisibility(View.VISIBLE);
                    layout.removeAllViews();
                    layout.addView(adView);
                }
            }
        });
    }
}
