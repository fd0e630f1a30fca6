/*
 * Checks the fancy-text screen, opened with a text extra and five variant extras. The main text's
 * copy button puts the text on the clipboard and relabels itself, and share sends it by
 * ACTION_SEND. The WhatsApp button is shown only when the com.whatsapp package is installed.
 * Tapping a variant opens a popup menu whose copy and share act on that variant alone, and its
 * WhatsApp entry is hidden when the package is absent.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** FancyTextOption, opened as fancyAdapter opens it: the tapped text plus five variants. */
@RunWith(RobolectricTestRunner.class)
public class FancyTextTest {
    private static final String TEXT = "Ravi ka phone aaya";
    private Application app;
    private Intent intent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        intent = new Intent(app, FancyTextOption.class).putExtra("text", TEXT);
        // Extras similar1 to similar5 carry "Variant 1" to "Variant 5".
        for (int i = 1; i <= 5; i++) intent.putExtra("similar" + i, "Variant " + i);
    }

    private String clipboard() {
        // Reads the first item of the primary clip, where copy puts its text.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copyAndShareTheText() throws Exception {
        Activity screen = AppHost.follow(intent);
        assertTrue(AppHost.texts(screen).containsAll(Arrays.asList(TEXT, "Variant 1", "Variant 5")));

        TextView copy = screen.findViewById(R.id.copy);
        copy.performClick();
        assertEquals(TEXT, clipboard());
        // After copying, the button's own label reads the copied string.
        assertEquals(app.getString(R.string.copied), copy.getText().toString());

        screen.findViewById(R.id.share).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppShowsOnlyWhenInstalled() throws Exception {
        // This first screen is opened with no WhatsApp package installed.
        assertEquals(View.GONE, AppHost.follow(intent).findViewById(R.id.whatsApp).getVisibility());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The package is installed in the shadow package manager, and a fresh screen is opened
        // afterwards to see it.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        Activity screen = AppHost.follow(intent);
        View button = screen.findViewById(R.id.whatsApp);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // The send is aimed at WhatsApp by its package name.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A variant's menu acts on that variant, and hides its WhatsApp entry without WhatsApp. */
    @Test
    public void variantMenuActsOnTheVariant() throws Exception {
        Activity screen = AppHost.follow(intent);
        // similar3 holds "Variant 3".
        screen.findViewById(R.id.similar3).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertFalse(menu.findItem(R.id.whatsapp).isVisible());

        // The listener is called directly with the menu's items, as a tap on them would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.copy));
        assertEquals("Variant 3", clipboard());
        // Copying from the menu confirms with a toast rather than by relabelling a button.
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.share));
        assertEquals("Variant 3", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
