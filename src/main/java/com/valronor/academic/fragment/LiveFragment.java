/*
 * A fragment that only inflates the fragment_live layout.
 */
package com.valronor.academic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valronor.academic.R;

/**
 * 大厅
 */
public class LiveFragment extends Fragment {

    public LiveFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set, so the fragment has no state to restore.
     */
    public static LiveFragment newInstance() {
        LiveFragment fragment = new LiveFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_live, container, false);
    }
}
