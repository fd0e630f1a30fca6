/*
 * Drives the settings list from outside with Robolectric: each row is clicked, and the intent it
 * starts is read back from the activity's shadow or followed to the screen it opens. The language
 * row is checked last because choosing a language finishes the settings screen, stores the choice
 * and starts home again. A fresh settings screen must then show the stored choice without
 * relaunching anything.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings screen (NewSetting) as home's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.agreed();
    }

    /**
     * Position is the adapter index (0 app details, 1 write settings, 2 language, 3 privacy
     * policy, 4 licence, 5 mail, 6 about); id 0 clicks the whole row, any other id clicks that
     * child view. Returns the next intent the screen started, or null if it started none.
     */
    private static Intent clickRow(Activity settings, int position, int id) {
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // Scrolling and idling first lets the row be laid out, because
        // findViewHolderForAdapterPosition gives null for a row that is not.
        rows.scrollToPosition(position);
        AppHost.idle();
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndLanguageRelaunchesHome() throws Exception {
        Activity settings = AppHost.follow(new Intent(app, NewSetting.class));

        Intent details = clickRow(settings, 0, R.id.btn);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getData().toString());
        Intent write = clickRow(settings, 1, R.id.btn);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        assertEquals("package:" + app.getPackageName(), write.getData().toString());
        assertEquals(privacy_policy.class.getName(), clickRow(settings, 3, 0).getComponent().getClassName());
        assertEquals(License.class.getName(), clickRow(settings, 4, 0).getComponent().getClassName());
        Intent mail = clickRow(settings, 5, 0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        Activity about = AppHost.follow(clickRow(settings, 6, 0));
        assertEquals("2.0.6", ((TextView) about.findViewById(R.id.version)).getText().toString());

        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        rows.scrollToPosition(2);
        AppHost.idle();
        Spinner language = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.spinner);
        assertEquals("English", language.getSelectedItem());
        // getNextStartedActivity removes each intent it returns, so null here means binding the
        // language row started nothing by itself.
        assertNull(shadowOf(settings).getNextStartedActivity());
        language.setSelection(1);
        AppHost.idle();
        // Spinner index 1 is stored as the "language" int in the "agree" preferences, and the
        // screen then finishes and starts home in Hindi.
        assertEquals(1, app.getSharedPreferences("agree", 0).getInt("language", 0));
        assertTrue(settings.isFinishing());
        Activity home = AppHost.follow(shadowOf(settings).getNextStartedActivity());
        assertEquals("रिंगटोन बनाएँ", ((TextView) home.findViewById(R.id.create_new)).getText().toString());

        Activity hindiSettings = AppHost.follow(new Intent(app, NewSetting.class));
        rows = hindiSettings.findViewById(R.id.recyclerView);
        rows.scrollToPosition(2);
        AppHost.idle();
        assertEquals("Hindi", ((Spinner) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.spinner)).getSelectedItem());
        assertNull(shadowOf(hindiSettings).getNextStartedActivity());
    }
}
