/*
 * Hosts the app's pages as fragments in one frame: it starts on the home page and switches pages
 * when fragments call funcId or send. Each switch replaces the frame content, pushes a back stack
 * entry, sets the title, and usually changes which of the first eleven options-menu items are
 * visible through showNHideMenu and getPageMenu. Back and up navigation pop the stack and, on
 * reaching home, restore the home title, arrow and menu. When there is nothing to pop, back asks
 * before exiting, while up closes right away. showNHideMenu reads _menu, so onCreateOptionsMenu
 * must run before any page switch that changes the menu.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import my.name.ringtone.maker.callernameringtonemaker.fragments.HomeFragment;
import my.name.ringtone.maker.callernameringtonemaker.fragments.LastPageFragment;
import my.name.ringtone.maker.callernameringtonemaker.fragments.createRingtoneFragment;
import my.name.ringtone.maker.callernameringtonemaker.fragments.findRingtonesFragment;
import my.name.ringtone.maker.callernameringtonemaker.fragments.helpFragment;
import my.name.ringtone.maker.callernameringtonemaker.fragments.savedRingtoneFragment;
import my.name.ringtone.maker.callernameringtonemaker.models.fragmentToHome;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomDialog;
import my.name.ringtone.maker.callernameringtonemaker.utilities.savedInterface;

public class NewFragmentsHome extends AppCompatActivity implements fragmentToHome, savedInterface {

    /**
     * Set in onCreate; the back handlers still check it for null before use.
     */
    private FragmentManager _fragmentManager;
    /**
     * Stays null until onCreateOptionsMenu runs, and showNHideMenu dereferences it without a
     * check.
     */
    private Menu _menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("MyNameTone");
        setContentView(R.layout.activity_new_fragments_home);

        _fragmentManager = getSupportFragmentManager();
        // The home page is not added to the back stack, so a stack count of zero means home is
        // showing.
        _fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, new HomeFragment())
                .commit();
    }

    private void replaceFragment(Fragment frag, String tagVal) {
        if (getSupportActionBar() != null){
            // Every pushed page shows the up arrow; the back handlers turn it off again on the way
            // back to home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        _fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, frag)
                .addToBackStack(tagVal)
                .commit();
    }

    @Override
    public void funcId(int id, Intent modelIntent) {
        switch (id) {
            case 0://Create Ringtone
                setTitle(getString(R.string.create_ringtone));
                replaceFragment(new createRingtoneFragment(), "createRingtone");
                showNHideMenu(2);
                break;
            case 1://Saved Ringtone
                setTitle(getString(R.string.saved_ringtones));
                replaceFragment(new savedRingtoneFragment(), "saved");
                showNHideMenu(3);
                break;
            case 2://Help
                setTitle(getString(R.string.help));
                replaceFragment(new helpFragment(), "help");
                break;
            case 3://Find Ringtone matching name
                setTitle(getString(R.string.select_ringtone));
                // A missing "name" extra is passed as an empty string.
                replaceFragment(new findRingtonesFragment()
                                .newInstance((modelIntent.getStringExtra("name") != null) ?  modelIntent.getStringExtra("name") : ""),
                        "find");
                showNHideMenu(1);
                break;
            case 4://Final page
                // The final page is built from the intent, so a null intent keeps the current
                // page.
                if (modelIntent == null){
                    return;
                }
                replaceFragment(new LastPageFragment().newInstance(modelIntent), "final");
                break;
        }
    }

    @Override
    public void send(Intent intent) {
        // A saved row opens on the final page.
        funcId(4, intent);
    }

    @Override
    public boolean onSupportNavigateUp() {

        if (_fragmentManager != null && _fragmentManager.getBackStackEntryCount() > 0) {
            _fragmentManager.popBackStack();

            // popBackStack only queues the pop, so the count still includes the entry being
            // removed; a count of 1 therefore means the user is returning to home.
            if (_fragmentManager.getBackStackEntryCount() == 1) {
                if (getSupportActionBar() != null){
                    setTitle("MyNameTone");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    showNHideMenu(0);
                }
            }
        } else {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.destroy();
            super.onBackPressed();
        }


        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (_fragmentManager != null && _fragmentManager.getBackStackEntryCount() > 0) {
            _fragmentManager.popBackStack();

            if (_fragmentManager.getBackStackEntryCount() == 1) {
                if (getSupportActionBar() != null){
                    setTitle("MyNameTone");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    showNHideMenu(0);
                }
            }


            if (_fragmentManager.getFragments().size() > 1){
                int index =_fragmentManager.getBackStackEntryCount();
                Fragment f = _fragmentManager.getFragments().get(index - 1);
                f.getTag();
            }
        }else{
            // Nothing is left to pop, so the home page is showing and leaving asks for
            // confirmation first.
            exitDialog();
        }
    }

    private void exitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Do you want to close this app")
                .setPositiveButton("Exit", (dialog, which) -> {
                    CustomDialog customDialog = new CustomDialog(this);
                    customDialog.destroy();
                    finish();
                }
                )
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel()
                )
                .create()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.whole,menu);
        // The menu is stored before showNHideMenu reads it on the next line.
        _menu = menu;
        showNHideMenu(0);
        return super.onCreateOptionsMenu(menu);
    }

    private void showNHideMenu(int id) {
        ArrayList<Integer> menuItems = new ArrayList<>();
        int [] x = getPageMenu(id);
        for(int temp: x){
            menuItems.add(temp);
        }

        // Positions refer to the inflated menu, which must hold at least eleven items. For
        // example, page 2 gives {8,9,10}, so items 8 to 10 are shown and 0 to 7 are hidden.
        for (int i = 0; i < 11; i++){
            _menu.getItem(i).setVisible(menuItems.contains(i));
        }
    }

    // Indices of the menu items visible on the given page
    private int[] getPageMenu(int id) {
        int [] item;
        switch (id){
            case 0://Home
                item = new int[]{0,1,2,3,4,5};
                break;
            case 1://Find Ringtone matching name
                item = new int[]{6};
                break;
            case 2://Create Ringtone
                item = new int[]{8,9,10};
                break;
            case 3://Saved Ringtone
                item = new int[]{7};
                break;
            case 4:
                item = new int[]{10};
                break;
            // Any other id leaves only the first item visible.
            default:
                item = new int[]{0};
                break;
        }
        return item;
    }
}
