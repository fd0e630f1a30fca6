/*
 * Checks the music path: MoreActivity previews the ringtone text over a chosen track and passes
 * that choice on, and LastPage mixes the synthesized voice with the track into the saved file.
 * Shadow media players are collected in players as they are created. Data sources built from asset
 * descriptors are keyed by their first bytes, so two descriptors of one asset compare equal. mix
 * plays the engine's part for LastPage and reads back the written file. assertMix recomputes every
 * sample from the voice, the track and the expected volume, so any change to mixing, length or
 * clipping shows here.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MoreActivity previews text with music and LastPage mixes them into a file. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private Application app;
    /**
     * Shadow players in creation order; the last one is the player a click just made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.startProviders();
        app = RuntimeEnvironment.getApplication();
        AppHost.seed();
        // Registered before any activity starts, so no player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A bundled track is known by its first bytes, wherever its descriptor points.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // Reads 64 bytes at the descriptor's offset; a positional channel read leaves the
            // stream position alone.
            ByteBuffer head = ByteBuffer.allocate(64);
            try { new FileInputStream(fd).getChannel().read(head, offset); } catch (IOException e) { throw new RuntimeException(e); }
            // The key uses only those bytes, so descriptors for the same asset data give equal
            // data sources whatever descriptor or length they carry.
            return "fd:" + Arrays.toString(head.array());
        });
    }

    /**
     * Each call opens a new descriptor; matching the player's source relies on the transform set
     * in setUp.
     */
    private DataSource asset(String name) throws IOException {
        try (AssetFileDescriptor fd = app.getAssets().openFd(name)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    /** The 16-bit samples of a WAV file with a plain 44-byte header. */
    static short[] samples(InputStream in) throws IOException {
        byte[] b = in.readAllBytes();
        // Drops the header and any odd last byte: 1045 bytes give (1045 - 44) / 2 = 500 samples.
        short[] s = new short[(b.length - 44) / 2];
        // Little-endian, as WAV stores 16-bit PCM.
        ByteBuffer.wrap(b, 44, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    @Test
    public void musicFromCreateScreen() throws Exception {
        NewCreateRingtone create = Robolectric.buildActivity(NewCreateRingtone.class).setup().get();
        // The name field sits in a recycler row, so the loop keeps scrolling and waits until that
        // row is bound.
        AppHost.until(() -> {
            RecyclerView rows = create.findViewById(R.id.recyclerView);
            if (rows != null && rows.getAdapter() != null) rows.scrollToPosition(1);
            return create.findViewById(R.id.enterName) != null;
        });
        ((EditText) create.findViewById(R.id.enterName)).setText("Ravi");
        ((RecyclerView) create.findViewById(R.id.recyclerView)).scrollToPosition(6);
        AppHost.idle();
        // The music menu item hands the built text on in "finaltext".
        shadowOf(create).clickMenuItem(R.id.music);
        Intent toMusic = shadowOf(create).getNextStartedActivity();
        String text = toMusic.getStringExtra("finaltext");
        // The chosen phrase is built around the entered name, with spaces on both sides.
        assertTrue(text, text.contains(" Ravi "));

        MoreActivity music = Robolectric.buildActivity(MoreActivity.class, toMusic).setup().get();
        AppHost.until(() -> music.findViewById(R.id.play) != null);
        assertEquals(text, ((TextView) music.findViewById(R.id.ringtoneText)).getText().toString());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The preview engine has to be initialised before play can speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ((Spinner) music.findViewById(R.id.spinner1)).setSelection(1);
        ((SeekBar) music.findViewById(R.id.pitch)).setProgress(30);
        // Gives the shadow player a 2000 ms length for log1.mp3, the asset at index 1 of spinner1,
        // so the player can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(asset("log1.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        music.findViewById(R.id.play).performClick();
        // Play both speaks the text and starts the selected track.
        assertEquals(text, shadowOf(tts).getLastSpokenText());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(asset("log1.mp3"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        music.findViewById(R.id.create).performClick();
        Intent toLast = shadowOf(music).getNextStartedActivity();
        // The pitch bar's progress travels as the "volume" extra, here 30.
        assertEquals(30, toLast.getIntExtra("volume", 0));
        assertTrue(toLast.getBooleanExtra("mix", false));
        // With "asset" true, "name" is an asset file name; for phone music it is a URI string
        // instead.
        assertTrue(toLast.getBooleanExtra("asset", false));
        assertEquals("log1.mp3", toLast.getStringExtra("name"));

        short[] voice = AppHost.tone(30000, 8000);
        // The asset is parsed by samples, so it is treated as a 44-byte header followed by 16-bit
        // samples; volume 30 becomes the factor 0.3.
        assertMix(voice, samples(app.getAssets().open("log1.mp3")), 0.3f, mix(toLast, voice));
    }

    @Test
    public void phoneMusicFromHome() throws Exception {
        // show_list makes the phrase spinner appear on this screen.
        Intent fromHome = new Intent(app, MoreActivity.class).putExtra("show_list", true).putExtra("language", 0);
        MoreActivity music = Robolectric.buildActivity(MoreActivity.class, fromHome).setup().get();
        AppHost.until(() -> music.findViewById(R.id.text_list_spinner) != null
                && ((Spinner) music.findViewById(R.id.text_list_spinner)).getAdapter() != null);
        Spinner texts = music.findViewById(R.id.text_list_spinner);
        texts.setSelection(2);
        AppHost.idle();
        // Choosing a phrase puts it into the preview text.
        assertEquals(texts.getItemAtPosition(2), ((TextView) music.findViewById(R.id.ringtoneText)).getText().toString());

        music.findViewById(R.id.select_music).performClick();
        // Select music asks for content through a result request.
        Intent pick = shadowOf(music).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fbeat.wav");
        short[] beat = AppHost.tone(50000, 4000);
        File file = AppHost.wav(new File(app.getCacheDir(), "beat.wav"), beat, 22050);
        // The resolver answers the picked URI with the WAV written just above.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        shadowOf(music).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.idle();
        // After the result, both the button and the music spinner show the picked file's name.
        assertEquals("beat.wav", ((TextView) music.findViewById(R.id.select_music)).getText().toString());
        assertEquals("beat.wav", ((Spinner) music.findViewById(R.id.spinner1)).getSelectedItem());

        music.findViewById(R.id.create).performClick();
        Intent toLast = shadowOf(music).getNextStartedActivity();
        // The default of true makes a missing extra fail the check.
        assertEquals(false, toLast.getBooleanExtra("asset", true));
        assertEquals(picked.toString(), toLast.getStringExtra("name"));
        short[] voice = AppHost.tone(30000, 8000);
        // With the bar untouched, the picked track is mixed at half volume.
        assertMix(voice, beat, 0.5f, mix(toLast, voice));
    }

    /** LastPage's "#.#" volume: 4 % mutes the music, 47 % plays it at half. */
    @Test
    public void volumeRounding() throws Exception {
        short[] voice = AppHost.tone(30000, 8000);
        short[] track = samples(app.getAssets().open("log2.mp3"));
        Intent toLast = new Intent(app, LastPage.class).putExtra("finaltext", "Ravi calling").putExtra("mix", true)
                .putExtra("asset", true).putExtra("name", "log2.mp3");
        // 4 / 100 = 0.04 formats as 0.0, so the track adds nothing to the voice.
        assertMix(voice, track, 0f, mix(new Intent(toLast).putExtra("volume", 4), voice));
        // 47 / 100 = 0.47 formats as 0.5.
        assertMix(voice, track, 0.5f, mix(new Intent(toLast).putExtra("volume", 47), voice));
    }

    private static void assertMix(short[] voice, short[] music, float volume, short[] mixed) {
        // The output runs as long as the longer input; the shorter one counts as silence past its
        // end.
        assertEquals(Math.max(voice.length, music.length), mixed.length);
        for (int i = 0; i < mixed.length; i++) {
            double sum = (i < voice.length ? voice[i] : 0) + (i < music.length ? music[i] * (double) volume : 0);
            // The sum is rounded, then clamped to 16 bits: 30000 + 10000 × 0.5 = 35000 gives
            // 32767.
            assertEquals("sample " + i, Math.max(-32768, Math.min(32767, Math.round(sum))), mixed[i]);
        }
    }

    /** Opens LastPage as Create does, plays the engine writing the voice, and returns the mixed file's samples. */
    private short[] mix(Intent toLast, short[] voice) throws Exception {
        // Remembered so the wait below sees LastPage's own engine, not one left over from
        // MoreActivity.
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        LastPage last = Robolectric.buildActivity(LastPage.class, toLast).setup().get();
        AppHost.until(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != before);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        File asked = shadowOf(tts).getLastSynthesizeToFile();
        // Writes the voice into the file the engine was asked for.
        AppHost.wav(asked, voice, 22050);
        shadowOf(tts).getUtteranceProgressListener().onDone("savenomix");
        // Filled suggestions mark that the mixed file has been written.
        AppHost.until(() -> SetRingtoneTest.shown(last));
        String name = ((TextView) last.findViewById(R.id.finaltext)).getText().toString();
        // The page shows the file's name as its final text, and the file sits under MyNameTone.
        File out = new File(app.getExternalFilesDir(null), "MyNameTone/" + name);
        return samples(Files.newInputStream(out.toPath()));
    }
}
