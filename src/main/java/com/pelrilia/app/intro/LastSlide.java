/*
 * Defines a fragment with no view: it inflates a layout without attaching it, discards the result
 * and returns null from onCreateView.
 */
package com.pelrilia.app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrilia.app.R;

public class LastSlide extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        inflater.inflate(R.layout.y0, container , false);
        return null;
    }
}
