/*
 * Handles the Retrofit reply to a like request started by PersonActivity.likePerson, writing
 * directly into that activity's package-visible likeEnabled, likeIcon and iranSansFont fields.
 * Both outcomes first re-enable the like button, which the activity's click handler disabled when
 * it sent the request. A successful body tints and animates the icon to match the returned like
 * state. A network failure instead shows an indefinite snackbar whose RetryLikeAction sends the
 * same request again, using the activity and view stored here.
 */
package com.pelrilia.app.view.person;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LikePersonCallback implements Callback<Boolean> {
    final PersonActivity personActivity;
    final View likeView;
    LikePersonCallback(PersonActivity personActivity,View likeViewVaribale) {
        this.personActivity = personActivity;
        this.likeView = likeViewVaribale;
    }


        @Override
        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
            personActivity.likeEnabled=true;
            // A non-2xx response changes nothing on screen beyond re-enabling the button.
            if (response.isSuccessful()) {
                // The body is taken as the like state after the request: true applies the liked
                // tint with a zoom-in and shows a notice, and false applies the unliked tint with
                // a fade-in.
                boolean finalRes = response.body().booleanValue();
                if (finalRes) {
                    personActivity.likeIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
                    YoYo.with(Techniques.ZoomIn).duration(500).playOn(personActivity.likeIcon);
                    // The snackbar is indefinite, so it stays until its action button dismisses it
                    // through DismissSnackbarAction.
                    final Snackbar snackbar =  Snackbar.make(personActivity.likeIcon, "با هر نقش جدید این شخص در فیلم یا سریال، از طریق ." +
                            "نوتیفیکیشن باخبرت می\u200cکنیم", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("باشه", new DismissSnackbarAction(this,snackbar));
                    View sbView = snackbar.getView();
                    TextView snackBarTitle = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                    TextView snackbarActionBtn = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                    snackBarTitle.setTypeface(personActivity.iranSansFont);
                    snackbarActionBtn.setTypeface(personActivity.iranSansFont);
                    snackbar.show();
                } else {
                    personActivity.likeIcon.setColorFilter(Color.parseColor("#858484"), PorterDuff.Mode.SRC_IN);
                    YoYo.with(Techniques.FadeIn).duration(500).playOn(personActivity.likeIcon);
                }
            }
        }

        @Override
        public void onFailure(Call<Boolean> call, Throwable t) {
            personActivity.likeEnabled=true;
            Snackbar snackbar = Snackbar.make(personActivity.likeIcon, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("تلاش مجدد", new RetryLikeAction(this));
            View sbView = snackbar.getView();
            TextView snackBarTitle = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            TextView snackbarActionBtn = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
            snackBarTitle.setTypeface(personActivity.iranSansFont);
            snackbarActionBtn.setTypeface(personActivity.iranSansFont);
            snackbar.show();
        }
}
