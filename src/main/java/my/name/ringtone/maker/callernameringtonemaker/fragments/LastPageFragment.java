/*
 * Builds a spoken ringtone from text and shows the result page for it. onViewCreated hands off to
 * createRingtone, which either reuses a saved file path or reads the arguments and starts a
 * TextToSpeech engine. That engine writes the text to a file. When mixing is on, mixSound then
 * overlays the speech on a music track through an AudioMixer. Both paths end in done(), which
 * fills the page, loads suggestion texts and hides the loading dialog. The finalFile field is
 * written by synthesis or mixing and read by the play, share, set-as-ringtone and contact buttons,
 * so those buttons are wired only in done(); ErrorHappened offers a retry on failure.
 */
package my.name.ringtone.maker.callernameringtonemaker.fragments;

import android.app.Activity;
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
import android.net.NetworkInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.setringtonecon;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomDialog;
import my.name.ringtone.maker.callernameringtonemaker.utilities.mover;

import zeroonezero.android.audio_mixer.AudioMixer;
import zeroonezero.android.audio_mixer.input.AudioInput;
import zeroonezero.android.audio_mixer.input.GeneralAudioInput;

/**
 * All work is driven by the arguments Bundle built in newInstance. The fields keep one live
 * player, speech engine and mixer, so each old one can be released before a new one is created.
 */
public class LastPageFragment extends Fragment {

    /**
     * Recreated on each tap of play; released in onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path of the finished ringtone. It stays empty until synthesis or mixing ends, or comes from
     * the "path" argument when "fromsaved" is true.
     */
    private String finalFile = "";

    /**
     * Replaced on every initTss call; the previous engine is stopped and shut down first.
     */
    private TextToSpeech tts;
    /**
     * Only one mix runs at a time; an earlier mixer is released before a new one is built in
     * mixSound.
     */
    private AudioMixer audioMixer = null;

