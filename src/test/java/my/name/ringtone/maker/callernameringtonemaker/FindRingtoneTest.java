/*
 * Checks the find screen reached from home's help button. A name is typed and searched, and each
 * row joins a prefix, the name and a phrase from the DAO lists for the shown language. Tapping a
 * row hands the row text, the name and the language index to LastPage. Changing language, or
 * searching again from the menu, rebuilds the list, so the test waits for the old list to go
 * before reading the new one.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Phrases found by name, opened from home's "help" button. */
@RunWith(RobolectricTestRunner.class)
public class FindRingtoneTest {
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = AppHost.home(R.id.english);
    }

    private static String[] some(String language) {
        // Reads a phrase list from the DAO by its language key.
        return AppHost.dao(tasks -> tasks.getSome(language));
    }

    /**
     * Types the name and searches; an empty name is refused rather than listed.
     */
    private Activity openFind(String name) throws Exception {
        home.findViewById(R.id.help).performClick();
        Activity find = AppHost.follow(shadowOf(home).getNextStartedActivity());
        ((EditText) find.findViewById(R.id.input)).setText(name);
        find.findViewById(R.id.search).performClick();
        return find;
    }

    private static List<String> rows(RecyclerView list) {
        // Reads only the rows the RecyclerView has laid out as children.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        return out;
    }

    @Test
    public void findByName() throws Exception {
        Activity find = openFind("");
        // An empty search sets the enter_your_name error on the input.
        assertEquals(find.getString(R.string.enter_your_name), ((EditText) find.findViewById(R.id.input)).getError().toString());

        ((EditText) find.findViewById(R.id.input)).setText("Sam");
        find.findViewById(R.id.search).performClick();
        // The first row is the first English prefix, then " Sam ", then the first English phrase.
        assertEquals(some("english_prefix")[0] + " Sam " + some("english")[0], rows(AppHost.list(find)).get(0));

        shadowOf(find).clickMenuItem(R.id.language);
        ShadowDialog.getLatestDialog().findViewById(R.id.hindi).performClick();
        // Waits until the English list is gone from the screen before reading the Hindi one.
        until(() -> find.findViewById(R.id.recyclerView) == null);
        RecyclerView hindi = AppHost.list(find);
        assertEquals(some("hindi_prefix")[0] + " Sam " + some("hindi")[0], rows(hindi).get(0));

        hindi.getChildAt(1).performClick();
        Intent last = shadowOf(find).getNextStartedActivity();
        assertEquals(LastPage.class.getName(), last.getComponent().getClassName());
        // Row 1 hands on its own text, the name and language 1 for Hindi.
        assertEquals(rows(hindi).get(1), last.getStringExtra("finaltext"));
        assertEquals("Sam", last.getStringExtra("name"));
        assertEquals(1, last.getIntExtra("language", 0));
    }

    @Test
    public void phraseRules() throws Exception {
        Activity find = openFind("Sam");
        String[] texts = some("english");
        List<String> found = rows(AppHost.list(find));
        // "Hey" phrases and phrases past the 15 prefixes get none; the oldest phrase is never offered.
        assertTrue(found.contains(" Sam Hey son, Pick up my call"));
        // Rows keep phrase order, so row 15 is phrase 15 with nothing in front of the name.
        assertEquals(" Sam " + texts[15], found.get(15));
        // There is one row fewer than phrases, and the last row is the second-last phrase. With 27
        // English phrases that gives 26 rows ending on texts[25].
        assertEquals(texts.length - 1, found.size());
        assertEquals(" Sam " + texts[texts.length - 2], found.get(found.size() - 1));

        // The menu's search asks for another name and lists it in the language shown.
        shadowOf(find).clickMenuItem(R.id.search);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("Ann");
        ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
        until(() -> find.findViewById(R.id.recyclerView) == null);
        // The new name is listed in English, the language still shown.
        assertEquals(some("english_prefix")[0] + " Ann " + texts[0], rows(AppHost.list(find)).get(0));
    }
}
