/*
 * Inflates the home layout and turns its buttons into calls on the host activity's
 * fragmentToHome.funcId, passing an action number and, for search only, an intent with the typed
 * name. The host is cast once the view exists, so a host without that interface fails there with a
 * ClassCastException.
 */
package my.name.ringtone.maker.callernameringtonemaker.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.models.fragmentToHome;

/**
 * First page: its buttons ask the host for the create (0), saved (1), help (2) and find (3) pages.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement fragmentToHome.
        fragmentToHome home = (fragmentToHome) getActivity();

        view.findViewById(R.id.create_new).setOnClickListener(v -> home.funcId(0, null));
        view.findViewById(R.id.saved).setOnClickListener(v -> home.funcId(1, null));
        view.findViewById(R.id.help).setOnClickListener(v -> home.funcId(2, null));

        EditText input = view.findViewById(R.id.input);
        // An empty field gets an error and the host is not called, so funcId(3) receives a
        // non-empty "name" extra; text made only of spaces still passes.
        view.findViewById(R.id.search).setOnClickListener(v -> {
            if (!input.getText().toString().isEmpty())
                home.funcId(3, new Intent().putExtra("name", input.getText().toString()));
            else
                input.setError(getString(R.string.enter_your_name));
        });
    }
}
