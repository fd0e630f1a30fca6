/*
 * Shows a list of ringtone phrases built around a caller name. When the view is created, a
 * background thread reads the name from the fragment arguments and two string arrays from the app
 * database, and joins them into one line per phrase. It then posts back to the main thread to
 * attach the list to the RecyclerView through AdapterFragFindRingtones and to close the progress
 * dialog it opened first. mContext is set in onCreate and is used from both threads.
 */
package my.name.ringtone.maker.callernameringtonemaker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomDialog;

public class findRingtonesFragment extends Fragment {
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_find_ringtone, container, false);
    }

    /**
     * Builds a new fragment whose arguments carry the name under "name"; it is called on an
     * existing instance and returns the new one without changing this one.
     */
    public findRingtonesFragment newInstance(String name) {
        findRingtonesFragment f = new findRingtonesFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Always loads with "english" and id 0 here; the id is only passed on to the adapter.
        recyclerView("english", 0, view);
    }

    private void recyclerView(String language, int languageid, View view) {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.show();
        new Thread(() -> {
            try {
                // Half-second pause before the database reads; an interrupt is only logged and
                // loading goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ArrayList<String> stringArrayList = new ArrayList<>();
            String name = "";


            // Without arguments or a "name" entry the name stays empty, so each line is built
            // around a blank.
            if (getArguments() != null) {
                if (getArguments().getString("name") != null) {
                    name = getArguments().getString("name");
                }
            }

            // Prefix rows come from the key language + "_prefix", e.g. "english_prefix", and are
            // paired with phrase rows by index.
            String[] arrayPrefix = DatabaseClient.getInstance(mContext).getmAppDatabase()
                    .taskInterface().getSome(language + "_prefix");
            String[] array = DatabaseClient.getInstance(mContext).getmAppDatabase().taskInterface()
                    .getSome(language);

            for (int i = 0; i < array.length; i++) {
                StringBuilder prefix = new StringBuilder();


                // A phrase gets a prefix only if one exists at the same index and the phrase has
                // no "Hey"; prefix "Hello", name "Sam", phrase "is calling" gives "Hello Sam is
                // calling", while "Hey pick up" gives " Sam Hey pick up" with a leading space.
                if (arrayPrefix.length > i && !array[i].contains("Hey")) {
                    prefix.append(arrayPrefix[i]);
                }

                stringArrayList.add(prefix + " " + name + " " + array[i]);
            }

            // The last built line is always dropped; the size check keeps an empty list from
            // throwing.
            if (stringArrayList.size() > 0) {
                stringArrayList.remove(stringArrayList.size() - 1);
            }

            // The lambda needs an effectively final copy of name.
            String finalName = name;
            // Views may only be touched on the main thread, so the adapter is set inside a post to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(new AdapterFragFindRingtones(mContext, stringArrayList, finalName, languageid));

                dialog.cancel();
            });
        }).start();

    }


}
