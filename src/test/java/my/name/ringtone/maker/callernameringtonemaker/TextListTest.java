/*
 * Works the user's own ringtone texts end to end: from home to the create screen, through its
 * "add" menu item to the text list, and back. Row 0 of the list is an input row with a text field
 * and an add button, and texts start at row 1, newest first; the helpers read and click those
 * rows. Each add or delete is checked both in the stored Task rows read through AppHost.dao and in
 * the adapter count, and each is polled with until.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.list;
import static my.name.ringtone.maker.callernameringtonemaker.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.databases.Task;

/** Own texts, added and deleted, opened from the create screen's "add" item. */
@RunWith(RobolectricTestRunner.class)
public class TextListTest {
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The user has allowed notifications, so the create screen does not ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        home = AppHost.home(R.id.english);
    }

    /**
     * Returns one language's stored texts in the DAO's order, where index 0 is the newest text the
     * user added.
     */
    private static List<Task> task(String language) {
        return AppHost.dao(tasks -> tasks.getTask(language));
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text)).getText().toString();
    }

    private static View delete(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.delete);
    }

    /**
     * Types the text into input row 0 and taps its add button; an empty text only shows the
     * inputtext toast.
     */
    private static void add(RecyclerView list, String text) {
        View input = list.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) input.findViewById(R.id.edittext)).setText(text);
        input.findViewById(R.id.add).performClick();
    }

    private static Activity openTexts(Activity create) throws Exception {
        list(create);
        shadowOf(create).clickMenuItem(R.id.add);
        return AppHost.follow(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void ownTexts() throws Exception {
        home.findViewById(R.id.create_new).performClick();
        Activity texts = openTexts(AppHost.follow(shadowOf(home).getNextStartedActivity()));
        RecyclerView list = list(texts);
        add(list, "");
        assertEquals(texts.getString(R.string.inputtext), ShadowToast.getTextOfLatestToast());
        // Re-adding row 1's own text is refused with the alreadyadded toast, so new texts are
        // matched against the listed ones.
        add(list, text(list, 1));
        assertEquals(texts.getString(R.string.alreadyadded), ShadowToast.getTextOfLatestToast());
        // A new text is saved, and one the user just added can be deleted at once. Each change
        // reaches the list (and its toast) in a block posted from a worker thread; wait for it.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The count before adding is the baseline: one add makes it rows + 1, and deleting that
        // text brings it back to rows.
        int rows = adapter.getItemCount();
        add(list, "Sam, your phone is ringing");
        until(() -> "Sam, your phone is ringing".equals(task("english").get(0).get_text()));
        until(() -> adapter.getItemCount() == rows + 1);
        assertEquals(texts.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        // Row 1 is the text just added, so this deletes it.
        delete(list, 1).performClick();
        until(() -> !"Sam, your phone is ringing".equals(task("english").get(0).get_text()));
        until(() -> adapter.getItemCount() == rows);
        // A second text is kept so it can be found again after leaving the screen.
        add(list, "Sam, pick up");
        until(() -> "Sam, pick up".equals(task("english").get(0).get_text()));
        until(() -> adapter.getItemCount() == rows + 1);

        // Back on the create screen the newest text is offered first.
        texts.onBackPressed();
        // Back starts the create screen, whose main spinner in row 2 lists the newest text at
        // index 0.
        Activity create = AppHost.follow(shadowOf(texts).getNextStartedActivity());
        Spinner main = list(create).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select);
        assertEquals("Sam, pick up", main.getAdapter().getItem(0));

        // Seeded texts can't be deleted; the user's can.
        Activity again = openTexts(create);
        list = list(again);
        assertEquals("Sam, pick up", text(list, 1));
        // Row 1 holds the user's text and row 2 a seeded one, whose delete button is GONE.
        assertEquals(View.GONE, delete(list, 2).getVisibility());
        delete(list, 1).performClick();
        until(() -> !"Sam, pick up".equals(task("english").get(0).get_text()));

        // The language menu switches to the Hindi list.
        again.findViewById(R.id.language).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's rows are the menu items; the Hindi one is found by its id, not its position,
        // and clicked.
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItemImpl) menu.getItemAtPosition(i)).getItemId() == R.id.hindi)
                menu.performItemClick(null, i, 0);
        // Waits until no view with the recyclerView id remains before reading the reloaded Hindi
        // list from the same activity.
        until(() -> again.findViewById(R.id.recyclerView) == null);
        assertEquals(task("hindi").get(0).get_text(), text(list(again), 1));
        assertEquals(again.getString(R.string.hindi), ((TextView) again.findViewById(R.id.language)).getText().toString());
    }

    @Test
    public void listRules() throws Exception {
        home.findViewById(R.id.create_new).performClick();
        Activity create = AppHost.follow(shadowOf(home).getNextStartedActivity());
        // The create screen's last text, "Add your own text", opens this screen instead of being chosen.
        Spinner main = list(create).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select);
        // Selecting the last item opens the text list, and the spinner's selection then goes back
        // to 0.
        main.setSelection(main.getCount() - 1);
        list(create);
        AppHost.idle();
        assertEquals(0, main.getSelectedItemPosition());
        Activity texts = AppHost.follow(shadowOf(create).getNextStartedActivity());

        // Rows are numbered from 1 and leave that option out.
        RecyclerView list = list(texts);
        List<Task> english = task("english");
        // Example: with 5 english Task rows the adapter has 5 rows, the input row plus 4 texts,
        // because the last stored row is the "add" option; row 4 then shows index 3.
        assertEquals(english.size(), list.getAdapter().getItemCount());
        // Numbering starts at 1 on the first text row, below the input row.
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.number)).getText());
        assertEquals(english.get(english.size() - 2).get_text(), text(list, english.size() - 1));

        // Up leads back to the create screen.
        shadowOf(texts).clickMenuItem(android.R.id.home);
        assertEquals(NewCreateRingtone.class.getName(), shadowOf(texts).getNextStartedActivity().getComponent().getClassName());
    }
}
