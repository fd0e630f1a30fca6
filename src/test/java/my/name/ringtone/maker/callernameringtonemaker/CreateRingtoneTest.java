/*
 * Checks the create screen, a RecyclerView whose rows are reached by adapter position. Row 0 is
 * the title spinner, 1 the name entry, 2 the phrase spinner, 3 the language spinner, 4 a spinner
 * whose count drops to 1 for Hindi, 5 the spoken preview, and 6 holds play and create. Each test
 * waits until row 6 is bound, then picks entries, idles the looper and reads the preview. Playing
 * or creating needs the TextToSpeech engine to have reported ready. engineReady sends that signal
 * to the latest instance, and it is sent again after a language change.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.dao;
import static my.name.ringtone.maker.callernameringtonemaker.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The create screen opened from home's create_new. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CreateRingtoneTest {

    /**
     * Returns null for a position the RecyclerView has not laid out, which lets until() poll for
     * rows to appear.
     */
    private static View row(Activity activity, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Precondition: the row must already be bound, because row() gives null otherwise.
     */
    private static Spinner spinner(Activity activity, int position) {
        return row(activity, position).findViewById(R.id.select);
    }

    /** The engine reports it is ready, as a phone's TTS service does. */
    static void engineReady() {
        // Must come after the screen has made its engine; idling afterwards lets the screen act on
        // the ready state.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHost.idle();
    }

    /** Opens the create screen as home does, on the seeded lists. */
    private static Activity openCreate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Phrase lists are seeded and notification permission granted before the screen starts.
        AppHost.seed();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity create = AppHost.follow(new Intent(app, NewCreateRingtone.class));
        // Row 6 is the last row, and once it exists the name can be typed.
        until(() -> row(create, 6) != null);
        ((EditText) row(create, 1).findViewById(R.id.enterName)).setText("Ravi");
        AppHost.idle();
        return create;
    }

    private static String preview(Activity create) {
        return ((TextView) row(create, 5).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void busyEngineRefusesAndOnlyHindiErrorsWarn() throws Exception {
        Activity create = openCreate();
        // Both taps come before the engine is ready, so each is refused.
        row(create, 6).findViewById(R.id.play).performClick();
        row(create, 6).findViewById(R.id.create).performClick();
        // A refusal shows the wait toast, speaks nothing and starts no screen.
        assertEquals(create.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertNull(shadowOf(create).getNextStartedActivity());

        engineReady();
        UtteranceProgressListener speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener();
        // Errors are reported by utterance id: "0" brings up no alert dialog, while "1" shows one.
        speech.onError("0");
        AppHost.idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        speech.onError("1");
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lastEntriesMeanNoTitleAndOwnText() throws Exception {
        Activity create = openCreate();
        engineReady();
        String[] english = dao(tasks -> tasks.getSome("english"));
        Spinner title = spinner(create, 0);
        // The last title entry stands for no title, so the preview begins with the space before
        // the name.
        title.setSelection(title.getCount() - 1);
        AppHost.idle();
        assertEquals(" Ravi " + english[0], preview(create));

        Spinner main = spinner(create, 2);
        // Choosing the last phrase entry opens TextList and resets the spinner to position 0,
        // which leaves the preview as it was.
        main.setSelection(main.getCount() - 1);
        AppHost.idle();
        assertEquals(TextList.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.getSelectedItemPosition());
        assertEquals(" Ravi " + english[0], preview(create));
    }

    @Test
    public void buildPlayAndCreate() throws Exception {
        // Arrives through home, with English chosen at first start.
        Activity home = AppHost.home(R.id.english);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        home.findViewById(R.id.create_new).performClick();
        Activity create = AppHost.follow(shadowOf(home).getNextStartedActivity());
        until(() -> row(create, 6) != null);
        engineReady();

        String[] english = dao(tasks -> tasks.getSome("english"));
        // The phrase spinner lists every English phrase, in the order getSome returns them.
        assertEquals(english.length, spinner(create, 2).getCount());
        assertEquals(english[0], spinner(create, 2).getItemAtPosition(0));
        ((EditText) row(create, 1).findViewById(R.id.enterName)).setText("Ravi");
        AppHost.idle();
        String preview = preview(create);
        // The preview is the selected title, then " Ravi ", then the first phrase.
        assertEquals(spinner(create, 0).getSelectedItem() + " Ravi " + english[0], preview);
        row(create, 6).findViewById(R.id.play).performClick();
        // Play speaks exactly the preview text.
        assertEquals(preview, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Language position 1 switches to Hindi; the wait covers both the phrase spinner and row
        // 4's spinner refilling.
        spinner(create, 3).setSelection(1);
        String[] hindi = dao(tasks -> tasks.getSome("hindi"));
        until(() -> spinner(create, 4).getCount() == 1 && hindi[0].equals(spinner(create, 2).getItemAtPosition(0)));
        // The ready signal is sent again to the latest engine instance.
        engineReady();
        preview = preview(create);
        assertTrue(preview.contains(" Ravi " + hindi[0]));
        row(create, 6).findViewById(R.id.create).performClick();
        Intent last = shadowOf(create).getNextStartedActivity();
        assertEquals(LastPage.class.getName(), last.getComponent().getClassName());
        // LastPage receives language 1 for the Hindi selection, voice 0, the exact preview text
        // and the typed name.
        assertEquals(1, last.getIntExtra("language", 0));
        assertEquals(0, last.getIntExtra("voice", -1));
        assertEquals(preview, last.getStringExtra("finaltext"));
        assertEquals("Ravi", last.getStringExtra("name"));
    }
}
