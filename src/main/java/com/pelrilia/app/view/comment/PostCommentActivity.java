/*
 * Posts a new comment, a reply or an edit, depending on which extras arrive. onCreate reads the
 * extras into fields and prefills the text box when "cmt" is present. sendComment then builds a
 * NewComment from those fields and picks one of four server calls by two choices: edit or add, and
 * series or movie. The activity closes only when the server answers true.
 */
package com.pelrilia.app.view.comment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.comment.NewComment;
import com.pelrilia.app.model.like.TypeOfMedia;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a comment on a movie or series ("id"), a reply to comment "pr", or, when "cmt" carries
 * the old text, an edit of comment "id".
 */
public class PostCommentActivity extends AppCompatActivity {

    private IApiService apiService;
    private EditText commentEdit;
    private Button sendButton;
    /**
     * parentId and oldText stay null when their extras are absent, and the mode is chosen in this
     * order. If oldText is set, the comment is edited. Otherwise, if parentId is set, it is a
     * reply. Otherwise it is a new comment on the title given by name.
     */
    private String id, name, parentId, oldText;
    private TypeOfMedia mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Bundle extras = getIntent().getExtras();
            id = extras.getString("id");
            name = extras.getString("name");
            parentId = extras.getString("pr");
            oldText = extras.getString("cmt");
            mediaType = (TypeOfMedia) extras.getSerializable("type");
            setTitle(oldText != null ? "ویرایش نظر" : parentId != null ? "پاسخ به نظر" : name);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            apiService = new RestApiController(this).getAuthRetrofit().create(IApiService.class);
            commentEdit = findViewById(R.id.post_comment_text);
            sendButton = findViewById(R.id.post_comment_send);
            if (oldText != null) commentEdit.setText(oldText);
            else if (extras.getBoolean("endm")) commentEdit.setHint("این فیلم را دیدید؟ نظرتان درباره\u200cاش چیست؟");
            sendButton.setOnClickListener(v -> sendComment());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendComment() {
        try {
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // rejected with an error on the field.
            String text = commentEdit.getText().toString().trim();
            if (text.isEmpty()) {
                commentEdit.setError("متن نظر را بنویسید");
                return;
            }
            NewComment comment = new NewComment();
            // In edit mode id is the comment's own id, as AllCommentActivity sends it; otherwise
            // it is the id of the movie or series. parentId is copied as it is and may be null.
            comment.setId(id);
            comment.setComment(text);
            comment.setTitle(name);
            comment.setParentCommentId(parentId);
            boolean series = mediaType == TypeOfMedia.Series;
            Call<Boolean> call = oldText != null
                    ? (series ? apiService.editTvComment(comment) : apiService.editMovieComment(comment))
                    : (series ? apiService.addTvComment(comment) : apiService.addMovieComment(comment));
            // The button stays disabled until a callback runs, so repeated taps cannot send the
            // comment more than once. Both callbacks enable it again.
            sendButton.setEnabled(false);
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    sendButton.setEnabled(true);
                    // Boolean.TRUE.equals also handles a null body, which counts as a failure just
                    // like false.
                    if (response.isSuccessful() && Boolean.TRUE.equals(response.body())) {
                        Toast.makeText(PostCommentActivity.this, "نظر شما ثبت شد", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PostCommentActivity.this, "ثبت نظر انجام نشد", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    sendButton.setEnabled(true);
                    Toast.makeText(PostCommentActivity.this, "خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                }
            });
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
