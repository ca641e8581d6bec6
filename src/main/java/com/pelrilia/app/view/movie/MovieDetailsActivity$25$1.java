/*
 * Snackbar action listener owned by a MovieDetailsActivity$25 instance. It reaches the activity
 * through this$1.this$0 and calls openPostComment(true, null, null, null), printing any exception.
 */
package com.pelrilia.app.view.movie;

import android.view.View;

class MovieDetailsActivity$25$1 implements View.OnClickListener {
   final /* synthetic */ MovieDetailsActivity$25 this$1;

   MovieDetailsActivity$25$1(MovieDetailsActivity$25 this$1) {
      this.this$1 = this$1;
   }

   @Override
   public void onClick(View v) {
      try {
         this.this$1.this$0.openPostComment(true, null,null,null);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
