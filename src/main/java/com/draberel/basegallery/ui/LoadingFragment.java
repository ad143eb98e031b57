/*
 * Fragment whose view is only the fragment_loading layout, inflated without attaching it to the
 * container so the fragment manager can add it; it holds no state and no logic.
 */
package com.draberel.basegallery.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberel.basegallery.R;

/**
 * Shows a progress indicator while an images list loads.
 */
public class LoadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }
}
