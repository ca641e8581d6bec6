/*
 * Retry action for the failure snackbar. It calls requestToggleWatched again with the activity and
 * the view kept in MovieDetailsActivity$25.
 */
package com.pelrilia.app.view.movie;

import android.view.View;

class MovieDetailsActivity$25$2 implements View.OnClickListener {
   final /* synthetic */ MovieDetailsActivity$25 this$1;

   MovieDetailsActivity$25$2(MovieDetailsActivity$25 this$1) {
      this.this$1 = this$1;
   }

   @Override
   public void onClick(View v) {
      MovieDetailsActivity.requestToggleWatched(this.this$1.this$0, this.this$1.val$view);
   }
}
