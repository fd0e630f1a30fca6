/*
 * Adapts the settings list built by NewSetting into three row kinds chosen only by position: two
 * permission rows, one language spinner and arrow rows that open other screens or an email app.
 * Every row reads its title and icon from the arrays passed to the constructor. A new spinner
 * choice is written to the "agree" preferences under "language" before the hosting context is told
 * through setting_interface.send. The constructor therefore needs a context that implements
 * setting_interface, and a title array at least as long as the icon indexes used.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import my.name.ringtone.maker.callernameringtonemaker.utilities.setting_interface;

public class NewSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int PERMISSION = 1;
    private final int ARROW = 2;
    private final int SPINNER = 3;
    private final String mTitles[];
    private final int mIcons[];
    /**
     * Saved language index at construction time; it is the spinner's first selection and the value
     * whose reselection is ignored.
     */
    private final int _language;
    private final Context mContext;
    private final setting_interface setting_interface;

    public NewSettingAdapter(Context context, String[] mList, int mIcons[], int language) {
        mContext = context;
        mTitles = mList;
        this.mIcons = mIcons;
        _language = language;
        // The cast throws ClassCastException at construction if the context does not implement
        // setting_interface.
        setting_interface = (setting_interface) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Any view type other than PERMISSION or SPINNER gets the arrow layout.
        if (viewType == PERMISSION) {
            return new PermissionItem(inflater.inflate(R.layout.new_permissionitemlist, parent, false));
        } else if (viewType == SPINNER) {
            return new SpinnerItem(inflater.inflate(R.layout.newsettingitemlist_spinner, parent, false));
        } else {
            return new ArrowItem(inflater.inflate(R.layout.newsettngitem_arrow, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case ARROW:

                ArrowItem arrowItem = (ArrowItem) holder;
                arrowItem._title.setText(mTitles[holder.getBindingAdapterPosition()]);

                arrowItem._icon.setImageResource(mIcons[holder.getBindingAdapterPosition()]);

                // The position is read at click time. Index 3 opens privacy_policy, 4 License, 5
                // the email app, 6 About; any other arrow index does nothing.
                arrowItem.itemView.setOnClickListener(view -> {

                    int pos = holder.getBindingAdapterPosition();

                    switch (pos) {
                        case 3:
                            mContext.startActivity(new Intent(mContext, privacy_policy.class));
                            break;
                        case 4:
                            mContext.startActivity(new Intent(mContext, License.class));
                            break;
                        case 5:
                            emailUs();
                            break;
                        case 6:
                            mContext.startActivity(new Intent(mContext, About.class));
                            break;
                    }

                });

                break;
            case SPINNER:

                SpinnerItem _item = (SpinnerItem) holder;

                // The item order must match the stored index and the pos checks below: 0 is
                // English, 1 is Hindi.
                _item._spinner.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new String[]{"English", "Hindi"}));
                // Spinner can report its current selection to a newly set listener after layout.
                // The pos != _language check keeps that from counting as a change.
                _item._spinner.setSelection(_language, false);

                _item._spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        // Example: saved index 0 and the user picks Hindi, so pos is 1.
                        // setLocale("hi", "IN") commits language = 1, then send(1) restarts the
                        // home screen.
                        if (pos != _language) {
                            if (pos == 0)
                                setLocale("en", "US");
                            else if (pos == 1)
                                setLocale("hi", "IN");

                            setting_interface.send(pos);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}

                });

                _item._title.setText(mTitles[holder.getBindingAdapterPosition()]);
                _item._icon.setImageResource(mIcons[holder.getBindingAdapterPosition()]);
                break;
            case PERMISSION:

                PermissionItem item = (PermissionItem) holder;
                item._title.setText(mTitles[holder.getBindingAdapterPosition()]);

                // Only the two permission rows have description text: contact access for row 0 and
                // system-setting changes for row 1.
                if (holder.getBindingAdapterPosition() == 0)
                    item._desText.setText(mContext.getString(R.string.contact_full_text));
                else if (holder.getBindingAdapterPosition() == 1)
                    item._desText.setText(mContext.getString(R.string.modify));

                item._btn.setOnClickListener(view1 -> {

                    // Row 0 opens this app's details screen in system settings; row 1 opens the
                    // modify-system-settings screen through goToSetting.
                    if (holder.getBindingAdapterPosition() == 0)
                        openAppSetting();
                    else if (holder.getBindingAdapterPosition() == 1)
                        goToSetting();

                });
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With the seven titles NewSetting passes, positions 3 to 6 are ARROW rows.
        if (position == 0 || position == 1)
            return PERMISSION;
        else if (position == 2)
            return SPINNER;
        else
            return ARROW;
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles alone, so the icon array must be at least as long.
        return mTitles.length;
    }


    @SuppressLint("ApplySharedPref")
    private void setLocale(String lang, String country) {

        if (country.equals("US"))
            updatetag(0);
        else if (country.equals("IN"))
            updatetag(1);

        if (country.equals("US"))
            mContext.getSharedPreferences("agree", Context.MODE_PRIVATE).edit().putInt("language", 0).commit();
        else if (country.equals("IN"))
            mContext.getSharedPreferences("agree", Context.MODE_PRIVATE).edit().putInt("language", 1).commit();

    }

    /**
     * Each holder looks up its views once when its row is inflated, so binding only fills them in.
     */
    private static class PermissionItem extends RecyclerView.ViewHolder {

        private final TextView _desText, _title;
        private final Button _btn;

        public PermissionItem(@NonNull View itemView) {
            super(itemView);

            _desText = itemView.findViewById(R.id.text);
            _title = itemView.findViewById(R.id.title);
            _btn = itemView.findViewById(R.id.btn);

        }
    }

    private static class ArrowItem extends RecyclerView.ViewHolder {

        private final TextView _title;
        private final ImageView _icon;

        public ArrowItem(@NonNull View itemView) {
            super(itemView);

            _icon = itemView.findViewById(R.id.icon);
            _title = itemView.findViewById(R.id.title);

        }
    }

    private static class SpinnerItem extends RecyclerView.ViewHolder {

        private final TextView _title;
        private final ImageView _icon;
        private final Spinner _spinner;

        public SpinnerItem(@NonNull View itemView) {
            super(itemView);

            _icon = itemView.findViewById(R.id.icon);
            _title = itemView.findViewById(R.id.title);
            _spinner = itemView.findViewById(R.id.spinner);

        }
    }

    /* helper methods to make code easy to manage and understand */

    private void emailUs() {

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. Any exception, such as
        // no app to handle it, is caught and printed instead of crashing the settings screen.
        try {

            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            email.putExtra(android.content.Intent.EXTRA_TEXT, "app version: 2.0.6\n");
            mContext.startActivity(email);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void goToSetting() {

        // On API 23 and up this opens the system screen where the user allows this package to
        // modify system settings. Below 23 that right comes with the install, and the app's
        // details screen opens.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        } else {
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(i);
        }

    }

    private void updatetag(int _selection) {

    }

    private void openAppSetting() {
        // The "package" URI points the details screen at this app, where its permissions can be
        // granted. If no activity handles the intent, the error is printed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
