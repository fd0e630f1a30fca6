/*
 * Drives the home screen through Robolectric for an app already past agreement and language
 * choice, and checks where each button and menu item leads and when the two badges show.
 * launchHome builds the activity from the package's launch intent. clickAndGetStarted and
 * clickMenu return the next intent the activity started, so most clicks are checked by the class
 * name of the screen they would open, without following them. The saved badge depends on a visit
 * to the create screen, the new badge on a file in the app-named folder, and the language dialog
 * on a stored preference that restarts home.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Home screen (NewHomepage) for a user who agreed and picked a language: its buttons, badges and menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Application prepared in setUp; the launch intent, preferences and external files all come
     * from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.agreed();
    }

    /**
     * Builds from the package's launch intent, so the manifest's launcher entry must resolve;
     * setup() runs create, start and resume before the idle step.
     */
    private ActivityController<NewHomepage> launchHome() {
        ActivityController<NewHomepage> home = Robolectric.buildActivity(NewHomepage.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppHost.idle();
        return home;
    }

    /**
     * Gives null when the click started nothing, and screen() then throws a NullPointerException
     * instead of a readable assertion failure.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreensAndBadgesFollowTheirRules() throws Exception {
        ActivityController<NewHomepage> controller = launchHome();
        NewHomepage home = controller.get();
        View saved = home.findViewById(R.id.saved);
        // Hidden while the create screen has never been opened.
        assertEquals(View.GONE, saved.getVisibility());

        assertEquals(NewCreateRingtone.class.getName(), screen(clickAndGetStarted(home, R.id.create_new)));
        AppHost.idle();
        // One visit to the create screen is enough to reveal the saved button on return.
        assertEquals(View.VISIBLE, saved.getVisibility());

        Intent more = clickAndGetStarted(home, R.id.saved);
        assertEquals(MoreActivity.class.getName(), screen(more));
        AppHost.seeded();
        Activity moreActivity = AppHost.follow(more);
        Spinner list = moreActivity.findViewById(R.id.text_list_spinner);
        // The phrase list is filled later, so the test polls for an adapter before reading its
        // items.
        AppHost.until(() -> list.getAdapter() != null);
        List<Object> phrases = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) phrases.add(list.getAdapter().getItem(i));
        assertTrue(phrases.contains("Someone is calling you"));
        // The preview text follows whatever the spinner has selected at start.
        assertEquals(list.getSelectedItem(), ((TextView) moreActivity.findViewById(R.id.ringtoneText)).getText().toString());

        // Button ids do not match the screens they open: help opens FindRingtone, share opens
        // SavedRingtones and more opens HelpActivity. The class-name checks keep this mapping
        // fixed.
        assertEquals(FindRingtone.class.getName(), screen(clickAndGetStarted(home, R.id.help)));
        assertEquals(SavedRingtones.class.getName(), screen(clickAndGetStarted(home, R.id.share)));
        assertEquals(HelpActivity.class.getName(), screen(clickAndGetStarted(home, R.id.more)));
        assertEquals(privacy_policy.class.getName(), screen(clickAndGetStarted(home, R.id.search_container)));
        Intent share = clickAndGetStarted(home, R.id.extra_container);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share_text string, a space, and the store address ending in the
        // package name.
        assertEquals(app.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        View newBadge = home.findViewById(R.id.new_icon);
        // The new badge is decided on resume, so pause and resume make it look again after the
        // file appears.
        controller.pause().resume();
        assertEquals(View.GONE, newBadge.getVisibility());
        // The badge looks for tone.mp3 inside a folder named after app_name under external files;
        // createNewFile returns false if the file already exists.
        assertTrue(new File(new File(app.getExternalFilesDir(null), app.getString(R.string.app_name)), "tone.mp3").createNewFile());
        controller.pause().resume();
        assertEquals(View.VISIBLE, newBadge.getVisibility());

        // A fresh home instance still shows saved, so the visit is remembered beyond one activity.
        assertEquals(View.VISIBLE, launchHome().get().findViewById(R.id.saved).getVisibility());
    }

    @Test
    public void menuOpensItsScreensAndLanguageRestartsHome() throws Exception {
        NewHomepage home = launchHome().get();
        Menu menu = shadowOf(home).getOptionsMenu();
        assertFalse(menu.findItem(R.id.action_more).isVisible());

        assertEquals(NewSetting.class.getName(), screen(clickMenu(home, R.id.setting)));
        assertEquals(HelpActivity.class.getName(), screen(clickMenu(home, R.id.help)));
        assertEquals(privacy_policy.class.getName(), screen(clickMenu(home, R.id.privacy)));
        assertEquals(FindRingtone.class.getName(), screen(clickMenu(home, R.id.search)));
        Intent feedback = clickMenu(home, R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        // Choosing Hindi closes the dialog, stores language 1 in the "agree" preferences, finishes
        // this home and starts a new one.
        clickMenu(home, R.id.language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.hindi).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, app.getSharedPreferences("agree", 0).getInt("language", 0));
        assertTrue(home.isFinishing());
        Activity hindiHome = AppHost.follow(shadowOf(home).getNextStartedActivity());
        // The restarted home is laid out in Hindi, checked through the create button's label.
        assertEquals("रिंगटोन बनाएँ", ((TextView) hindiHome.findViewById(R.id.create_new)).getText().toString());

        clickMenu(hindiHome, R.id.exit);
        assertTrue(hindiHome.isFinishing());
    }

    /**
     * Same pattern as clickAndGetStarted, but for an options-menu item.
     */
    private static Intent clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }
}
