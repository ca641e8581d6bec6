package com.pelrilia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that shows a view inflated by the caller (the IMDb info sheet of the movie page).
 */
public class ModernBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private final View contentView;

    public ModernBottomSheetDialogFragment(View contentView) {
        this.contentView = contentView;
    }

    /** Used when the system recreates the sheet; it has no content then, so it closes. */
    public ModernBottomSheetDialogFragment() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) dismissAllowingStateLoss();
        return contentView;
    }
}
