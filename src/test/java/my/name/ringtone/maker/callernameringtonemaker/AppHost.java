package my.name.ringtone.maker.callernameringtonemaker;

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

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Plays Android's part at process start: creates the manifest's providers and follows the launcher's screens. */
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
