/*
 * Inflates the same list layout that HelpActivity and the saved list use, and fills it with the
 * help_array strings through AdapterHelp, without a banner. The fragment's activity is given to
 * the adapter as its context.
 */
package my.name.ringtone.maker.callernameringtonemaker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import my.name.ringtone.maker.callernameringtonemaker.AdapterHelp;
import my.name.ringtone.maker.callernameringtonemaker.R;

/**
 * The help text through AdapterHelp.
 */
public class helpFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saved_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called from onViewCreated, when the fragment is attached, so getActivity returns the
        // host here.
        recyclerView.setAdapter(new AdapterHelp(getResources().getStringArray(R.array.help_array), getActivity()));
    }
}
