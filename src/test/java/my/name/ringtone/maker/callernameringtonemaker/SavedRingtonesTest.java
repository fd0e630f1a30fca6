/*
 * Tests the saved-ringtones screen reached from home's share button. Files in MyNameTone and in
 * the older "Name ringtone" folder under external files are listed by name and whole kilobytes,
 * opened on LastPage without a new speech engine, rescanned on refresh and removed by a confirmed
 * delete all. openSaved clicks through home and waits until either the list or the empty screen is
 * up, since the screen shows one or the other. rows reads only the list's attached children, which
 * covers the few files each test makes.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Saved ringtones, opened from home's "share" button. */
@RunWith(RobolectricTestRunner.class)
public class SavedRingtonesTest {
    private Activity home;
    /**
     * MyNameTone under external files, the folder the app saves into; the older folder is built
     * inside the test.
     */
    private File ownFolder;

    @Before
    public void setUp() throws Exception {
        home = AppHost.home(R.id.english);
        ownFolder = new File(home.getExternalFilesDir(null), "MyNameTone");
    }

    /**
     * Creates missing folders first, then writes the given number of zero bytes.
     */
    private static File file(File folder, String name, int bytes) throws IOException {
        folder.mkdirs();
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    private Activity openSaved() throws Exception {
        home.findViewById(R.id.share).performClick();
        Activity saved = AppHost.follow(shadowOf(home).getNextStartedActivity());
        // Either view marks the scan as done: recyclerView when files exist, create_new when none
        // do.
        until(() -> saved.findViewById(R.id.recyclerView) != null || saved.findViewById(R.id.create_new) != null);
        return saved;
    }

    /** Each row as "name size". */
    private static Set<String> rows(RecyclerView list) {
        // A set, so row order does not matter to the checks.
        Set<String> out = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.size)).getText());
        return out;
    }

    @Test
    public void savedRingtones() throws Exception {
        File own = file(ownFolder, "Hi Sam.mp3", 3000);
        File empty = file(ownFolder, "empty.mp3", 0);
        File old = file(new File(home.getExternalFilesDir(null), "Name ringtone"), "old.mp3", 1500);
        // Both folders are listed with whole Kb; the empty file is dropped.
        Activity saved = openSaved();
        RecyclerView list = AppHost.list(saved);
        // Sizes are rounded down: 3000 / 1024 gives 2Kb and 1500 / 1024 gives 1Kb.
        assertEquals(Set.of("Hi Sam.mp3 2Kb", "old.mp3 1Kb"), rows(list));
        // Zero-byte files are deleted by the scan, not just left out of the list.
        assertFalse(empty.exists());

        // A tap opens LastPage on the stored file; no engine is started.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString().equals(own.getName()))
                list.getChildAt(i).performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        // The path extra points at the stored file, so LastPage shows it instead of synthesizing.
        assertEquals(own.getPath(), intent.getStringExtra("path"));
        Activity last = AppHost.follow(intent);
        assertEquals(own.getName(), ((TextView) last.findViewById(R.id.finaltext)).getText().toString());
        // No speech engine was created anywhere in this test.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Refresh rescans; delete all (confirmed) empties both folders and shows the empty screen.
        file(ownFolder, "new.mp3", 1024);
        shadowOf(saved).clickMenuItem(R.id.refresh);
        // 1024 bytes is exactly 1Kb.
        assertTrue(rows(AppHost.list(saved)).contains("new.mp3 1Kb"));

        shadowOf(saved).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both folders are emptied by the confirmed delete.
        until(() -> ownFolder.listFiles().length == 0 && !old.exists());
        // With nothing left, the list view is gone and the empty screen's create button is shown.
        assertNull(saved.findViewById(R.id.recyclerView));
        saved.findViewById(R.id.create_new).performClick();
        assertEquals(NewCreateRingtone.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFilesAndCancelledDelete() throws Exception {
        // With no saved file (and no old folder) the empty screen shows and "delete all" is hidden.
        Activity saved = openSaved();
        assertNotNull(saved.findViewById(R.id.create_new));
        // Delete all is hidden while there is nothing to delete.
        assertFalse(shadowOf(saved).getOptionsMenu().findItem(R.id.delete).isVisible());

        // "No" in the confirmation keeps the files and their list.
        File own = file(ownFolder, "Hi Sam.mp3", 3000);
        // A new visit is opened because the first one showed the empty screen.
        Activity again = openSaved();
        shadowOf(again).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(own.exists());
        // After "No" the list is unchanged.
        assertEquals(Set.of("Hi Sam.mp3 2Kb"), rows(AppHost.list(again)));
    }
}
