/*
 * Lets the user change the account password. onCreate sets the layout, binds the views in
 * initViews and routes both the submit button and the confirm box's keyboard action to
 * attemptServer. attemptServer copies the three boxes into the single ChangePasswordModel made in
 * the constructor and validates them locally. Only if every check passes does it send the model
 * through the authenticated Retrofit service while the loading button spins. The callback maps the
 * outcome: success clears the stored token and password and offers a jump to the login screen, a
 * 400 lists the server's field errors, and other codes or network failures show a message.
 */
package com.pelrilia.app.oauth;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dd.processbutton.iml.ActionProcessButton;
import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.oauth.ChangePasswordModel;
import com.pelrilia.app.model.oauth.ErrorMessage;
import com.pelrilia.app.model.oauth.ResponseAccountModel;
import com.pelrilia.app.util.LoadingButton;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {

    /**
     * One model for the activity's lifetime; each attempt overwrites all three of its fields
     * before validating.
     */
    ChangePasswordModel model;

    EditText currentPasswordBox;
    EditText newPasswordBox;
    EditText confirmPasswordBox;

    ProgressBar progressBar;

    LinearLayout panelContainer;

    ActionProcessButton button;

    /**
     * Shows the bullet list of server validation errors from a 400 response, and is hidden again
     * when a new valid attempt is sent.
     */
    TextView errorTv;

    /**
     * Wraps the submit button and the form panel; startLoading, stopLoading and showFailure drive
     * its state during one request.
     */
    LoadingButton loadingButton;

    //ChangePassword typeface
    private Typeface typeface;

    private FirebaseAnalytics firebaseAnalytics;

    public ChangePassword(){
        model = new ChangePasswordModel();
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout; an
     * exception part way leaves the later fields null.
     */
    private void initViews(){
        try {
            currentPasswordBox = findViewById(R.id.x0);
            newPasswordBox = findViewById(R.id.w0);
            confirmPasswordBox = findViewById(R.id.u0);
            progressBar = findViewById(R.id.y0);
            panelContainer = findViewById(R.id.v0);

            //Set ChangePassword Type Face (Font Family)
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

            //ActionProcessButton & Login Layout
            button = findViewById(R.id.S);
            // The same typeface object is applied to the button, the three input layouts and later
            // the snackbar texts.
            button.setTypeface(typeface);
            // Built only after the button and panel are found, since it receives both.
            loadingButton = new LoadingButton(button, panelContainer, this);

            TextInputLayout currentPassword = findViewById(R.id.n4);
            TextInputLayout newPassword = findViewById(R.id.m4);
            TextInputLayout confirmPassword = findViewById(R.id.l4);

            currentPassword.setTypeface(typeface);
            newPassword.setTypeface(typeface);
            confirmPassword.setTypeface(typeface);

            errorTv = findViewById(R.id.p0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void attemptServer() {
        try {

            // Reading the boxes into the model first makes the checks and the request use the same
            // snapshot of the text.
            model.setOldPassword(currentPasswordBox.getText().toString());
            model.setNewPassword(newPasswordBox.getText().toString());
            model.setConfirmPassword(confirmPasswordBox.getText().toString());

            View focusView = null;
            boolean cancel = false;

            // Check for a valid ChangePassword.
            if (TextUtils.isEmpty(model.getOldPassword()) || model.getOldPassword().length() < 6 || model.getOldPassword().length() > 40) {
                // A password passes only with 6 to 40 characters inclusive; "abc" (3 characters)
                // or a 41-character entry gets this error.
                currentPasswordBox.setError(getResources().getString(R.string.y0));
                focusView = currentPasswordBox;
                cancel = true;
            }

            // The new password follows the same 6 to 40 rule and uses the same error text.
            if (TextUtils.isEmpty(model.getNewPassword()) || model.getNewPassword().length() < 6 || model.getNewPassword().length() > 40) {
                newPasswordBox.setError(getResources().getString(R.string.y0));
                focusView = newPasswordBox;
                cancel = true;
            }

            // All three checks run regardless of earlier failures, so several boxes can show
            // errors at once.
            if (!TextValidation.isPasswordMatch(model.getNewPassword(), model.getConfirmPassword())) {
                confirmPasswordBox.setError(getResources().getString(R.string.w0));
                // Each failing check overwrites focusView, so focus lands on the last failing box:
                // with a 3-character old password and a mismatched confirmation, the confirm box
                // gets focus.
                focusView = confirmPasswordBox;
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't send the request and focus the last
                // form field with an error.
                focusView.requestFocus();
            } else {
                // Show the loading state and send the password change request.
                if(errorTv.getVisibility()==View.VISIBLE){
                    // Clearing the previous 400 error list before the new request keeps old
                    // messages from staying on screen.
                    errorTv.setText("");
                    errorTv.setVisibility(View.GONE);
                }
                //ActionProcessButton
                loadingButton.startLoading();

                //Start Api Call For ChangePassword
                final RestApiController apiController = new RestApiController(ChangePassword.this);
                // Kept final so the callback can reuse getAuthRetrofit() to build the 400 error
                // converter; enqueue runs the call asynchronously and Retrofit delivers the
                // callback on the main thread on Android.
                apiController.getAuthRetrofit().create(IApiService.class).changePassword(model).enqueue(new Callback<ResponseAccountModel>() {
                    @Override
                    public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                        try {
                            if (response.isSuccessful()) {
                                // Success needs both a 2xx status and a body whose response field
                                // equals "success" ignoring case; a 2xx with any other value goes
                                // to the failure branch and toasts the body's message.
                                if (response.body().getResponse().toLowerCase().equals("success")) {

                                    Preferences preferences = new Preferences(ChangePassword.this);
                                    // Both stored credentials are replaced with the literal
                                    // "notSet", so the saved token and password no longer hold
                                    // their values from before the change.
                                    preferences.setAccessToken("notSet");
                                    preferences.setSavedPassword("notSet");

                                    loadingButton.stopLoading();

                                    // Only tapping the snackbar action opens the login screen; if
                                    // it times out untouched, the user stays on this screen.
                                    Snackbar snackBar = Snackbar.make(currentPasswordBox, getResources().getString(R.string.p1), Snackbar.LENGTH_LONG).setAction("باشه", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openLoginScreen();
                                        }
                                    });
                                    View sbView = snackBar.getView();
                                    // Both the snackbar's message text and its action view get the
                                    // form's typeface.
                                    TextView btn = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView txt =  sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    btn.setTypeface(typeface);
                                    txt.setTypeface(typeface);
                                    snackBar.show();

                                } else {
                                    //ChangePassword Failed
                                    loadingButton.showFailure();
                                    Toast.makeText(ChangePassword.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // request failed
                                if (response.code() == 400) {
                                    loadingButton.stopLoading();

                                    // The 400 body is parsed into ErrorMessage with the converter
                                    // of the same Retrofit instance; its model state maps each key
                                    // to an array of messages.
                                    Converter<ResponseBody, ErrorMessage> errorConverter = apiController.getAuthRetrofit().responseBodyConverter(ErrorMessage.class, new Annotation[0]);
                                    try {
                                        ErrorMessage error = errorConverter.convert(response.errorBody());

                                        StringBuilder errorsText = new StringBuilder();
                                        // Every message of every entry becomes one bullet line
                                        // ending in a newline; for example, two fields with one
                                        // message each yield two lines.
                                        for (Map.Entry<String, String[]> entry : error.getModelState().entrySet()) {
                                            String[] errorsList = entry.getValue();
                                            for (String msg : errorsList) {
                                                errorsText.append("• " + msg + "\n");
                                            }
                                        }
                                        errorTv.setText(errorsText.toString());
                                        errorTv.setVisibility(View.VISIBLE);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (response.code() == 401) {
                                    // For 401 and 500, setLoadingState hides the progress bar and
                                    // shows the form panel, then a long toast gives the
                                    // status-specific message.
                                    setLoadingState(false);
                                    Toast.makeText(ChangePassword.this, getResources().getString(R.string.o1), Toast.LENGTH_LONG).show();
                                } else if (response.code() == 500) {
                                    setLoadingState(false);
                                    Toast.makeText(ChangePassword.this, getResources().getString(R.string.u1), Toast.LENGTH_LONG).show();
                                } else {
                                    //other server errors
                                    loadingButton.showFailure();
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                        // Reached when no HTTP response was obtained, such as a network error or a
                        // failure while processing the response; the button shows failure and a
                        // long toast is shown.
                        loadingButton.showFailure();
                        Toast.makeText(ChangePassword.this, getResources().getString(R.string.j1), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Resources.NotFoundException ex){
            ex.printStackTrace();
        }
    }

    /**
     * overridePendingTransition is called right after finish so the slide animation applies to
     * this activity's exit.
     */
    private void closeActivity(){
        try {
            finish();
            //the override make an animation when the user get back from the activity and clicking on the back arrow to slide to the left.
            overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_in_left);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Passes a "password" extra with value "ok" to LoginRegisterActivity, then finishes this
     * screen with the slide transition, so back navigation from the login screen doesn't return
     * here.
     */
    private void openLoginScreen(){
        Intent mIntent = new Intent(ChangePassword.this, LoginRegisterActivity.class);
        mIntent.putExtra("password", "ok");
        startActivity(mIntent);
        closeActivity();
        finish();
    }

    /**
     * Swaps the progress bar and the form panel: true shows only the bar and false shows only the
     * panel.
     */
    private void setLoadingState(boolean active) {
        try {
            progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
            panelContainer.setVisibility(active ? View.GONE : View.VISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before initViews, which looks up its views in this layout.
            setContentView(R.layout.k);

            firebaseAnalytics = FirebaseAnalytics.getInstance(ChangePassword.this);

            initViews();

            //Submit the form from the keyboard action of the confirm password box
            confirmPasswordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // The action fires when the action id equals the box's resource id, or equals
                    // IME_NULL, which a hardware Enter key reports; any other action returns false
                    // so default handling continues.
                    if (id == R.id.u0 || id == EditorInfo.IME_NULL) {
                        attemptServer();
                        return true;
                    }
                    return false;
                }
            });

            //add setOnClickListener to the submit button
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptServer();
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId())
        {
            // The toolbar's home arrow closes the screen with the slide transition; every item,
            // handled or not, is reported as consumed by returning true.
            case android.R.id.home:
                closeActivity();
                break;
        }
        return true;
    }
}
