/*
 * Plays and mixes audio to test spoken ringtones. onCreate starts a TextToSpeech engine that only
 * logs languages, then wires three buttons. The mix button combines the voice file "-1.mp3" from
 * the app's external files folder with the bundled asset "3.mp3" on a new thread through
 * AudioMixer. Each output is named by a counter kept in the "num" preferences. When a mix ends,
 * its output is stored in the file field, which the play button reads. The player, mixer and
 * engine fields each keep one instance, and the old one is released before a new one is made.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import zeroonezero.android.audio_mixer.AudioMixer;
import zeroonezero.android.audio_mixer.input.AudioInput;
import zeroonezero.android.audio_mixer.input.GeneralAudioInput;

/**
 * Activity that plays and mixes audio files. On creation it starts a TextToSpeech engine that
 * logs the languages it offers, and wires the play and mix buttons.
 */
public class mixer extends AppCompatActivity {

    /**
     * Output of the latest finished mix. It stays null until the first mix ends, so the play
     * button shows the toast until then.
     */
    File file;
    TextView textView;

    private TextToSpeech _tss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixer);
        testlanguages();
        testmix();
    }

    @Override
    protected void onDestroy() {
        if (_tss != null) {
            _tss.shutdown();
            _tss = null;
        }
        super.onDestroy();
    }


    private void testmix() {
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existence is checked as well as null because the path is set when mixing ends,
                // and the file may have been removed since.
                if (file != null && file.exists()) {
                    textView.setText(file.getName());
                    play(file);
                } else {
                    Toast.makeText(getApplicationContext(), "not ex", Toast.LENGTH_SHORT).show();
                }

            }
        });


        findViewById(R.id.mix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice input is always "-1.mp3", and mixing starts only if that file exists.
                File voiceFile = new File(getExternalFilesDir(null), "-1.mp3");
                if (voiceFile.exists()) {
                    audio(voiceFile);
                } else {
                    Toast.makeText(getApplicationContext(), "not ex", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.play1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File voiceFile = new File(getExternalFilesDir(null), "-1.mp3");

                // There is no existence check here: a missing file makes setDataSource throw
                // IOException, which play catches and prints.
                play(voiceFile);
            }
        });

        textView = findViewById(R.id.text);
    }


    private void testlanguages() {
        if (_tss != null) {
            _tss.shutdown();
            _tss = null;
        }
        // The callback runs once the engine has bound. It logs the default locale whatever the
        // status, and lists the engine's languages only on SUCCESS.
        _tss = new TextToSpeech(this, (int status) -> {
            Log.i("langlogs1", Locale.getDefault().getCountry() + "  lan " + Locale.getDefault().getDisplayLanguage());
            if (status == TextToSpeech.SUCCESS) {


                for (Locale locale : _tss.getAvailableLanguages()) {
                    Log.i("langlogs", locale.getDisplayLanguage() + "  loc= " + locale);
                }
            }
        });
    }

    MediaPlayer player;

    /**
     * The previous player is released first, so only one plays at a time. prepare is synchronous
     * and blocks the calling UI thread until the file is ready.
     */
    private void play(File f) {
        if (player != null) {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        try {

            player.setDataSource(f.getPath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            // On failure nothing plays, and the unstarted player stays in the field until the next
            // call releases it.
            e.printStackTrace();
        }
    }


    AudioMixer _mixer;

    private void audio(File voiceFile) {

        Toast.makeText(getApplicationContext(), "mixing", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {


                try {


                    if (_mixer != null) {
                        _mixer.release();
                        _mixer = null;

                    }

                    AudioInput audioInput1 = new GeneralAudioInput(voiceFile.getPath());


                    // The asset is copied to a cache file because GeneralAudioInput takes a path.
                    // Any old copy is deleted first.
                    InputStream input = getAssets().open("3.mp3");
                    File _cache_file=new File(getCacheDir().getPath()+"/ringtone.mp3");
                    if (_cache_file.exists()){
                        _cache_file.delete();
                    }
                    FileOutputStream output = new FileOutputStream(_cache_file);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns the bytes filled, up to 1024, or -1 at the end. Writing only
                    // len bytes keeps the short last chunk from repeating old buffer data.
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.flush();
                    input.close();
                    output.close();
                    AudioInput audioInput2 = new GeneralAudioInput(_cache_file.getPath());

                    // With "num" at 0 the output is "0.mp3". The next line stores 1, so the
                    // following mix writes "1.mp3".
                    File f = new File(getExternalFilesDir(null), getnumber() + ".mp3");

                    String outputMix = f.getPath();


                    SharedPreferences _pref = getSharedPreferences("num", MODE_PRIVATE);
                    // apply writes to disk in the background but updates the in-memory value at
                    // once, so the next getnumber sees the new count.
                    _pref.edit().putInt("num", getnumber() + 1).apply();

                    _mixer = new AudioMixer(outputMix);


                    // The background track is mixed at half volume, the voice at full volume
                    audioInput2.setVolume(0.5f);
                    audioInput1.setVolume(1.0f);

                    // Background first, voice second. PARALLEL plays both from the start.
                    _mixer.addDataSource(audioInput2);
                    _mixer.addDataSource(audioInput1);


                    // Both inputs play at the same time
                    _mixer.setMixingType(AudioMixer.MixingType.PARALLEL);

                    // Logs progress and keeps the output file once mixing ends
                    _mixer.setProcessingListener(new AudioMixer.ProcessingListener() {

                        @Override
                        public void onProgress(final double progress) {
                            // Progress is logged times 100, so 0.25 appears as 25.0.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Log.i("merger_logs", (progress * 100) + "");
                                }
                            });
                        }

                        @Override
                        public void onEnd() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // file is set on the UI thread, the same thread the play
                                    // button's click handler runs on.
                                    file = new File(outputMix);
                                    _mixer.release();
                                    Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_SHORT).show();

                                }
                            });
                        }


                    });


                    _mixer.start();

                    // Launch the mixing process
                    _mixer.processAsync();


                } catch (Exception e) {
                    // Any failure, such as a missing asset or an I/O error, is only logged. No
                    // toast is shown, and file keeps its previous value.
                    Log.i("merger_logs", e.toString());
                }

            }
        }).start();
    }

    /**
     * Returns 0 when no count has been stored yet.
     */
    private int getnumber() {
        SharedPreferences _pref = getSharedPreferences("num", MODE_PRIVATE);

        return _pref.getInt("num", 0);
    }

    private void audioplayer() {

    }
}
