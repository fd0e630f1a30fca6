/*
 * Follows a first start: the launcher shows the agreement screen, and agreeing then picking Hindi
 * opens home in Hindi. That path saves the choices in the "agree" preferences and creates the
 * NameTone notification channel. A further test empties the phrase table, starts home twice and
 * checks that the table is filled once. It also checks that getSome returns the English phrases in
 * reverse of getAll's order.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.dao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import my.name.ringtone.maker.callernameringtonemaker.databases.Task;
import my.name.ringtone.maker.callernameringtonemaker.utilities.TaskInterface;

/** The app's first start: agreement, language picker, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void launcherLandsOnAgreement() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof agreeornot);
        assertTrue(AppHost.texts(activity).contains(activity.getString(R.string.agree)));
    }

    @Test
    public void agreeThenHindiOpensHomeInHindi() throws Exception {
        Activity home = AppHost.home(R.id.hindi);

        Application app = RuntimeEnvironment.getApplication();
        // Copies the current configuration with a Hindi locale to resolve create_ringtone as the
        // Hindi screen should show it.
        Configuration hindi = new Configuration(app.getResources().getConfiguration());
        hindi.setLocale(new Locale("hi"));
        String create = app.createConfigurationContext(hindi).getString(R.string.create_ringtone);
        assertTrue(home instanceof NewHomepage);
        assertTrue(AppHost.texts(home).contains(create));
        // The agreement, the shown language picker and language index 1 for Hindi are all stored
        // under "agree".
        SharedPreferences agreePrefs = app.getSharedPreferences("agree", 0);
        assertTrue(agreePrefs.getBoolean("agree", false));
        assertTrue(agreePrefs.getBoolean("language_shown", false));
        assertEquals(1, agreePrefs.getInt("language", 0));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("NameTone"));
    }

    @Test
    public void homeSeedsPhrasesOnce() throws Exception {
        // Deletes every phrase row so the count reflects only what home inserts.
        dao(tasks -> { tasks.getAll().forEach(tasks::delete); return null; });
        AppHost.home(R.id.english);

        // A second start skips the agreement and goes straight to home.
        assertTrue(AppHost.launch() instanceof NewHomepage);
        // Gives the inserts a second to finish before counting.
        Thread.sleep(1000);
        List<Task> rows = dao(TaskInterface::getAll);
        // 144 rows after two starts means the lists were written once, not twice.
        assertEquals(144, rows.size());
        List<String> english = new ArrayList<>();
        // Inserting at index 0 reverses getAll's order, and the assertion below needs
        // getSome("english") to match that reversed list.
        for (Task task : rows) if (task.get_language().equals("english")) english.add(0, task.get_text());
        assertEquals(27, english.size());
        assertEquals(english, Arrays.asList(dao(tasks -> tasks.getSome("english"))));
    }
}
