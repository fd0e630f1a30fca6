package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.databases.Task;
import my.name.ringtone.maker.callernameringtonemaker.utilities.TaskInterface;

/** Issue 2's start and the first start of issue 7: agreement, language picker, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /** A clean start: agree, pick the language (R.id.english or R.id.hindi), land on home once it has seeded. */
    static Activity agreeAndPick(int languageButton) throws Exception {
        Activity agree = AppHost.launch();
        agree.findViewById(R.id.agreeBtn).performClick();
        Activity picker = AppHost.follow(shadowOf(agree).getNextStartedActivity());
        assertTrue(picker instanceof LanguageActivity);
        picker.findViewById(languageButton).performClick();
        Activity home = AppHost.follow(shadowOf(picker).getNextStartedActivity());
        await(() -> dao(tasks -> tasks.getAll().size()) >= 144);
        return home;
    }

    /** Runs a query of the app's DAO off the main thread, as Room requires. */
    static <T> T dao(Function<TaskInterface, T> query) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> query.apply(DatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                    .getmAppDatabase().taskInterface())).get(5, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /** Idles the main looper until the condition holds, for up to 5 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    @Test
    public void launcherLandsOnAgreement() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof agreeornot);
        assertTrue(AppHost.texts(activity).contains(activity.getString(R.string.agree)));
    }

    @Test
    public void agreeThenHindiOpensHomeInHindi() throws Exception {
        Activity home = agreeAndPick(R.id.hindi);

        Application app = RuntimeEnvironment.getApplication();
        Configuration hindi = new Configuration(app.getResources().getConfiguration());
        hindi.setLocale(new Locale("hi"));
        String create = app.createConfigurationContext(hindi).getString(R.string.create_ringtone);
        assertTrue(home instanceof NewHomepage);
        assertTrue(AppHost.texts(home).contains(create));
        SharedPreferences agreePrefs = app.getSharedPreferences("agree", 0);
        assertTrue(agreePrefs.getBoolean("agree", false));
        assertTrue(agreePrefs.getBoolean("language_shown", false));
        assertEquals(1, agreePrefs.getInt("language", 0));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("NameTone"));
    }

    @Test
    public void homeSeedsPhrasesOnce() throws Exception {
        dao(tasks -> { tasks.getAll().forEach(tasks::delete); return null; });
        agreeAndPick(R.id.english);

        assertTrue(AppHost.launch() instanceof NewHomepage);
        Thread.sleep(1000);
        List<Task> rows = dao(TaskInterface::getAll);
        assertEquals(144, rows.size());
        List<String> english = new ArrayList<>();
        for (Task task : rows) if (task.get_language().equals("english")) english.add(0, task.get_text());
        assertEquals(27, english.size());
        assertEquals(english, Arrays.asList(dao(tasks -> tasks.getSome("english"))));
    }
}
