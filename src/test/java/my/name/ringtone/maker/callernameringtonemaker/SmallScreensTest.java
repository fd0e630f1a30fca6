/*
 * Opens the smaller screens, most with the intent the app uses or by clicking through from the
 * screen before, and checks what each shows and starts. Robolectric stands in for the phone:
 * EngineWithLanguages answers the speech engine's language query, tone registers a file's duration
 * with the shadow MediaPlayer, and open follows the next intent a screen started. The success and
 * mixer tests depend on that media info being registered before a player opens the file.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Help, success, mixer, About, privacy policy and licence screens, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmallScreensTest.EngineWithLanguages.class)
public class SmallScreensTest {
    private Application app;

    /** The phone's speech engine, answering which languages it has. */
    @Implements(TextToSpeech.class)
    public static class EngineWithLanguages extends ShadowTextToSpeech {
        /**
         * A LinkedHashSet keeps US before hi_IN, the order the mixer test expects in its two log
         * lines.
         */
        static final Set<Locale> LANGUAGES = new LinkedHashSet<>(Arrays.asList(Locale.US, new Locale("hi", "IN")));

        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            return LANGUAGES;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = AppHost.agreed();
    }

    /** A stored ringtone that the phone's player knows to last the given time. */
    private File tone(String name, int millis) throws Exception {
        // Writes 2048 zero bytes under MyNameTone in the app's external files directory; the
        // shadow player never decodes them, since addMediaInfo gives it the length to report for
        // that path.
        File tone = new File(app.getExternalFilesDir(null), "MyNameTone/" + name);
        tone.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(tone)) {
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return tone;
    }

    private static Activity open(Activity from) throws Exception {
        return AppHost.follow(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void helpFromHomeListsTitlesAndTexts() throws Exception {
        Activity home = AppHost.launch();
        home.findViewById(R.id.more).performClick();
        Activity help = open(home);

        String[] rows = app.getResources().getStringArray(R.array.help_array);
        assertEquals(rows.length, ((RecyclerView) help.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Only the first three entries are checked as text; the adapter count covers the rest.
        assertTrue(AppHost.texts(help).containsAll(Arrays.asList(rows[0], rows[1], rows[2])));
    }

    @Test
    public void successPlaysCreatesAgainAndGoesHome() throws Exception {
        File tone = tone("Ravi calling.mp3", 3000);
        // As LastPage opens it once the ringtone is set.
        Intent fromLastPage = new Intent(app, SuccessActivity.class).putExtra("path", tone.getPath());
        Activity success = AppHost.follow(fromLastPage);
        assertTrue(AppHost.texts(success).contains(tone.getName()));

        ImageView play = success.findViewById(R.id.play);
        // Each tap toggles the icon, pause while playing and play once paused; getCreatedFromResId
        // names the drawable resource the icon was made from.
        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        success.findViewById(R.id.create_again).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        assertTrue(success.isFinishing());

        // The first success screen has finished, so the same intent is reused to get a second one
        // for the home button.
        Activity again = AppHost.follow(fromLastPage);
        again.findViewById(R.id.home).performClick();
        assertTrue(again.isFinishing());
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(NewHomepage.class.getName(), home.getComponent().getClassName());
    }

    /** Playback that runs to its end turns the icon back to play, and the next tap plays again. */
    @Test
    public void successPlaybackEndShowsPlayAgain() throws Exception {
        File tone = tone("Hi.mp3", 500);
        Activity success = AppHost.follow(new Intent(app, SuccessActivity.class).putExtra("path", tone.getPath()));
        ImageView play = success.findViewById(R.id.play);
        play.performClick();
        // Idling lets the 500 ms tone play to its end, so the icon is back to play without a
        // second tap.
        AppHost.idle();
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** The mixer logs the engine's languages, mixes the voice file with music and plays the mix. */
    @Test
    public void mixerReadsTheEngineLanguagesAndMixesTheVoice() throws Exception {
        // Clearing the log first means only this mixer's lines count toward the two expected ones.
        ShadowLog.clear();
        mixer screen = Robolectric.buildActivity(mixer.class).setup().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine's init callback is called by hand with SUCCESS; the mixer then logs one
        // "langlogs" line per language from EngineWithLanguages.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("langlogs");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.endsWith("loc= en_US") && logs.get(1).msg.endsWith("loc= hi_IN"));

        screen.findViewById(R.id.mix).performClick();
        // Before any input file exists, mixing only shows the "not ex" toast.
        assertEquals("not ex", ShadowToast.getTextOfLatestToast());

        // With -1.mp3 written by AppHost.wav and 0.mp3 given a 1000 ms length, the second tap
        // mixes; until waits for the "done" toast before the output file is checked.
        AppHost.wav(new File(app.getExternalFilesDir(null), "-1.mp3"), AppHost.tone(4000, 3000), 22050);
        File mix = new File(app.getExternalFilesDir(null), "0.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mix.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.findViewById(R.id.mix).performClick();
        AppHost.until(() -> "done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mix.length() > 44);

        screen.findViewById(R.id.play).performClick();
        // Play shows the output file's name and starts the screen's player on it.
        assertEquals("0.mp3", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertTrue(screen.player.isPlaying());
    }

    @Test
    public void settingsOpensAboutWithVersionAndTheLicence() throws Exception {
        Activity settings = AppHost.follow(new Intent(app, NewSetting.class));
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // Row 6 is About and row 4 the licence; each click's intent is followed with open and the
        // new screen's texts searched.
        rows.scrollToPosition(6);
        AppHost.idle();
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertTrue(AppHost.texts(open(settings)).contains("2.0.6"));

        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(AppHost.texts(open(settings)).contains(app.getString(R.string.fonts_license_text)));
    }

    @Test
    public void privacyPolicyOpensFromTheAgreementLink() throws Exception {
        // With the "agree" preferences cleared, launching lands on the agreement screen, whose
        // policy link opens the privacy policy text.
        app.getSharedPreferences("agree", 0).edit().clear().commit();
        Activity agreement = AppHost.launch();
        agreement.findViewById(R.id.policyclick).performClick();
        assertTrue(AppHost.texts(open(agreement)).contains(app.getString(R.string.privacy_policy_text)));
    }
}
