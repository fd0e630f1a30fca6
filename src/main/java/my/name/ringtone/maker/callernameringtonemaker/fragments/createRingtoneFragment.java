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
 * Takes a name and a text and hands them to the final page with the default language and voice.
 */
public class createRingtoneFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_ringtone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText name = view.findViewById(R.id.enterName);
        EditText text = view.findViewById(R.id.edittext);

        view.findViewById(R.id.create).setOnClickListener(v -> {
            String _name = name.getText().toString();
            if (_name.isEmpty()) {
                name.setError(getString(R.string.enter_your_name));
                return;
            }
            // The spoken text is the name followed by the entered text, as on the create screen.
            Intent intent = new Intent()
                    .putExtra("finaltext", _name + " " + text.getText().toString())
                    .putExtra("name", _name)
                    .putExtra("language", 0)
                    .putExtra("voice", 0);
            ((fragmentToHome) getActivity()).funcId(4, intent);
        });
    }
}
