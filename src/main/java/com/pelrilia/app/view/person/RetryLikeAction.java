/*
 * Retry button for a failed like: it sends likePerson again with the activity and view held by the
 * failed callback.
 */
package com.pelrilia.app.view.person;

import android.view.View;

class RetryLikeAction implements View.OnClickListener {
    final LikePersonCallback callback;
    RetryLikeAction(LikePersonCallback callback){
        this.callback=callback;
    }


    @Override
    public void onClick(View view) {
        callback.personActivity.likePerson(callback.likeView);
    }
}
