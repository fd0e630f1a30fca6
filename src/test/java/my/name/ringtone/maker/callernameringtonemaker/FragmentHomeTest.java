/*
 * Checks NewFragmentsHome, one activity that swaps pages such as home, the found list, the final
 * page, create, saved and help. Each page shows its own set of options-menu positions. A search
 * turns the name into phrase rows. Tapping one asks TextToSpeech to write the phrase to a file,
 * and the final page appears once the test supplies audio and reports the utterance done. Back and
 * up leave one page at a time, and back on home asks to exit. Empty names are refused, and engine
 * failures appear in a retry dialog.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomDialog;

/** NewFragmentsHome, started directly by intent: its pages swapped in through funcId. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    private Application app;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        AppHost.startProviders();
        app = RuntimeEnvironment.getApplication();
        // The phrase lists exist once home has started (util1); this screen only reads them.
        AppHost.seed();
        new CustomDialog(app).destroy();
        home = AppHost.follow(new Intent(app, NewFragmentsHome.class));
    }

    private RecyclerView list() {
        return home.findViewById(R.id.recyclerView);
    }

    /**
     * Returns the positions, not the ids, of visible options-menu items; the tests tell pages
     * apart by this pattern.
     */
    private List<Integer> visibleMenuItems() {
        Menu menu = shadowOf(home).getOptionsMenu();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) shown.add(i);
        return shown;
    }

    @Test
    public void findWithANameMakesTheRingtone() throws Exception {
        ((EditText) home.findViewById(R.id.input)).setText("Ravi");
        home.findViewById(R.id.search).performClick();
        // Polls until the result list has a row.
        until(() -> list() != null && list().getChildCount() > 0);
        TextView first = list().getChildAt(0).findViewById(R.id.textView);
        String phrase = first.getText().toString();
        assertTrue(phrase.contains(" Ravi "));

        // Tapping a phrase starts an engine, which the test then reports ready by hand.
        list().getChildAt(0).performClick();
        AppHost.idle();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The file the engine was asked to write. The test fills it with a generated tone itself,
        // then reports utterance "savenomix" done.
        File asked = engine.getLastSynthesizeToFile();
        assertEquals(phrase, engine.getLastSynthesizeToFileText());
        AppHost.wav(asked, AppHost.tone(800, 8000), 8000);
        engine.getUtteranceProgressListener().onDone("savenomix");
        // The final page is ready once the similar3 variant has text.
        until(() -> ((TextView) home.findViewById(R.id.similar3)).getText().length() > 0);

        // The file is the phrase cut to 30 characters plus .mp3, inside MyNameTone. A 12-character
        // phrase keeps all 12, while a 45-character one keeps the first 30.
        assertEquals(new File(app.getExternalFilesDir(null), "MyNameTone/" + phrase.substring(0, Math.min(30, phrase.length())) + ".mp3"), asked);
        assertTrue(AppHost.texts(home).contains(phrase));
        // The variants also carry the name.
        assertTrue(((TextView) home.findViewById(R.id.similar1)).getText().toString().contains("Ravi"));
    }

    @Test
    public void createHandsNameAndTextToTheFinalPage() throws Exception {
        home.findViewById(R.id.create_new).performClick();
        AppHost.idle();
        // The create page shows only menu positions 8 to 10.
        assertEquals(Arrays.asList(8, 9, 10), visibleMenuItems());
        ((EditText) home.findViewById(R.id.enterName)).setText("Ravi");
        ((EditText) home.findViewById(R.id.edittext)).setText("please pick up");
        home.findViewById(R.id.create).performClick();
        AppHost.idle();

        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Name and text are joined with one space before synthesis.
        assertEquals("Ravi please pick up", engine.getLastSynthesizeToFileText());
        // Voice 0 is the first choice, "Female": the female voice, labelled female.
        assertEquals("en-us-x-sfg#female_1-local", engine.getCurrentVoice().getName());
        assertEquals(Collections.singleton("female"), engine.getCurrentVoice().getFeatures());
    }

    @Test
    public void savedOpensAStoredFileWithoutSynthesising() throws Exception {
        File folder = new File(app.getExternalFilesDir(null), "MyNameTone");
        folder.mkdirs();
        // Creates a 3000-byte file to list, beside a zero-byte one.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "Hello Ravi.mp3"))) {
            out.write(new byte[3000]);
        }
        File empty = new File(folder, "empty.mp3");
        empty.createNewFile();

        home.findViewById(R.id.saved).performClick();
        AppHost.idle();
        // The saved page shows only menu position 7.
        assertEquals(Arrays.asList(7), visibleMenuItems());
        // One row: the empty file is deleted instead of listed, and the other shows as 2Kb.
        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(AppHost.texts(home).containsAll(Arrays.asList("Hello Ravi.mp3", "2Kb")));
        assertFalse(empty.exists());

        list().getChildAt(0).performClick();
        AppHost.idle();
        until(() -> ((TextView) home.findViewById(R.id.similar3)).getText().length() > 0);
        assertEquals("Hello Ravi.mp3", ((TextView) home.findViewById(R.id.finaltext)).getText().toString());
        // Opening a saved file creates no TextToSpeech engine at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void helpListsAndBackAtHomeAsksToExit() throws Exception {
        home.findViewById(R.id.help).performClick();
        AppHost.idle();
        String[] rows = app.getResources().getStringArray(R.array.help_array);
        // Help lists at least the first two help_array entries.
        assertTrue(AppHost.texts(home).containsAll(Arrays.asList(rows[0], rows[1])));

        // The first back leaves help for home, titled MyNameTone; the second, on home, opens the
        // exit dialog.
        home.onBackPressed();
        AppHost.idle();
        assertEquals("MyNameTone", home.getTitle().toString());
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Confirming exit finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(home.isFinishing());
    }

    /** Back and up each take one page off, and every page shows its own menu items. */
    @Test
    public void backAndUpWalkBackToHome() throws Exception {
        ((EditText) home.findViewById(R.id.input)).setText("Ravi");
        home.findViewById(R.id.search).performClick();
        until(() -> list() != null && list().getChildCount() > 0);
        list().getChildAt(0).performClick();
        AppHost.idle();
        assertNotNull(home.findViewById(R.id.finaltext));

        // Back from the final page returns to the found list, which shows only menu position 6.
        home.onBackPressed();
        until(() -> list() != null && list().getChildCount() > 0);
        assertEquals(Arrays.asList(6), visibleMenuItems());

        // Up, the action bar's home item, goes from the list to home and its positions 0 to 5.
        shadowOf(home).clickMenuItem(android.R.id.home);
        AppHost.idle();
        assertNotNull(home.findViewById(R.id.create_new));
        assertEquals("MyNameTone", home.getTitle().toString());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), visibleMenuItems());
    }

    /** Empty names are refused on home and create; an engine failure shows the error and Retry asks again. */
    @Test
    public void refusalsAndEngineErrors() throws Exception {
        // Searching with no name sets the input error and leaves the page unchanged.
        home.findViewById(R.id.search).performClick();
        AppHost.idle();
        assertEquals(app.getString(R.string.enter_your_name), ((EditText) home.findViewById(R.id.input)).getError().toString());

        home.findViewById(R.id.create_new).performClick();
        AppHost.idle();
        home.findViewById(R.id.create).performClick();
        // Create with no name is refused before any engine is made.
        assertEquals(app.getString(R.string.enter_your_name), ((EditText) home.findViewById(R.id.enterName)).getError().toString());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        ((EditText) home.findViewById(R.id.enterName)).setText("Ravi");
        home.findViewById(R.id.create).performClick();
        AppHost.idle();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // An engine that fails to start brings up the error dialog and an "Error" toast.
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.ERROR);
        AppHost.idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // Retry shuts down the failed engine and builds a new one.
        error.findViewById(R.id.btn).performClick();
        AppHost.idle();
        ShadowTextToSpeech again = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(first).isShutdown());
        again.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A synthesis error on the retried engine brings up a second dialog with its own retry
        // button.
        again.getUtteranceProgressListener().onError("savenomix");
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog().findViewById(R.id.btn) != null);
    }
}
