/*
 * Shows the search screen and embeds a UserFragment into search_container the first time the page
 * becomes visible to the user, with a flag so later visibility changes don't replace it again.
 */
package com.pelrilia.app.fragment.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrilia.app.R;
import com.pelrilia.app.fragment.user.UserFragment;

public class SearchFragment extends Fragment {
    /**
     * Set only after commit returns without throwing, so a failed transaction is tried again the
     * next time the page becomes visible.
     */
    private boolean userFragmentAdded  = false;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            try {
                if(!userFragmentAdded) {
                    // commit schedules the replace asynchronously instead of running it at once.
                    getChildFragmentManager().beginTransaction().replace(R.id.search_container, new UserFragment()).commit();
                    userFragmentAdded = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    }
}
