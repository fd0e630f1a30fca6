/*
 * Builds the list on each view creation: it scans two folders under the app's external files
 * directory, deletes empty files and hands the remaining rows to AdapterSaved. Rows follow folder
 * order, then whatever order listFiles returns, with no sorting.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.AdapterSaved;
import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.models.SavedModel;

/**
 * Lists the saved ringtone files of the same two folders SavedRingtones scans. AdapterSaved hands
 * a tapped row to the host activity, which must implement savedInterface.
 */
public class savedRingtoneFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saved_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<SavedModel> allFiles = new ArrayList<>();
        for (String folder : new String[]{"Name ringtone", "MyNameTone"}) {
            // listFiles returns null when the folder does not exist or can't be read, and that
            // folder is then skipped.
            File[] files = new File(requireActivity().getExternalFilesDir(null), folder).listFiles();
            if (files == null)
                continue;
            for (File temp : files) {
                // Subfolders are ignored; only plain files become rows.
                if (temp.isFile()) {
                    // Zero-byte files are deleted and never listed; sizes are whole kilobytes.
                    if (temp.length() == 0) {
                        temp.delete();
                    } else {
                        // The size uses integer division, so a 1,500-byte file shows as "1Kb" and
                        // any file from 1 to 1,023 bytes as "0Kb"; the date is left empty.
                        allFiles.add(new SavedModel(temp.getName(), "", (temp.length() / 1024) + "Kb", temp.getPath()));
                    }
                }
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new AdapterSaved(getActivity(), allFiles));
    }
}
