/*
 * Runs the result screen with the extras the create screen sends, then acts as the speech engine
 * through the Robolectric text-to-speech shadow. Playing the engine means reporting init, writing
 * a WAV into the file it was asked for and signalling completion. synthesize is the shared step.
 * The tests then check the made file's path, the five suggestions, the retry button after engine
 * errors, and sharing through the app's own content provider. Each step reads the latest engine
 * instance, so a retry shows up as a new instance.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Collections;

/** The result page (LastPage) started with the intent NewCreateRingtone builds. */
@RunWith(RobolectricTestRunner.class)
public class LastPageTest {
    /**
     * Longer than 30 characters, so the saved file name uses only its first 30.
     */
    private static final String TEXT = "Mr. Ravi Someone is calling you, pick up the phone";
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startProviders();
        app = RuntimeEnvironment.getApplication();
        AppHost.seed();
    }

    /**
     * Always the most recently created engine; after a retry this is the new one.
     */
    private static ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** As the engine: ready, then the asked file written and the utterance done; waits for the suggestions. */
    private static File synthesize(Activity last, String expectedText) throws Exception {
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The text asked for is checked only after onInit, since the page asks for synthesis once
        // the engine is ready.
        assertEquals(expectedText, engine().getLastSynthesizeToFileText());
        File file = engine().getLastSynthesizeToFile();
        // Fills the asked file with sound the way the engine would, so LastPage has audio to keep.
        AppHost.wav(file, AppHost.tone(1600, 8000), 16000);
        // Completion is reported under the "savenomix" utterance id.
        engine().getUtteranceProgressListener().onDone("savenomix");
        // The fifth suggestion is filled last, so waiting on it means the page has finished its
        // work.
        until(() -> last.findViewById(R.id.similar5) != null && text(last, R.id.similar5).length() > 0);
        return file;
    }

    private Activity start() throws Exception {
        // voice 0 gives the voice whose only feature is "female", as asserted below.
        return AppHost.follow(new Intent(app, LastPage.class).putExtra("language", 0).putExtra("voice", 0)
                .putExtra("finaltext", TEXT).putExtra("name", "Ravi"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void makesRingtoneAndSuggestionMakesAnother() throws Exception {
        Activity last = start();
        File file = synthesize(last, TEXT);
        assertEquals(Collections.singleton("female"), engine().getCurrentVoice().getFeatures());

        assertEquals(TEXT, text(last, R.id.finaltext));
        // The saved name is the text's first 30 characters plus .mp3, inside MyNameTone under
        // external files.
        assertEquals(new File(app.getExternalFilesDir(null), "MyNameTone/" + TEXT.substring(0, 30) + ".mp3"), file);
        // Larger than a bare 44-byte WAV header, so sample data was kept.
        assertTrue(file.length() > 44);
        for (int id : new int[]{R.id.similar1, R.id.similar2, R.id.similar3, R.id.similar4, R.id.similar5}) {
            // Every suggestion carries the name from the "name" extra, surrounded by spaces.
            assertTrue(text(last, id).contains(" Ravi "));
        }

        String suggestion = text(last, R.id.similar1);
        last.findViewById(R.id.similar1).performClick();
        AppHost.idle();
        // Tapping a suggestion starts synthesis again with the suggestion's text on the same page.
        File second = synthesize(last, suggestion);
        assertEquals(suggestion, text(last, R.id.finaltext));
        assertEquals(new File(app.getExternalFilesDir(null), "MyNameTone"), second.getParentFile());
        // min keeps substring in range for suggestions shorter than 30 characters, which are used
        // whole.
        assertTrue(second.getName().startsWith(suggestion.substring(0, Math.min(30, suggestion.length()))));
    }

    @Test
    public void engineErrorsShowErrorScreenAndRetryTriesAgain() throws Exception {
        Activity last = start();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // An init failure alone brings up the retry button.
        engine().getOnInitListener().onInit(TextToSpeech.ERROR);
        AppHost.idle();
        assertTrue(last.findViewById(R.id.btn).isShown());

        last.findViewById(R.id.btn).performClick();
        AppHost.idle();
        // Retry builds a new engine rather than reusing the failed one.
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // An error after a successful init also falls back to the retry button.
        engine().getUtteranceProgressListener().onError("savenomix");
        AppHost.idle();
        assertTrue(last.findViewById(R.id.btn).isShown());

        last.findViewById(R.id.btn).performClick();
        AppHost.idle();
        synthesize(last, TEXT);
        assertEquals(TEXT, text(last, R.id.finaltext));
    }

    @Test
    public void shareSendsFileThroughOwnProvider() throws Exception {
        Activity last = start();
        File file = synthesize(last, TEXT);
        last.findViewById(R.id.share).performClick();

        Intent share = shadowOf(last).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI from the provider at the package name plus ".provider", not
        // a file URI.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            // The provider answers with the file's name and byte size as openable columns.
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
