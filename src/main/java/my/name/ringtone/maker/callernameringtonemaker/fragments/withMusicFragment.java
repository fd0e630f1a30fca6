/*
 * Empty fragment: it adds no view or behaviour to the Fragment base class.
 */
package my.name.ringtone.maker.callernameringtonemaker.fragments;

import androidx.fragment.app.Fragment;

public class withMusicFragment extends Fragment {


    public withMusicFragment() {
        // Required empty public constructor
    }
}
