/*
 * Builds intro slide fragments that each show a layout chosen at creation time. newInstance stores
 * the resource id in the fragment arguments, onCreate reads it back into a field, and onCreateView
 * inflates that layout. Because the id is kept in the arguments, it is still available when the
 * system recreates the fragment.
 */
package com.pelrilia.app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SlideManagement extends Fragment {
    private int layoutResId;

    public static SlideManagement newInstance(int layoutResId) {
        try {

            SlideManagement sampleSlide = new SlideManagement();

            Bundle args = new Bundle();
            args.putInt("layoutResId", layoutResId);
            sampleSlide.setArguments(args);

            return sampleSlide;

        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only if building the fragment throws, in which case the caller gets null.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without the key, layoutResId keeps its default of 0, and that value is what
            // onCreateView then inflates.
            if (getArguments() != null && getArguments().containsKey("layoutResId")) {
                layoutResId = getArguments().getInt("layoutResId");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }
}
