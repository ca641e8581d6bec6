/*
 * Lets the user pick an avatar image and returns its name to the calling screen. For the chosen
 * sex, it fetches a list of avatar file names from the server and shows them in a four-column
 * grid. Tapping an item shows a preview and the confirm view, and confirming sends the name back
 * as the activity result. Each fetch blocks the screen with a progress dialog until the request
 * either answers or fails. The fetch callback replaces `avatarNames` and `avatarAdapter`, and the
 * item click listener then reads them by position.
 */
package com.pelrilia.app.view.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.user.AllAvatarListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.oauth.ChangeType;
import com.pelrilia.app.model.oauth.Sex;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvatarActivity extends AppCompatActivity {

    private RadioGroup sexGroup;
    private RecyclerView avatarRecycler;
    private RelativeLayout confirmView;
    private ImageView previewImage;
    private Typeface typeface;
    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Holds the same list object as the current adapter's data, so a position from the grid
     * indexes straight into it.
     */
    private List avatarNames;
    private AllAvatarListAdapter avatarAdapter;
    private GridLayoutManager gridLayoutManager;
    private Preferences pr;
    private int spanCount = 4;
    private int avatarWidthDp;
    private int screenWidthDp;
    /**
     * Set only by the item click listener and read when the confirm view is clicked.
     */
    private String selectedAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);

        try {
            // Forces right-to-left layout for the whole window, whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setupToolbar();
            sexGroup = (RadioGroup) findViewById(R.id.Q4);
            avatarRecycler = (RecyclerView) findViewById(R.id.D4);
            confirmView = (RelativeLayout) findViewById(R.id.ca);
            previewImage = (ImageView) findViewById(R.id.C);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            apiController = new RestApiController(this);
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            gridLayoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
            avatarRecycler.setLayoutManager(gridLayoutManager);
            avatarRecycler.setItemAnimator(new DefaultItemAnimator());
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Converts the screen width from pixels to dp, for example 1080 px at density 3.0
            // gives 360 dp.
            screenWidthDp = (int) ((displayMetrics.widthPixels) / displayMetrics.density);
            // The avatar width is the full screen width in dp, and the adapter receives both
            // values.
            avatarWidthDp = (int) (screenWidthDp);
            pr = new Preferences(this);
            // Loads the female list on start, before the user has made any radio selection.
            loadAvatars(Sex.Female);

            int size = sexGroup.getChildCount();
            if (size > 0) {
                // Applies the asset font to each RadioButton child, skipping any other child views
                // in the group.
                for (int k = size - 1; k >= 0; k--) {
                    View view = sexGroup.getChildAt(k);
                    if (view instanceof RadioButton) {
                        RadioButton btn = (RadioButton) view;
                        btn.setTypeface(typeface);
                    }
                }
            }


            sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // Reads the group's current checked id rather than the `checkedId`
                        // argument, and leaves the grid as it is for any other id.
                        int selectedId = group.getCheckedRadioButtonId();
                        if (selectedId == R.id.T4) {
                            loadAvatars(Sex.Male);
                        } else if (selectedId == R.id.t2) {
                            loadAvatars(Sex.Female);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });

            // Returns the chosen avatar name to the caller
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent();
                        intent.putExtra("pic", selectedAvatar);
                        intent.putExtra("type", ChangeType.ChangeAvatar); // UserFragment's result handler switches on it
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private void loadAvatars(Sex sex) {

        try {
            // Each call builds its own dialog. Because it cannot be cancelled by back or by an
            // outside touch, the screen stays blocked until one of the callbacks dismisses it.
            final View view = LayoutInflater.from(this).inflate(R.layout.Z, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setView(view);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.H4);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            progressBar.setVisibility(View.VISIBLE);
            dialog.show();

            // Sends the enum's string form as the request parameter, and the call runs
            // asynchronously.
            apiService.getAvatars(sex.toString()).enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, retrofit2.Response<List<String>> response) {

                    try {
                        // Dismisses the dialog first, so it closes for every response, including
                        // unsuccessful ones, which leave the grid unchanged.
                        dialog.dismiss();
                        if (response.isSuccessful()) {
                            // Empties the old list and notifies the current adapter before
                            // dropping the reference. After this `avatarNames` is null, so each
                            // successful response builds a fresh adapter.
                            if (avatarNames != null) {
                                avatarNames.clear();
                                avatarAdapter.notifyDataSetChanged();
                                avatarNames = null;
                            }
                            if (avatarNames == null) {

                                avatarNames = response.body();
                                // `avatarNames` and the new adapter share the same response list,
                                // which keeps click positions aligned with the displayed items.
                                avatarAdapter = new AllAvatarListAdapter(AvatarActivity.this, buildAvatarUrlPrefix(), response.body(), avatarWidthDp, screenWidthDp);
                                avatarRecycler.setAdapter(avatarAdapter);

                            } else {
                                for (String avatar : response.body()) {
                                    avatarNames.add(avatar);
                                    avatarAdapter.notifyItemInserted(avatarNames.size() - 1);
                                }

                            }

                            // Every new adapter needs the listener attached again, otherwise taps
                            // on the new grid would do nothing.
                            avatarAdapter.setOnItemClickListener(itemClickListener);
                            // Sizes the view cache to the item count, so every item view can stay
                            // cached instead of being rebound while scrolling.
                            avatarRecycler.setItemViewCacheSize(avatarNames.size());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                    try {
                        // Only closes the dialog on failure, so a failed request leaves the
                        // previous grid and the radio selection as they were.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the base URL for avatar files from the preference value plus a fixed upload path. If
     * an exception occurs it returns an empty string, so the adapter and preview get bare file
     * names.
     */
    private String buildAvatarUrlPrefix() {


        try {
            // Recreates the preferences object if it is null, so this method does not depend on
            // `onCreate` having reached that point.
            if (pr == null) {
                pr = new Preferences(this);
            }

            return pr.readText32() + "upload/UserProfile/";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * Shows the preview and the confirm view, records the tapped name, and loads the full image
     * URL into the preview, passing two drawable resources to the loader.
     */
    AllAvatarListAdapter.OnItemClickListener itemClickListener = new AllAvatarListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            try {
                previewImage.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                selectedAvatar = (String) avatarNames.get(position);
                GlideMi.getInstance().loadImage(AvatarActivity.this, buildAvatarUrlPrefix() + avatarNames.get(position), previewImage, R.drawable.J, R.drawable.K, null, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Replaces the default action bar title with a custom inflated view and shows an up arrow with
     * a custom icon. If there is no action bar, the resulting exception is caught and printed.
     */
    private void setupToolbar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            final View toolbarView = LayoutInflater.from(this).inflate(R.layout.a, null);
            final TextView textView = (TextView) toolbarView.findViewById(R.id.Ca);
            textView.setText("انتخاب آواتار");
            getSupportActionBar().setCustomView(toolbarView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The up arrow finishes without calling `setResult`, so the caller receives
            // `RESULT_CANCELED` and no avatar name.
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
