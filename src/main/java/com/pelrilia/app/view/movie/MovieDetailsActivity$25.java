/*
 * Retrofit callback for a Boolean result on the movie screen, built with the activity and a view
 * that it keeps for retries. Both outcomes first call setCanToggleWatched(true) on the activity,
 * then change the UI through its static accessors. On failure it shows an indefinite snackbar
 * whose action, MovieDetailsActivity$25$2, calls requestToggleWatched again with the same view. On
 * a successful response it picks the watched icon from the Boolean body; a true body also shows a
 * snackbar whose action, MovieDetailsActivity$25$1, calls openPostComment.
 */
package com.pelrilia.app.view.movie;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieDetailsActivity$25 implements Callback<Boolean> {
   final /* synthetic */ MovieDetailsActivity this$0;
   final /* synthetic */ View val$view;

   MovieDetailsActivity$25(final MovieDetailsActivity this$0, final View val$view) {
      this.this$0 = this$0;
      this.val$view = val$view;
   }

   @Override
   public void onFailure(final Call<Boolean> call, final Throwable t) {
      // Toggling is re-enabled before any UI work, so an exception while building the snackbar
      // still leaves it allowed.
      MovieDetailsActivity.setCanToggleWatched(this.this$0, true);
      // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until its action runs or
      // it is otherwise dismissed. It is anchored to the watched icon.
      final Snackbar n0 = Snackbar.make((View)MovieDetailsActivity.getWatchedIcon(this.this$0), "خطا در اتصال به سرور", -2).setAction("تلاش مجدد", new MovieDetailsActivity$25$2(this));
      final View j = n0.J();
      final TextView textView = (TextView)j.findViewById(R.id.w0);
      final TextView textView2 = (TextView)j.findViewById(R.id.v0);
      // Both text views found inside the snackbar's view get the activity's bold font.
      textView.setTypeface(MovieDetailsActivity.getBoldFont(this.this$0));
      textView2.setTypeface(MovieDetailsActivity.getBoldFont(this.this$0));
      n0.Z();
   }

   @Override
   public void onResponse(final Call<Boolean> call, final Response<Boolean> response) {
      MovieDetailsActivity.setCanToggleWatched(this.this$0, true);
      if (response.isSuccessful()) {
         // body() is unboxed here, so a successful response with a null body throws a
         // NullPointerException that this callback does not catch.
         if (response.body()) {
            MovieDetailsActivity.getWatchedIcon(this.this$0).setImageDrawable(ContextCompat.getDrawable(this.this$0, com.pelrilia.app.R.drawable.d));
            // A duration of 20000 ms keeps this snackbar up for twenty seconds. It is anchored to
            // the title text, and its action is handled by MovieDetailsActivity$25$1.
            final Snackbar p0 = Snackbar.make((View)MovieDetailsActivity.getTitleText(this.this$0), "من این فیلم رو دیدم", 20000).setAction("چطور بود؟", new MovieDetailsActivity$25$1(this));
            final View j = p0.J();
            final TextView textView = (TextView)j.findViewById(R.id.w0);
            final TextView textView2 = (TextView)j.findViewById(R.id.v0);
            p0.r0(Color.parseColor("#333333"));
            j.setBackground(ResourcesCompat.getDrawable(this.this$0.getResources(), com.pelrilia.app.R.drawable.a0, null));
            // The message text gets a light font loaded from the assets, and the action text gets
            // the bold font. Each gets its own colour resource.
            textView.setTypeface(Typeface.createFromAsset(this.this$0.getAssets(), "fonts/IRANSansXFaNum-Light.ttf"));
            textView.setTextColor(ResourcesCompat.d(this.this$0.getResources(), com.pelrilia.app.R.color.t, null));
            textView2.setTypeface(MovieDetailsActivity.getBoldFont(this.this$0));
            textView2.setTextColor(ResourcesCompat.d(this.this$0.getResources(), com.pelrilia.app.R.color.h, null));
            p0.Z();
         }
         else {
            // A false body sets the other drawable. An unsuccessful HTTP response changes nothing
            // beyond re-enabling toggling.
            MovieDetailsActivity.getWatchedIcon(this.this$0).setImageDrawable(ContextCompat.getDrawable(this.this$0, com.pelrilia.app.R.drawable.E));
         }
      }
   }
}
