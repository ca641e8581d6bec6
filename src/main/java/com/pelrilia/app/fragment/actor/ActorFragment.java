/*
 * Shows a horizontally scrolling list of cast members handed in at creation, and opens
 * PersonActivity for the one tapped. newInstance stores a copy of the list and the image base URL
 * in the arguments bundle, onCreate reads both back into fields, and onCreateView builds the
 * adapter from those fields. The fragment therefore has to be made through newInstance before its
 * view is created.
 */
package com.pelrilia.app.fragment.actor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.MovieCastsListAdapter;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.view.person.PersonActivity;

import java.util.ArrayList;
import java.util.List;

public class ActorFragment extends Fragment {

    private List casts;
    private RecyclerView recyclerView;
    private MovieCastsListAdapter castAdapter;
    private String imageBaseUrl;

    /**
     * Copying into an ArrayList gives putSerializable a Serializable list whatever List type the
     * caller passes; the elements must still be serializable when the bundle is saved.
     */
    public static ActorFragment newInstance(List movieCasts, String imageBaseUrl) {
        ActorFragment fragment = new ActorFragment();
        Bundle args = new Bundle();
        args.putSerializable("actorList", new ArrayList<>(movieCasts));
        args.putString("imageBaseUrl", imageBaseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are kept when the fragment is re-created, so the list and URL are restored
            // from here rather than from fields.
            casts = (List) getArguments().getSerializable("actorList");
            imageBaseUrl = getArguments().getString("imageBaseUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i0, container, false);

        recyclerView = view.findViewById(R.id.D8);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        castAdapter = new MovieCastsListAdapter(getContext(), casts, imageBaseUrl);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // One cached view per cast member lets scrolled-off items come back without rebinding; for
        // example, 12 members keep up to 12 views cached.
        recyclerView.setItemViewCacheSize(casts.size());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setAdapter(castAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        castAdapter.setOnCastClickListener(new MovieCastsListAdapter.onCastClickListener() {
            @Override
            public void onCastClick(View view, final int position) {
                try {
                    // The launch runs 100 ms later on the looper of the calling thread, and
                    // position is looked up in casts only when it runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), PersonActivity.class);
                            // Only the tapped member's id and name are passed to PersonActivity.
                            intent.putExtra("id", ((MovieCasts) casts.get(position)).getId());
                            intent.putExtra("name", ((MovieCasts) casts.get(position)).getName());
                            getActivity().startActivity(intent);
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
