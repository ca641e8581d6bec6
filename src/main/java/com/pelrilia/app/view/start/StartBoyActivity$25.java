/*
 * Click listener that slides slideLayout out to the right over 300 ms with YoYo and then sets it
 * GONE. Exceptions from either step are printed, not thrown.
 */
package com.pelrilia.app.view.start;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class StartBoyActivity$25 implements View.OnClickListener {
    RelativeLayout slideLayout;
    @Override
    public void onClick(View v) {
        try {
            YoYo.with(Techniques.SlideOutRight).duration(300).playOn(this.slideLayout);
            // The GONE step is posted on the main looper with the same 300 ms delay as the
            // animation, so the view leaves layout only after it has slid away.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        StartBoyActivity$25.this.slideLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
