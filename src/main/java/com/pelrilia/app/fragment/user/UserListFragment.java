/*
 * Shows the user's lists in a vertical RecyclerView, fetched from the API with a ListFilter taken
 * from the fragment arguments. onCreateView inflates the layout and reads the filter, then
 * initViews binds the views, builds the service, wires the floating button, sets paging on the
 * filter and starts loadUserList. A successful non-empty response builds an adapter, a click
 * handler and swipe/drag handling. An empty response shows the empty view and animates a hint
 * image. Each call into the host activity casts it to UserListActivityDeprecated, for progress,
 * navigation, the toolbar title and the shared pendingReload flag.
 */
package com.pelrilia.app.fragment.user;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.userlist.UserListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RecyclerViewSwipe.OnStartDragListener;
import com.pelrilia.app.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import com.pelrilia.app.view.userlist.UserListActivityDeprecated;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListFragment extends Fragment implements OnStartDragListener {
    private RestApiController apiController;
    private IApiService apiService;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Starts as an empty ArrayList in initViews and is replaced by each non-empty response body.
     * The click handler reads it by adapter position, so it has to match the list handed to the
     * current adapter.
     */
    private List userList;
    private UserListAdapter adapter;
    private Preferences preferences;
    private ListFilter filter;
    private LinearLayout emptyView;
    private ImageView hintImage;
    FloatingActionButton floatingButton;
    /**
     * A new helper is created and attached on every non-empty response, binding gestures to the
     * adapter built for that response.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Runs asynchronously through Retrofit. The surrounding try only covers building and enqueuing
     * the call, while errors inside the callback are caught by the callback's own try.
     */
    private void loadUserList(){
        try {
            apiService.filterUserLists(filter).enqueue(new Callback<List<UserList>>() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            ((UserListActivityDeprecated)getActivity()).setProgressVisible(false);
                            // An empty body takes the else branch to the empty view. A null body
                            // throws inside size(), and the outer catch in onResponse swallows it.
                            if (((List<UserList>) response.body()).size() > 0) {
                                userList = (List<UserList>) response.body();
                                // The reload branch runs only when an adapter already exists and
                                // the activity's static pendingReload flag is set. It looks up the
                                // RecyclerView again and swaps in a fresh adapter, without the
                                // animator and cache settings of the first-time branch.
                                if(adapter!=null && UserListActivityDeprecated.pendingReload){
                                        adapter = null;
                                        recyclerView=  (RecyclerView) rootView.findViewById(R.id.D4);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        adapter = new UserListAdapter(getActivity(), (List<UserList>) response.body(), preferences.readText44(),false);
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        UserListActivityDeprecated.pendingReload=true;
                                }else {
                                        adapter = new UserListAdapter(getActivity(), (List<UserList>) response.body(), preferences.readText44(),false);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setHasFixedSize(true);
                                        // The view cache is sized to the item count, so each row
                                        // can stay cached off screen without rebinding. For
                                        // example, 12 lists give a cache of 12 views.
                                        recyclerView.setItemViewCacheSize(((List<UserList>) response.body()).size());
                                        recyclerView.setDrawingCacheEnabled(true);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setNestedScrollingEnabled(false);
                                        recyclerView.setFocusable(false);
                                }
                                // Set after either branch, so every newly built adapter gets the
                                // listener.
                                adapter.setOnCastClickListener(new UserListAdapter.onCastClickListener() {
                                    @Override
                                    public void onCastClick(View view, final int position) {
                                        try {
                                            final Handler handler = new Handler();
                                            // Waits 100 ms, then shows progress and opens the
                                            // details. The position is resolved against userList
                                            // when the runnable runs, not when the row was tapped.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((UserListActivityDeprecated)getActivity()).setProgressVisible(true);
                                                    ((UserListActivityDeprecated)getActivity()).showDetailsFragment(((UserList) userList.get(position)).getId(),false);
                                                }
                                            }, 100);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                final ItemTouchHelper.Callback callback=new SimpleItemTouchHelperCallback(getActivity(),adapter, false,recyclerView);
                                touchHelper = new ItemTouchHelper(callback);
                                touchHelper.attachToRecyclerView(recyclerView);
                            } else {
                                // The hint image plays a 1000 ms DropOut animation, and 5000 ms
                                // after it ends the image is hidden, so it disappears about six
                                // seconds after an empty result arrives.
                                emptyView.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.DropOut)
                                        .duration(1000)
                                        .onEnd(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                final Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try{
                                                            hintImage.setVisibility(View.GONE);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }, 5000);
                                            }
                                        })
                                        .playOn(hintImage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    Log.d("emi",";f");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Needs rootView already inflated and filter already set, because it reads both, and it ends
     * by starting the first load.
     */
    private void initViews(){
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.D4);
            emptyView=(LinearLayout)rootView.findViewById(R.id.D6);
            hintImage=(ImageView)rootView.findViewById(R.id.C6);
            preferences = new Preferences(getActivity());
            userList = new ArrayList();
            floatingButton=(FloatingActionButton)rootView.findViewById(R.id.i2);
            floatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((UserListActivityDeprecated)getActivity()).showCreateFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The button is shown and plays a 1000 ms Tada animation with a repeat count of 1.
            floatingButton.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Tada).
                    duration(1000).repeat(1)
                    .playOn(floatingButton);
                    // Page 1 with a page size of 100 is written into the filter before the first
                    // request, and reload reuses whatever the filter holds. If the arguments had
                    // no "lif" entry, filter is null here, the exception is caught below and no
                    // load starts.
                    filter.setPage(1);
                        filter.setPageSize(100);
                        new ArrayList<>();
                        loadUserList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Public entry that reruns the request with the current filter, leaving the paging values set
     * in initViews unchanged.
     */
    public void reload(){
        try {
            Log.d("emi","ReLunching...");
            loadUserList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first so that initViews can find its views in rootView.
        rootView = inflater.inflate(R.layout.n0, container, false);
        try{
            // The default instance survives only when getArguments() itself throws. If the bundle
            // exists but lacks the key, getSerializable returns null and filter becomes null.
            filter=new ListFilter();
            filter=(ListFilter)getArguments().getSerializable("lif");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs on every onCreateView, so each view recreation builds a new service and adapter and
        // starts a fresh load.
        initViews();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
        Log.d("emi", "onResume");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        try {
            ((UserListActivityDeprecated)getActivity()).setToolbarTitle("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setUserVisibleHint(boolean visible) {
        if(visible){
            try {
                Log.d("emi", "COME BACK");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