    /**
     * Cached here because the speech, mixer and database callbacks use it as their Context and run
     * off the main thread.
     */
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_last_page,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, before any view or callback exists.
        mActivity = getActivity();
    }

    /**
     * Copies the starting intent's extras into a Bundle with defaults: false for the booleans, 0
     * for voice and language, 100 for volume. A null path or name becomes "", but finaltext is
     * copied as is and may be null; init and getName cope with that.
     */
    public LastPageFragment newInstance(Intent getIntent) {

        LastPageFragment myFragment = new LastPageFragment();

        Bundle args = new Bundle();

        // When true, and no override text is passed, createRingtone shows the file at "path" and
        // synthesizes nothing.
        args.putBoolean("fromsaved",getIntent.getBooleanExtra("fromsaved",false));

        String path = "";
        if (getIntent.getStringExtra("path") != null) {
            path = getIntent.getStringExtra("path");
        }
        args.putString("path",path);

        args.putString("finaltext",getIntent.getStringExtra("finaltext"));

        args.putInt("voice", getIntent.getIntExtra("voice", 0));


        args.putInt("language", getIntent.getIntExtra("language", 0));

        args.putBoolean("mix", getIntent.getBooleanExtra("mix", false));

        args.putBoolean("asset", getIntent.getBooleanExtra("asset", false));
        String name = "";
        if (getIntent.getStringExtra("name") != null) {
            name = getIntent.getStringExtra("name");
        }
        args.putString("name",name);
        // A default of 100 maps to full music volume (1.0) in mixSound.
        args.putInt("volume", getIntent.getIntExtra("volume", 100));

        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty text means "use the arguments": either the saved path or the "finaltext" extra.
        createRingtone("",view);
    }

    private void createRingtone(final String text, View view) {
        // The page stays hidden until done() makes it visible again; the loading dialog covers the
        // wait.
        view.setVisibility(View.GONE);

        // Posted with no delay, so the body runs after onViewCreated has returned rather than
        // inside it.
        new Handler().postDelayed(() -> {

            if (getArguments() == null) {
                return;
            }

            // creating voice ringtone
            Log.i("create_rLogs","create ring");
            // The saved-file shortcut applies only on first entry. A suggestion tap passes
            // non-empty text, so it always synthesizes a new file.
            if (getArguments().getBoolean("fromsaved") && text.equals("")) {
                // set variable and show the result

                Log.i("create_rLogs","from saved");


                this.finalFile = getArguments().getString("path");
                done(text);
            } else {

                //get name and required variables
                Log.i("create_rLogs","set loading");
                //remove any dialog
                new CustomDialog(mActivity).destroy();

                new CustomDialog(mActivity,getString(R.string.creating_ringtone)).show();
                // init returns right away because engine start-up is asynchronous. The loading
                // dialog stays up until done() cancels it or ErrorHappened runs.
                init(text);
                Log.i("create_rLogs","below init");
            }


        }, 0);
    }

    /**
     * Can be called from the speech engine's or the mixer's worker thread, so every view change is
     * posted to the main looper. The steps run in order: fill and wire the views, load
     * suggestions, show the page, close the loading dialog.
     */
    private void done(String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            findView(text);
            setSimilar();
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            new CustomDialog(mActivity).cancel();
        });
    }

    /**
     * The text comes from the given string when one is passed, otherwise from "finaltext". A
     * passed string has ".mp3" removed, so "Ravi calling.mp3" becomes "Ravi calling".
     */
    private void init(String nameAlsoText) {

        Log.i("create_rLogs","init main " + nameAlsoText);

        if (getArguments() == null) {
            return;
        }

        String text = "";
        if (!nameAlsoText.equals("")) {
            text = nameAlsoText;
            if (text.contains(".mp3")) {
                // remove that
                text = text.replace(".mp3", "");
            }
        } else {
            if (getArguments().getString("finaltext") != null) {
                text = getArguments().getString("finaltext");
            }
        }

        int voice = getArguments().getInt("voice");

        int language = getArguments().getInt("language");

        boolean mix = getArguments().getBoolean("mix");

        boolean asset = getArguments().getBoolean("asset");

        // Source of the background music: an asset path when "asset" is true, otherwise a content
        // URI string.
        String name = getArguments().getString("name");

        int volume = getArguments().getInt("volume");

        initTss(language, voice, text, mix, asset, name, volume);

        Log.i("create_rLogs","intents\n" +
                "  voice " + voice
                + "\n lang " + language +
                " \nmix " + mix +
                "\n asset " + asset +
                "\n name" + name +
                "\n volume " + volume +
                "\n text-" + text);
    }

    /**
     * Every run (first entry, retry or suggestion) creates a fresh engine. All later steps happen
     * in its init callback, because the engine cannot be used before that callback reports
     * SUCCESS.
     */
    private void initTss(int language, int voice, String finalText, boolean mix, boolean asset, String name, int volume) {

        Log.i("create_rLogs","init tss text-" + finalText);

        // Frees the previous engine so only one stays bound to the speech service.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        tts = new TextToSpeech(mActivity, status -> {
            if (status == TextToSpeech.SUCCESS) {

                Log.i("create_rLogs","tss success");

                // Locale and voice must be set before synthesizeToFile is called, or the file
                // would use the engine's defaults.
                setCountryAndVoice(language, voice);

                Log.i("create_rLogs","below c v");

                // The file name is the first 30 characters of the text. A 45-character text keeps
                // characters 0 to 29 and then gets ".mp3" added.
                String finalName = finalText.length() > 30 ? finalText.substring(0, 30) : finalText;

                finalName = finalName + ".mp3";


                Log.i("create_rLogs","folder creation");

                // Without mixing, the speech file is itself the result and goes straight into the
                // app_name folder. With mixing it is an intermediate file placed in
                // app_name/.cache.
                File dir = new File(mActivity.getExternalFilesDir(null), !mix ? getString(R.string.app_name) : getString(R.string.app_name) + "/" + ".cache");


                // Make it, if it doesn't exist
                if (!dir.exists()) {
                    dir.mkdirs();
                } else {
                    // Each mix run empties the cache folder first, so only the new speech file is
                    // left there. The non-mix folder is never cleared, and a file of the same name
                    // is overwritten.
                    if (mix) {
                        File[] files = dir.listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                file.delete();
                            }
                        }
                    }
                }

                final File file = new File(dir.getPath() + "/" + finalName);

                Log.i("create_rLogs","final file path");

                Log.i("create_rLogs","version above");

                // The listener's callbacks arrive on an engine thread, not the main thread, which
                // is why done() and ErrorHappened post back to the UI.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onDone(String utteranceId) {

                        Log.i("create_rLogs","saving done");

                        if (mix) {
                            //mix audio

                            Log.i("create_rLogs","saving, mix");

                            mixSound(file.getPath(),asset,name,volume,finalText);


                        } else {

                            finalFile = file.getAbsolutePath();


                            Log.i("create_rLogs","saving, no mix, finalfile - " + finalFile);

                            done(finalText);
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {


                        Log.i("create_rLogs","saving, error " + utteranceId);


                        ErrorHappened();

                    }
                });

                // Asked for once the listener is in place, so a quick finish is not missed.
                tts.synthesizeToFile(finalText, null, file, "savenomix");
            } else {
                // Reached when the engine itself failed to start, as opposed to failing on one
                // utterance.
                ErrorHappened();

                Toast.makeText(mActivity, "Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Holds the same branch as onDone, but records getPath() rather than getAbsolutePath().
     */
    private void finishTssSave(boolean mix, File file, boolean asset, String name, int volume, String finalText) {
        if (mix) {
            //mix audio
            mixSound(file.getPath(),asset,name,volume,finalText);
        } else {
            finalFile = file.getPath();
            done(finalText);
        }
    }

    /**
     * The mixer inputs here are built from file paths. The music may be an asset or a content URI,
     * so it is first copied into a cache file. Any exception, from opening the stream through
     * starting the mixer, ends in ErrorHappened.
     */
    private void mixSound(String voice_path,boolean asset,String name,int volume,String finalText) {

        try {

            Log.i("create_rLogs","file - " + voice_path);


            //voice audio
            AudioInput voiceAudio = new GeneralAudioInput(voice_path);


            InputStream stream;
            if (asset) {


                Log.i("create_rLogs","open stream asset");

                stream = mActivity.getAssets().open(name);
            } else {

                Log.i("create_rLogs","open stream uri");

                stream = mActivity.getContentResolver().openInputStream(Uri.parse(name));
            }

            Log.i("create_rLogs","after open stream");


            // A fixed name in the app cache; any old copy is deleted and rewritten on each run.
            File tempFile = new File(getActivity().getCacheDir().getPath() + "/ringtone.mp3");


            if (tempFile.exists()) {
                tempFile.delete();
            }


            FileOutputStream fos = new FileOutputStream(tempFile);

            // Copies in 1 KB chunks until read() returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = stream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            //flushing output
            fos.flush();
            stream.close();
            fos.close();

            //music audio
            AudioInput musicAudio = new GeneralAudioInput(tempFile.getPath());

            // Turns a percentage into a gain rounded to one decimal. For example, 37 becomes 0.37,
            // then "0.4", then 0.4f; 100 becomes "1".
            double volumeInDouble = volume / 100.0;

            // US symbols keep '.' as the decimal separator. Float.parseFloat accepts only that, so
            // a locale that uses a comma would make it throw.
            DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

            String volumeInString = decimalFormat.format(volumeInDouble);

            Log.i("vols",volumeInString + " previous " + volume);


            float vol = Float.parseFloat(volumeInString);

            // Small percentages can round to zero. For example, 3 gives 0.03, which becomes "0",
            // and the 0.1 floor is not applied because 3 is not above 6, so the music is muted.
            if (volume > 6 && vol == 0) {
                vol = 0.1f;
            }

            // The speech always stays at full gain; only the music is scaled.
            voiceAudio.setVolume(1f);
            musicAudio.setVolume(vol);


            String finalName = getName(finalText);


            // The mixed result goes into the app_name folder, not .cache, so it lives beside the
            // unmixed results and is not wiped by the next mix run.
            final File outputFile = new File(mActivity.getExternalFilesDir(null), getString(R.string.app_name) + "/" + finalName + ".mp3");


            Log.i("create_rLogs","output file name " + outputFile.getAbsolutePath());

            if (audioMixer != null) {
                audioMixer.release();
                audioMixer = null;
            }


            audioMixer = new AudioMixer(outputFile.getPath());
            audioMixer.addDataSource(voiceAudio);
            audioMixer.addDataSource(musicAudio);

            // PARALLEL makes the voice sound over the music rather than after it.
            audioMixer.setMixingType(AudioMixer.MixingType.PARALLEL);

            audioMixer.setProcessingListener(new AudioMixer.ProcessingListener() {
                @Override
                public void onProgress(final double progress) {
                    // Progress comes as a fraction and is shown as a whole percent. For example,
                    // 0.42 shows the creating_ringtone text followed by "..42%".
                    mActivity.runOnUiThread(() -> {
                        String text = getString(R.string.creating_ringtone) + ".." + (int) (progress * 100) + '%';
                        if (getView() == null) {
                            return;
                        }
                        ((TextView) getView().findViewById(R.id.text)).setText(text);
                    });
                }

                @Override
                public void onEnd() {
                    // done() receives the file name including ".mp3", and findView shows it in the
                    // finaltext field.
                    finalFile = outputFile.getPath();
                    done(new File(finalFile).getName());
                }
            });
            audioMixer.start();
            // processAsync returns at once; the result arrives only through onEnd.
            audioMixer.processAsync();
        } catch (Exception e) {

            Log.i("create_rLogs","error mix " + e.toString());

            ErrorHappened();
        }
    }

    /**
     * Shows a retry dialog on the UI thread. Retry calls createRingtone with "", which starts
     * again from the original arguments. The detail text depends on whether any network is
     * connected, and it is written to R.id.errorText in the fragment's own view.
     */
    private void ErrorHappened() {
        mActivity.runOnUiThread(() -> {

            Dialog dialog = showLayout(R.layout.language_error);
            dialog.findViewById(R.id.btn).setOnClickListener(view1 -> createRingtone("",getView()));

            if (!isConnected()) {
                if (getView() == null) {
                    return;
                }
                ((TextView) getView().findViewById(R.id.errorText)).setText(R.string.error_language_internet_detail);
            } else {
                if (getView() == null) {
                    return;
                }
                ((TextView) getView().findViewById(R.id.errorText)).setText(R.string.error_language_detail);
            }
        });
    }

    private Dialog showLayout(int layoutId) {
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(layoutId);
        dialog.show();
        return dialog;
    }


    /**
     * Picks the base name for the mixed file. Empty text falls back to "finaltext". Anything over
     * 30 characters is cut to the first 30. A null name becomes "MyNameTone_music" followed by the
     * current milliseconds.
     */
    private String getName(String finalText) {

        String name = finalText;
        if (name.equals("")) {
            if (getArguments() == null) {
                return "null argument";
            }
            name = getArguments().getString("finaltext");
        }

        if (name != null && name.length() > 30) {
            name = name.substring(0, 30);
        } else if (name == null) {
            name = "MyNameTone_music" + System.currentTimeMillis();
        }

        return name;
    }


    /**
     * language 1 selects Hindi/India and any other value selects English/US; voice_type 1 selects
     * male and any other value female. The pair picks one of four named voices for setVoice. If
     * the engine does not have that voice, setVoice leaves the locale set just before it in place.
     */
    private void setCountryAndVoice(int language, int voice_type) {

        Log.i("create_rLogs","setting country and voices");

        String language_p = "";
        String nat_p = "";
        if (language == 1) {
            nat_p = "IN";
            language_p = "hi";
        } else {
            nat_p = "US";
            language_p = "en";
        }
        String voice_p = "";
        if (voice_type == 1) {
            voice_p = "male";
        } else {
            voice_p = "female";
        }

        String voicePod = "";

        Locale savedLocale = new Locale(language_p, nat_p);
        tts.setLanguage(new Locale(language_p, nat_p));

        if (language == 0 && voice_type == 1) {
            voicePod = "en-us-x-sfg#male_1-local";
        } else if (language == 1 && voice_type == 0) {
            voicePod = "hi-in-x-cfn#female_1-local";
        } else if (language == 1 && voice_type == 1) {
            voicePod = "hi-in-x-cfn#male_1-local";
        } else {
            voicePod = "en-us-x-sfg#female_1-local";
        }

        // The feature set carries only the gender word chosen above.
        Set<String> sSet = new HashSet<>();
        sSet.add(voice_p);
        // requiresNetworkConnection is false.
        Voice voice = new Voice(voicePod, savedLocale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW,
                false, sSet);

        // Setting the Voice
        tts.setVoice(voice);
    }


    /**
     * Fills the result page and wires its buttons. It is called only from done(), so finalFile is
     * already set when any button can be pressed. An empty text shows the "finaltext" argument;
     * otherwise the given text is shown.
     */
    private void findView(String finalText) {

        if (getView() == null) {
            return;
        }

        View view = getView();

        view.findViewById(R.id.constraint).setVisibility(View.VISIBLE);



        Log.i("textlogs", "" + finalText);

        if (finalText.equals("")) {
            if (getArguments() == null) {
                return;
            }
            if (getArguments().getString("finaltext") != null) {
                TextView t = view.findViewById(R.id.finaltext);
                t.setText(getArguments().getString("finaltext"));
            }
        } else {
            if (getView() == null) {
                return;
            }
            TextView t = view.findViewById(R.id.finaltext);
            t.setText(finalText);
        }

        // click listeners

        view.findViewById(R.id.play).setOnClickListener((view1) -> play());

        // Passes the ringtone path to the contact screen under the "path" extra.
        view.findViewById(R.id.contact).setOnClickListener(view1 -> startActivity(new Intent(mActivity, setringtonecon.class).putExtra("path", finalFile)));

        view.findViewById(R.id.set).setOnClickListener(view1 -> {
            checkSet();
        });

        view.findViewById(R.id.share).setOnClickListener(view1 -> shareRingtone());
    }

    // play

    private void play() {

        if (getView() == null) {
            return;
        }

        try {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }


            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(finalFile);
            mediaPlayer.prepare();
            mediaPlayer.start();


            ((TextView) getView().findViewById(R.id.play)).setText(getString(R.string.playing));


            mediaPlayer.setOnCompletionListener(mp -> {
                if (getView().findViewById(R.id.play) != null) {
                    ((TextView) getView().findViewById(R.id.play)).setText(getString(R.string.play));
                }
            });



        } catch (IOException e) {
            // A missing or unreadable file is only logged, so the button simply does nothing.
            e.printStackTrace();
            Log.i("create_rLogs","player error");
        }
    }

    //add Rating
    private void addRating() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("rating", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("rated", false)) {


            if (getView() == null) {
                return;
            }
            LinearLayout ratingContainer = getView().findViewById(R.id.rating_container);
            LinearLayout ratingLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.rating_layout, new LinearLayout(mActivity));
            ratingLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ratingContainer.addView(ratingLayout);
            // add listeners

            if (getView() == null) {
                return;
            }
            getView().findViewById(R.id.yes).setOnClickListener(view -> saveRating(true));

            getView().findViewById(R.id.no).setOnClickListener(view -> saveRating(false));
        }
    }

    /**
     * Either answer stores rated=true, so the prompt is shown at most once per install; only "yes"
     * opens the Play review flow.
     */
    private void saveRating(boolean yesYouDid) {

        if (yesYouDid) {
            // rated - do

            showRating();
        } else {
            // not rated
            Toast.makeText(getActivity(), "Sorry! We will try to improve.", Toast.LENGTH_SHORT).show();
        }

        if (getView() == null) {
            return;
        }

        ((LinearLayout) getView().findViewById(R.id.rating_container)).removeAllViews();



        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("rating", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("rated", true).apply();
    }

    /**
     * Asks Play Core for review info first and launches the flow only if that request succeeds.
     * The result never tells whether a review was written, so it is only logged.
     */
    private void showRating() {
        try {
            ReviewManager reviewManager = ReviewManagerFactory.create(mActivity);

            Task<ReviewInfo> request = reviewManager.requestReviewFlow();

            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = reviewManager.launchReviewFlow(mActivity, reviewInfo);

                    flow.addOnCompleteListener(flowTask -> Log.i("reviewlogs", "task result " + flowTask.getResult()));
                    Log.i("reviewlogs", "success" + reviewInfo.toString());
                } else {
                    // There was some problem, continue regardless of the result.
                    Log.i("reviewlogs", "error");
                }
            });
        } catch (Exception e) {
            Log.i("reviewl", "error" + e.toString());
        }
    }


    // start Share


    private void shareRingtone() {

        // Shares the file through a FileProvider URI under the authority "<package>.provider". The
        // read grant lets the receiving app open it without storage access.
        Intent share = new Intent(Intent.ACTION_SEND);

        final File path = new File(finalFile);

        // Uri
        Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", path);


        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setDataAndType(contentUri, "audio/*");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(mActivity, getString(R.string.errotry), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * From Android 6.0 the app must hold the system-settings write permission before it can change
     * the ringtone. Without it, the user is sent to grant it instead, and must tap "set" again
     * afterwards.
     */
    private void checkSet() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Settings.System.canWrite(mActivity)) {
                settingDialog(new File(finalFile));
            } else {
                showSettingPermissionDialog();
            }

        } else {
            settingDialog(new File(finalFile));
        }
    }

    /**
     * "Allow" opens the system permission screen; "Cancel" only closes the dialog.
     */
    private void showSettingPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(getString(R.string.permissions));
        builder.setMessage(getString(R.string.modifypermission_required));


        builder.setPositiveButton("Allow", (dialog, which) -> {
            //ok
            request_set_ringtone_permission();
        })
                .setNegativeButton("Cancel", (dialog, which) -> //cancel
                        dialog.cancel());

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }


    /**
     * On 6.0 and later this opens the per-app "modify system settings" screen for this package.
     */
    private void request_set_ringtone_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            this.startActivity(intent);
        } else {
            Intent intent = new Intent("android.permission.WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));

            startActivity(intent);
        }

    }


    /**
     * move_and_set runs synchronously on the main thread right after the dialog is shown, and its
     * result is held back for 2 seconds. On success the dialog shows the tick, closes 1 second
     * later and offers the rating prompt; on failure it shows a toast and closes.
     */
    private void settingDialog(File newName) {

        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.setting_ringtone_new);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);


        dialog.show();

        mover m = new mover();
        boolean success = m.move_and_set(0, 0, newName, mActivity);


        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            if (success) {
                dialog.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.textView).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.settingname)).setText(getString(R.string.successful));
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                        addRating();
                    }
                }, 1000);
            } else {
                Toast.makeText(mActivity, getString(R.string.error), Toast.LENGTH_SHORT).show();
                ((TextView) dialog.findViewById(R.id.settingname)).setText(getString(R.string.errotry));

                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }, 2000);
    }


    /**
     * After onDestroyView's own cleanup the player and engine are already null, so in practice
     * only the mixer is released here.
     */
    private void removeVars() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        if (audioMixer != null) {
            audioMixer.release();
            audioMixer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only pauses output when leaving the screen; nothing is released until onDestroyView.
        stopPlayer();
    }

    /**
     * Stops playback and resets the button label, but keeps the player object; the next play()
     * releases it and makes a new one.
     */
    private void stopPlayer() {

        if (getView() == null) {
            return;
        }

        // stop player
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            if (getView().findViewById(R.id.play) != null)
                ((TextView) getView().findViewById(R.id.play)).setText(R.string.play);
            mediaPlayer.stop();
        }

        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    /**
     * Stops and releases the player, shuts down the engine, then releases the mixer through
     * removeVars.
     */
    @Override
    public void onDestroyView() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        removeVars();

        super.onDestroyView();
    }

    /**
     * On a background thread this builds suggestion texts from database word lists for the chosen
     * language. Each suggestion is " <name> <word>", with the matching prefix put first only when
     * the word contains "None" and not "Hey". The last entry is dropped, and three random entries
     * are shown. Tapping one creates a new ringtone from its text.
     */
    private void setSimilar() {

        View view = getView();

        if (view == null) {
            return;
        }

        Log.i("similarlog","setitng similar");

        if (getArguments() == null) {
            return;
        }
        String name = getArguments().getString("name");

        // A name ending in ".mp3" is a file name, not a person's name, so it is left out of the
        // suggestions.
        if (name != null && name.endsWith(".mp3")) {
            name = "";
        }

            Log.i("similarlog","name not null");

        final String finalName = name;


        final TextView v1 = view.findViewById(R.id.similar1);
        final TextView v2 = view.findViewById(R.id.similar2);
        final TextView v3 = view.findViewById(R.id.similar3);

        new Thread(() -> {

            try {
                // Waits half a second before reading the database so the page can show first.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ArrayList<String> s = new ArrayList<>();


            // Position 0 reads the "english" rows and any other value reads the "hindi" rows, with
            // "_prefix" added for the prefix list.
            int pos = getArguments().getInt("language", 0);
            String language = pos == 0 ? "english" : "hindi";




            // get everything from the database
            String[] prefix = DatabaseClient.getInstance(mActivity).getmAppDatabase()
                    .taskInterface().getSome(language + "_prefix");
            String[] word = DatabaseClient.getInstance(mActivity).getmAppDatabase()
                    .taskInterface().getSome(language);

            for (int i = 0; i < word.length; i++) {

                StringBuilder ss = new StringBuilder();

                // For example, with name "Ravi", word "calling" and no prefix the result is " Ravi
                // calling", leading space included.
                if (prefix.length > i) {
                    if (!word[i].contains("Hey")) {
                        if (word[i].contains("None")) {
                            ss.append(prefix[i]);
                        }
                    }
                }
                ss.append(" ").append(finalName != null ? finalName : "").append(" ").append(word[i]);
                s.add(ss.toString());
            }

            if (s.size() > 0) {
                s.remove(s.size() - 1);
            }


            // The three picks are removed from the list one by one, so no suggestion is shown
            // twice.
            mActivity.runOnUiThread(() -> {
                if (v1 != null && v2 != null && v3 != null) {

                    // 1
                    int p1 = new Random().nextInt(s.size());
                    v1.setText(s.get(p1));
                    s.remove(p1);

                    // 02
                    int p2 = new Random().nextInt(s.size());
                    v2.setText(s.get(p2));
                    s.remove(p2);

                    // 3
                    int p3 = new Random().nextInt(s.size());
                    v3.setText(s.get(p3));


                    //click listeners

                    v1.setOnClickListener(view1 -> {
                        // create
                        createRingtone(v1.getText().toString(),getView());
                    });

                    v2.setOnClickListener(view1 -> {
                        // create
                        createRingtone(v2.getText().toString(),getView());
                    });

                    v3.setOnClickListener(view1 -> {
                        // create
                        createRingtone(v3.getText().toString(),getView());
                    });
                }
            });


        }).start();
    }

    /**
     * True only when an active network exists and reports itself as connected; ErrorHappened uses
     * it to pick the error text.
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
