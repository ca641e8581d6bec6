package com.pelrilia.app.view.tv;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.view.main.SplashSuperActivity;

/**
 * TV entry point: shows the splash layout, then hands off to
 * SplashSuperActivity and finishes.
 */
public class SplashTvActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);

        // The splash layout is set but this activity finishes right away, so it is only seen until
        // the next activity draws; finish() keeps it off the back stack.
        startActivity(new Intent(SplashTvActivity.this, SplashSuperActivity.class));
        finish();
    }
}
