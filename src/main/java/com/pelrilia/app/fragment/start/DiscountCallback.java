/*
 * Fills the home screen's coupon card from a Discount response. When the request succeeds and the
 * remaining value is above zero, it builds the coupon message, loads a matching cover image,
 * starts the countdown and fades the card in, and a tap then opens BuyActivity. The three fields
 * have no constructor and must be assigned before the call is enqueued, because onResponse reads
 * fragment.view and fragment.preferences as well as the two views.
 */
package com.pelrilia.app.fragment.start;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.iwgang.countdownview.CountdownView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.model.user.Discount;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.view.subscribe.BuyActivity;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DiscountCallback implements Callback<Discount> {
    ImageView coverImage;
    TextView messageText;
    HomeFragment fragment;

    @Override
    public void onResponse(Call<Discount> call, Response<Discount> response) {
        try {
            // A zero or negative remaining value leaves the card untouched. A missing body throws
            // inside the try and is only printed.
            if (response.isSuccessful() && response.body().getRemaining() > 0) {
                Log.d("emi", response.body().getRemaining() + " Remaining");
                StringBuilder builder = new StringBuilder();
                builder.append("\u0641\u0631\u0635\u062a \u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u06a9\u0648\u067e\u0646 \u062a\u062e\u0641\u06cc\u0641 ");
                // A zero percent means a fixed-price coupon. For example, price 50000 gives the
                // image name coupon_50000.jpg, while percent 20 gives coupon_p_20.jpg, both under
                // app_assets beneath the readText44 base.
                if (response.body().getDiscountPercent() == 0) {
                    GlideMi.getInstance().loadImage(fragment.view.getContext(), fragment.preferences.readText44() + "app_assets" + File.separator + "coupon_" + response.body().getPrice() + ".jpg", coverImage, R.drawable.L, R.drawable.M, null, true);
                    builder.append(response.body().getPrice());
                    builder.append(" \u0631\u06cc\u0627\u0644\u06cc");
                } else {
                    builder.append(response.body().getDiscountPercent());
                    builder.append(" \u062f\u0631\u0635\u062f\u06cc");
                    GlideMi.getInstance().loadImage(fragment.view.getContext(), fragment.preferences.readText44() + "app_assets" + File.separator + "coupon_p_" + response.body().getDiscountPercent() + ".jpg", coverImage, R.drawable.L, R.drawable.M, null, true);
                }
                builder.append(" \u0628\u0627 \u06a9\u062f ");
                builder.append(response.body().getCode());
                builder.append(" . \u0628\u0631\u0627\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u06cc\u0634\u062a\u0631 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f.");
                messageText.setText(builder.toString());
                CardView couponContainer = fragment.view.findViewById(R.id.u1);
                CountdownView countdownView = fragment.view.findViewById(R.id.t1);
                // The same remaining value that passed the guard also seeds the countdown.
                countdownView.start(response.body().getRemaining());
                couponContainer.setVisibility(View.VISIBLE);
                // The container is made visible first so the one-second fade-in has something to
                // animate.
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(couponContainer);
                couponContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            fragment.startActivity(new Intent(fragment.getActivity(), BuyActivity.class));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Failures are ignored, so the card keeps whatever visibility the layout gave it.
     */
    @Override
    public void onFailure(Call<Discount> call, Throwable t) {

    }
}
