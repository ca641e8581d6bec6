/*
 * Lists the comments of one movie or series in a RecyclerView and fetches further pages from the
 * server as the user scrolls to the bottom. The comments field is one flat list that backs both
 * the adapter and the click handler, so a click position indexes it directly. A click on a row
 * opens the author's page, toggles a like, opens PostCommentActivity to edit the comment, or
 * toggles approval. The server's answer to a like or approval is written into the CommentModel and
 * into the visible row. Every call goes to a series endpoint when the "type" extra is
 * TypeOfMedia.Series, and to a movie endpoint otherwise.
 */
package com.pelrilia.app.view.comment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.comment.CommentListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.model.like.Like;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.user.UserActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All comments of a movie or series ("id", "name", "type" extras), page by page; replies follow
 * their parent comment.
 */
public class AllCommentActivity extends AppCompatActivity {

    private IApiService apiService;
    private Preferences preferences;
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    /**
     * This list belongs to the activity and is shared with the adapter. It only grows, so the
     * adapter is notified after each batch is appended.
     */
    private final List<CommentModel> comments = new ArrayList<>();
    private String id, name;
    private TypeOfMedia mediaType;
    /**
     * currentPage is the next page to request and starts at 1. totalPages also starts at 1 so that
     * the first request passes the check, and the server's count replaces it after each successful
     * page.
     */
    private int currentPage = 1, totalPages = 1;
    /**
     * True while a request is in flight, so scroll events that arrive meanwhile do not request the
     * same page a second time.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            id = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            mediaType = (TypeOfMedia) getIntent().getSerializableExtra("type");
            setTitle("نظرات " + name);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            preferences = new Preferences(this);
            apiService = new RestApiController(this).getAuthRetrofit().create(IApiService.class);
            recyclerView = findViewById(R.id.all_comment_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The adapter receives readText32() plus "upload/UserProfile/" as a path prefix.
            // UserActivity builds its avatar URL from the same prefix.
            adapter = new CommentListAdapter(this, comments, preferences.readText32() + "upload/UserProfile/");
            adapter.setOnCommentClickListener(this::onCommentClick);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Loads only on a downward scroll that has reached the end, which is when
                    // canScrollVertically(1) turns false.
                    if (dy > 0 && !rv.canScrollVertically(1)) loadComments();
                }
            });
            loadComments();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadComments() {
        // Paging ends once currentPage passes totalPages. Example: the first response carries
        // TotalPage "3", so totalPages becomes 3 and currentPage 2; after page 3, currentPage is 4
        // and no more requests go out.
        if (loading || currentPage > totalPages) return;
        loading = true;
        Call<List<CommentModel>> call = mediaType == TypeOfMedia.Series
                ? apiService.getTvComments(id, currentPage) : apiService.getMovieComments(id, currentPage);
        call.enqueue(new Callback<List<CommentModel>>() {
            @Override
            public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                // Cleared first so a later scroll can try again. On an unsuccessful or empty
                // response currentPage is unchanged, so the same page is requested next time.
                loading = false;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        for (CommentModel comment : response.body()) {
                            comments.add(comment);
                            // Only the direct children are spliced in, right after their parent;
                            // they are not checked for children of their own.
                            if (comment.getChildren() != null) comments.addAll(comment.getChildren());
                        }
                        adapter.notifyDataSetChanged();
                        String total = response.headers().get("TotalPage");
                        // Without a TotalPage header the current page counts as the last one, so
                        // the increment below ends paging.
                        totalPages = total != null ? Integer.parseInt(total) : currentPage;
                        currentPage++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<CommentModel>> call, Throwable t) {
                loading = false;
                Toast.makeText(AllCommentActivity.this, "خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onCommentClick(View view, int position) {
        try {
            // Valid because the flat list has the same order as the adapter rows.
            final CommentModel comment = comments.get(position);
            if (view.getId() == R.id.q7 || view.getId() == R.id.J0) {
                startActivity(new Intent(this, UserActivity.class).putExtra("userId", comment.getUserId()));
            } else if (view.getId() == R.id.o4) {
                // The like is refused with a toast when the comment's user id equals
                // preferences.readText21(), unless Config.IS_ADMIN is true.
                if (comment.getUserId().equals(preferences.readText21()) && !Config.IS_ADMIN) {
                    Toast.makeText(this, "شما نمی\u200cتوانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is looked up before the request is sent. It is null when that position
                // is not laid out, which is why the count below is updated only when a row was
                // found.
                final View row = recyclerView.getLayoutManager().findViewByPosition(position);
                (mediaType == TypeOfMedia.Series ? apiService.likeTvComment(comment.getId())
                        : apiService.toggleCommentLike(comment.getId())).enqueue(new Callback<Like>() {
                    @Override
                    public void onResponse(Call<Like> call, Response<Like> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            comment.setLiked(response.body().isLiked());
                            comment.setLikeCount(response.body().getLikeCount());
                            setLikeIcon((ImageView) view, comment.isLiked());
                            // The count comes from the server's answer: 3 becomes "3 لایک", and 0
                            // clears the text.
                            if (row != null) ((TextView) row.findViewById(R.id.q4)).setText(comment.getLikeCount() > 0 ? comment.getLikeCount() + " لایک" : "");
                        }
                    }

                    @Override
                    public void onFailure(Call<Like> call, Throwable t) {
                    }
                });
            } else if (view.getId() == R.id.E1) {
                // Passing the comment's id together with its current text as "cmt" makes
                // PostCommentActivity edit this comment instead of posting a new one.
                startActivity(new Intent(this, PostCommentActivity.class).putExtra("id", comment.getId())
                        .putExtra("type", mediaType).putExtra("name", name).putExtra("cmt", comment.getComment()));
            } else if (view.getId() == R.id.z) {
                final View row = recyclerView.getLayoutManager().findViewByPosition(position);
                (mediaType == TypeOfMedia.Series ? apiService.approveTvShow(comment.getId())
                        : apiService.toggleCommentApproval(comment.getId())).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The server's Boolean is the new approval state. Both the button
                            // label and the row's background colour are derived from it.
                            comment.setApproved(response.body());
                            ((TextView) view).setText(comment.isApproved() ? "عدم تایید" : "تایید");
                            if (row != null) row.findViewById(R.id.Y2).setBackgroundColor(getResources().getColor(comment.isApproved() ? R.color.x : R.color.g));
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A liked comment gets drawable j with a red tint at full opacity; an unliked one gets
     * drawable k with a grey tint at alpha 0.2. In both cases the icon fades in over 300 ms.
     */
    public void setLikeIcon(ImageView imageView, boolean isLiked) {
        try {
            imageView.setImageResource(isLiked ? R.drawable.j : R.drawable.k);
            imageView.setColorFilter(Color.parseColor(isLiked ? "#e51c23" : "#858484"), PorterDuff.Mode.SRC_IN);
            imageView.setAlpha(isLiked ? 1f : 0.2f);
            YoYo.with(Techniques.FadeIn).duration(300).playOn(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
