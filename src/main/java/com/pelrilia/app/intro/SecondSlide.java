/*
 * A fragment whose view is inflated from one fixed layout, without being attached to the container
 * at inflation time.
 */
package com.pelrilia.app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrilia.app.R;

public class SecondSlide extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.u0, container, false);
    }
}
