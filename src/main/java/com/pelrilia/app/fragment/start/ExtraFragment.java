/*
 * Inflates a layout and, the first time the page is reported visible to the user, fills its
 * container with a user screen through the child fragment manager.
 */
package com.pelrilia.app.fragment.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrilia.app.R;
import com.pelrilia.app.fragment.user.UserFragment;

public class ExtraFragment extends Fragment {
    /**
     * Set only after commit() returns without throwing, so a failed attempt is retried on the next
     * visible hint.
     */
    private boolean childFragmentAdded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_extra, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The user screen is attached only the first time this page becomes visible.
        if (isVisibleToUser && !childFragmentAdded) {
            try {

                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new UserFragment()).commit();
                childFragmentAdded = true;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
