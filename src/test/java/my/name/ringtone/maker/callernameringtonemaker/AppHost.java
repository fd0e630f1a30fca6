package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.utilities.TaskInterface;
import my.name.ringtone.maker.callernameringtonemaker.utilities.util1;

/** Plays Android's part at process start: creates the manifest's providers and follows the launcher's screens;
 * and the waits, DAO reads and engine output the tests share. */
public final class AppHost {
    private AppHost() {}

    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process starts with these caches empty; the sandbox keeps them across tests.
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Starts the launcher activity and follows each screen it opens until one stays. */
    public static Activity launch() throws Exception {
        startProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(intent);
    }

    /** Starts the screen of the intent and, while the current screen opens another of this app, goes on to it. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        for (int i = 0; i < 5 && intent != null && intent.getComponent() != null; i++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper until the condition holds, for up to 6 s; fails if it never does. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs a query of the app's DAO off the main thread, as Room requires. */
    public static <T> T dao(Function<TaskInterface, T> query) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return CompletableFuture.supplyAsync(() -> query.apply(DatabaseClient.getInstance(app)
                    .getmAppDatabase().taskInterface())).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the phrase lists are seeded: all 144 rows. */
    public static void seeded() {
        until(() -> dao(tasks -> tasks.getAll().size()) == 144);
    }

    /** Seeds the phrase lists as home does at start. */
    public static void seed() {
        new util1().addToDatabase(RuntimeEnvironment.getApplication());
        seeded();
    }

    /** A user who has agreed and picked a language, at process start. */
    public static Application agreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("agree", 0).edit().putBoolean("agree", true).putBoolean("language_shown", true).commit();
        startProviders();
        return app;
    }

    /** A first start: agree, pick the language (R.id.english or R.id.hindi), land on home once it has seeded. */
    public static Activity home(int languageButton) throws Exception {
        Activity agree = launch();
        agree.findViewById(R.id.agreeBtn).performClick();
        Activity picker = follow(shadowOf(agree).getNextStartedActivity());
        assertTrue(picker instanceof LanguageActivity);
        picker.findViewById(languageButton).performClick();
        Activity home = follow(shadowOf(picker).getNextStartedActivity());
        seeded();
        return home;
    }

    /** Waits for the screen's list and lays all its rows out, as if the screen held them all. */
    public static RecyclerView list(Activity activity) {
        until(() -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    /** Writes a 16-bit mono PCM WAV file, as the TTS engine does. */
    public static File wav(File file, short[] samples, int rate) throws IOException {
        file.getParentFile().mkdirs();
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(b.array()); }
        return file;
    }

    /** n samples of a sine tone. */
    public static short[] tone(int n, int amplitude) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) s[i] = (short) (amplitude * Math.sin(i / 10.0));
        return s;
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
