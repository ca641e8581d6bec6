/*
 * Builds user-curated list sections on the series screen from a chain of Retrofit calls. It first
 * receives the user lists, stores and shuffles them in the fragment, and requests the details of
 * each list. For every detail response with TV items, it converts the items to LatestSeries,
 * inflates either a regular or a big section layout at random, and appends it to the fragment's
 * content layout. Each item tap opens SeriesDetailsActivity. For big sections, a further request
 * fetches a banner image path that Glide loads into the section header. Failures at every level
 * are ignored, and exceptions are printed and swallowed per callback.
 */
package com.pelrilia.app.fragment.start;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.tvseries.LatestSeriesAdapter;
import com.pelrilia.app.adapter.tvseries.LatestSeriesBigViewAdapter;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.CandidateMovieImage;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.model.userlist.SeriesUserListItems;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.RecyclerPaddingDecoration;
import com.pelrilia.app.view.series.SeriesDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SeriesFragment$9 implements Callback<List<UserList>> {
    /**
     * Not assigned in this class; it must be set before the response arrives, since every nested
     * callback reaches the fragment through it.
     */
    SeriesFragment fragment;

    @Override
    public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body throws into the outer catch; an empty list returns without
                // requesting any details.
                if (((List) response.body()).size() > 0) {
                    Log.d("alex", "onResponse: GetUserList " + ((List) response.body()).size());
                    SeriesFragment.setCachedSeries(this.fragment, (List) response.body());
                    // Shuffling here sets the request order only. The detail calls below complete
                    // asynchronously, so sections are added in the order their responses arrive.
                    Collections.shuffle(SeriesFragment.getCachedSeries(this.fragment));
                    for (final UserList list : (List<UserList>) SeriesFragment.getCachedSeries(this.fragment)) {
                        // One details request per list, each with its own callback; a failure or
                        // exception in one does not stop the others.
                        SeriesFragment.getApiService(this.fragment).getUserListDetails(list.getId()).enqueue(new Callback<UserListDetails>() {
                            @Override
                            public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        UserListDetails userListDetails = (UserListDetails) response.body();
                                        // A list without TV items hides the l3 container only while
                                        // no section has been added yet; adding a section shows it
                                        // again.
                                        if (((UserListDetails) response.body()).getTvItems() == null || ((UserListDetails) response.body()).getTvItems().size() <= 0) {
                                            if (SeriesFragment$9.this.fragment.contentLayout.getChildCount() == 0) {
                                                SeriesFragment.getRootView(SeriesFragment$9.this.fragment).findViewById(R.id.l3).setVisibility(8);
                                            }
                                            return;
                                        }
                                        // Copies only the id, poster, name, fa-name and genres of
                                        // each item into a LatestSeries, the shape both adapters
                                        // take.
                                        List<LatestSeries> mList = new ArrayList();
                                        for (SeriesUserListItems item : userListDetails.getTvItems()) {
                                            LatestSeries LatestSeries = new LatestSeries();
                                            LatestSeries.setTvShowId(item.getEntityId());
                                            LatestSeries.setPoster(item.getPoster());
                                            LatestSeries.setName(item.getName());
                                            LatestSeries.setFaName(item.getFaName());
                                            LatestSeries.setGenres(item.getGenres());
                                            mList.add(LatestSeries);
                                        }
                                        // pick the regular or the big layout at random
                                        int randomNumber = new Random().nextInt(11);
                                        View inflatedLayout;
                                        TextView titleTextView;
                                        TextView descriptionTextView;
                                        RecyclerView recyclerView;
                                        RelativeLayout viewLatestLayout;
                                        TextView viewLatestBtn;
                                        CardView card;
                                        if (randomNumber <= 7) {
                                            // Inflated against the l3 container for layout
                                            // parameters, with attachToRoot false, so the view is
                                            // added by hand below.
                                            inflatedLayout = ((LayoutInflater) SeriesFragment$9.this.fragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.r0, (ViewGroup) SeriesFragment.getRootView(SeriesFragment$9.this.fragment).findViewById(R.id.l3), false);
                                            // The section view id is derived from the list id, for
                                            // example list 5 gives view id 105.
                                            inflatedLayout.setId(list.getId() + 100);
                                            titleTextView = (TextView) inflatedLayout.findViewById(R.id.Ca);
                                            descriptionTextView = (TextView) inflatedLayout.findViewById(R.id.o1);
                                            recyclerView = (RecyclerView) inflatedLayout.findViewById(R.id.a);
                                            viewLatestLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.S2);
                                            viewLatestBtn = (Button) inflatedLayout.findViewById(R.id.R);
                                            card = (CardView) inflatedLayout.findViewById(R.id.h0);
                                            if (inflatedLayout.getParent() != null && SeriesFragment$9.this.fragment.sectionsLayout.getChildCount() == 1) {
                                                ((ViewGroup) inflatedLayout.getParent()).removeView(inflatedLayout);
                                            }
                                            // Sections are appended to contentLayout, and l3 is
                                            // made visible once at least one section exists.
                                            SeriesFragment$9.this.fragment.contentLayout.addView(inflatedLayout);
                                            SeriesFragment.getRootView(SeriesFragment$9.this.fragment).findViewById(R.id.l3).setVisibility(0);
                                            titleTextView.setText(userListDetails.getUserList().getName());
                                            descriptionTextView.setText(userListDetails.getUserList().getDescription());
                                            LatestSeriesAdapter adapter = new LatestSeriesAdapter(SeriesFragment$9.this.fragment.getActivity(), SeriesFragment.getPreferences(SeriesFragment$9.this.fragment).getImageBaseUrl(), mList, SeriesFragment.getPosterWidth(SeriesFragment$9.this.fragment), SeriesFragment.getPosterHeight(SeriesFragment$9.this.fragment));
                                            recyclerView.setHasFixedSize(true);
                                            // The cache holds every item of this list, so
                                            // scrolling the row does not rebind.
                                            recyclerView.setItemViewCacheSize(mList.size());
                                            recyclerView.setDrawingCacheEnabled(true);
                                            recyclerView.setDrawingCacheQuality(1048576);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                            // Orientation 0 with reverseLayout true lays the
                                            // section row out horizontally from the end side.
                                            recyclerView.setLayoutManager(new LinearLayoutManager(SeriesFragment$9.this.fragment.getActivity(), 0, true));
                                            // The listener receives the adapter's list and builds
                                            // the intent from the tapped position, passing id,
                                            // poster and name to SeriesDetailsActivity.
                                            adapter.setOnItemClickListenerWithList(new LatestSeriesAdapter.OnItemClickListenerWithList() {
                                                @Override
                                                public void onItemClick(View view, int position, List mList) {
                                                    try {
                                                        Intent intent = new Intent(SeriesFragment$9.this.fragment.getActivity(), SeriesDetailsActivity.class);
                                                        intent.putExtra("id", ((LatestSeries) mList.get(position)).getTvShowId());
                                                        intent.putExtra("pic", ((LatestSeries) mList.get(position)).getPoster());
                                                        intent.putExtra("name", ((LatestSeries) mList.get(position)).getName());
                                                        SeriesFragment$9.this.fragment.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            viewLatestBtn.setTypeface(SeriesFragment.getBoldTypeface(SeriesFragment$9.this.fragment));
                                            // Returning here keeps the regular section from also
                                            // running the big-layout path below.
                                            return;
                                        }
                                        // Big layout: same views as the regular one, plus a banner
                                        // ImageView filled by a separate request.
                                        inflatedLayout = ((LayoutInflater) SeriesFragment$9.this.fragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.s0, (ViewGroup) SeriesFragment.getRootView(SeriesFragment$9.this.fragment).findViewById(R.id.l3), false);
                                        inflatedLayout.setId(list.getId() + 100);
                                        titleTextView = (TextView) inflatedLayout.findViewById(R.id.Ca);
                                        descriptionTextView = (TextView) inflatedLayout.findViewById(R.id.o1);
                                        recyclerView = (RecyclerView) inflatedLayout.findViewById(R.id.a);
                                        viewLatestLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.S2);
                                        viewLatestBtn = (Button) inflatedLayout.findViewById(R.id.R);
                                        card = (CardView) inflatedLayout.findViewById(R.id.h0);
                                        // Final so the banner callback below can load into it
                                        // after this method has returned.
                                        final ImageView bannerImage = (ImageView) inflatedLayout.findViewById(R.id.G);
                                        if (inflatedLayout.getParent() != null && SeriesFragment$9.this.fragment.sectionsLayout.getChildCount() == 1) {
                                            ((ViewGroup) inflatedLayout.getParent()).removeView(inflatedLayout);
                                        }
                                        SeriesFragment$9.this.fragment.contentLayout.addView(inflatedLayout);
                                        SeriesFragment.getRootView(SeriesFragment$9.this.fragment).findViewById(R.id.l3).setVisibility(0);
                                        titleTextView.setText(userListDetails.getUserList().getName());
                                        descriptionTextView.setText(userListDetails.getUserList().getDescription());
                                        // LatestSeriesBigViewAdapter is built from the same list
                                        // and poster sizes as the regular adapter.
                                        LatestSeriesBigViewAdapter adapter = new LatestSeriesBigViewAdapter(SeriesFragment$9.this.fragment.getActivity(), SeriesFragment.getPreferences(SeriesFragment$9.this.fragment).getImageBaseUrl(), mList, SeriesFragment.getPosterWidth(SeriesFragment$9.this.fragment), SeriesFragment.getPosterHeight(SeriesFragment$9.this.fragment));
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setItemViewCacheSize(mList.size());
                                        recyclerView.setDrawingCacheEnabled(true);
                                        recyclerView.setDrawingCacheQuality(1048576);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setNestedScrollingEnabled(false);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(SeriesFragment$9.this.fragment.getActivity(), 0, true));
                                        // RecyclerPaddingDecoration gets the item count and half
                                        // the screen width from the fragment.
                                        recyclerView.addItemDecoration(new RecyclerPaddingDecoration(mList.size(), SeriesFragment.getHalfScreenWidth(SeriesFragment$9.this.fragment)));
                                        adapter.setOnItemClickListenerWithList(new LatestSeriesBigViewAdapter.OnItemClickListenerWithList() {
                                            @Override
                                            public void onItemClick(View view, int position, List mList) {
                                                try {
                                                    Intent intent = new Intent(SeriesFragment$9.this.fragment.getActivity(), SeriesDetailsActivity.class);
                                                    intent.putExtra("id", ((LatestSeries) mList.get(position)).getTvShowId());
                                                    intent.putExtra("pic", ((LatestSeries) mList.get(position)).getPoster());
                                                    intent.putExtra("name", ((LatestSeries) mList.get(position)).getName());
                                                    SeriesFragment$9.this.fragment.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        viewLatestBtn.setTypeface(SeriesFragment.getBoldTypeface(SeriesFragment$9.this.fragment));
                                        // ids of the first three shows for the banner image, or placeholders for short lists
                                        List<Integer> tvShows = new ArrayList();
                                        // More than 4 shows send the ids of the first three. With
                                        // 4 or fewer, the list holds three 7s instead, for example
                                        // a 3-item list sends [7, 7, 7].
                                        if (mList.size() > 4) {
                                            for (int index = 0; index <= 2; index++) {
                                                // A non-numeric show id throws here into the catch
                                                // below, so the banner request is not sent; the
                                                // section has already been added.
                                                tvShows.add(Integer.parseInt(((LatestSeries) mList.get(index)).getTvShowId()));
                                            }
                                        } else {
                                            for (int index = 0; index <= 2; index++) {
                                                tvShows.add(index, 7);
                                            }
                                        }
                                        CandidateMovieImage image = new CandidateMovieImage();
                                        image.setMovieList(tvShows);
                                        // The body is a path string that is appended between the
                                        // image base URL and the slider size from Config.
                                        SeriesFragment.getApiService(SeriesFragment$9.this.fragment).getCandidateImage(image).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                try {
                                                    if (response.isSuccessful()) {
                                                        // Glide loads into bannerImage with the two
                                                        // drawables as placeholder and error images; an
                                                        // unsuccessful response leaves the banner empty.
                                                        GlideMi.getInstance().loadImage(SeriesFragment.getRootView(SeriesFragment$9.this.fragment).getContext(), SeriesFragment.getPreferences(SeriesFragment$9.this.fragment).getImageBaseUrl() + ((String) response.body()) + Config.getSliderImageSize(SeriesFragment$9.this.fragment.getActivity()), bannerImage, R.drawable.F, R.drawable.G, null, true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable th) {
                                            }
                                        });
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<UserListDetails> call, Throwable th) {
                            }
                        });
                    }
                    return;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed user-list request adds no sections and requests no details.
     */
    @Override
    public void onFailure(Call<List<UserList>> call, Throwable th) {
    }
}
