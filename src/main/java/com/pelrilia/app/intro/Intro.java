/*
 * Runs the intro as an AppIntro activity. init builds five slides from layouts, hides the skip
 * button, the status bar and the action bar, and sets the done label. Pressing done writes a
 * preference flag and then opens StartBoyActivity. Back presses are consumed and counted.
 */
package com.pelrilia.app.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Intro extends AppIntro{
    private final int requestCode = 109;
    /**
     * Counts back presses, not slides; init resets it to zero and only onBackPressed increments
     * it.
     */
    int slideIndex;
    private FirebaseAnalytics analytics;
    /**
     * Created in init and used by launchStartActivity to write the flag.
     */
    Preferences preferences;

    // Sets up the intro slides and the screen state.
    @Override
    public void init(Bundle savedInstanceState) {
        // Any failure, such as getSupportActionBar returning null, is caught and logged, and every
        // later setup step is then skipped.
        try {

            getSupportActionBar().hide();

            // setup slide intro:
            addSlide(SlideManagement.newInstance(R.layout.t0));
            addSlide(SlideManagement.newInstance(R.layout.u0));
            analytics = FirebaseAnalytics.getInstance(this);
            addSlide(SlideManagement.newInstance(R.layout.v0));
            addSlide(SlideManagement.newInstance(R.layout.w0));
            addSlide(SlideManagement.newInstance(R.layout.x0));

            // The skip button is hidden and onSkipPressed is empty, so the done button is the only
            // way out of the intro.
            showSkipButton(false);
            showStatusBar(false);

            setDoneText("بریم تو برنامه");

            preferences = new Preferences(this);
            slideIndex = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Stores the intro flag and opens StartBoyActivity.
    private void launchStartActivity() {
        try {
            // write flag03
            preferences.writeFlag03(false);

            // The activity starts only after the flag has been written; if either step throws, the
            // error is logged and the start screen is not opened.
            Intent intent = new Intent(this, StartBoyActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes a View, the form used by an XML onClick handler, and follows the same path as the done
     * button.
     */
    public void getStarted(View v){
        goToMainActivity();
    }

    private void goToMainActivity(){
        launchStartActivity();
    }

    @Override
    public void onDonePressed() {
        goToMainActivity();
    }

    @Override
    public void onSkipPressed() {
    }

    // Back button disabled; every third press shows a hint to use the next button.
    @Override
    public void onBackPressed() {
        try{
            // Incrementing first makes the third, sixth and ninth presses show the hint: 1 % 3 and
            // 2 % 3 are nonzero, while 3 % 3 is zero.
            ++slideIndex;
            if(slideIndex %3 == 0)
                Toast.makeText(this , "برای ادامه دکمه بعدی را لمس کنید" , Toast.LENGTH_LONG).show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onSlideChanged() {
    }

    @Override
    public void setDoneText(CharSequence title) {
        super.setDoneText(title);
    }
}
