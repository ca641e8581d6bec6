/*
 * Lets the user change one account detail, chosen by the ChangeType passed in the launching
 * intent: the full name, the mobile number or the email address. onCreate reads the Details and
 * ChangeType extras, then initViews looks up and styles every field and calls the setup method
 * matching changeType, which wires the submit button for that form; initApi then builds the
 * Retrofit service those listeners call. Mobile and email share a two-step flow driven by the
 * verified flag: the first accepted submit asks the server to send a code, and later submits send
 * the value together with that code. The name flow goes through the setFullName AsyncTask, which
 * enqueues updateName. Each flow ends with RESULT_OK, the ChangeType in the result intent (plus
 * the edited Details for the name) and finish().
 */
package com.pelrilia.app.view.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.oauth.ChangeMobileEMailModel;
import com.pelrilia.app.model.oauth.ChangeType;
import com.pelrilia.app.model.oauth.ResponseAccountModel;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.model.user.Profile;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.TextValidation;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetFullNameProfileActivity extends AppCompatActivity {
    private TextView backButton, submitButton, titleView;
    private TextInputLayout fullNameLayout, mobileLayout, mobileCodeLayout, emailLayout, emailCodeLayout, extraLayout1, extraLayout2, extraLayout3;
    private TextInputEditText fullNameInput, mobileInput, mobileCodeInput, emailInput, emailCodeInput, extraInput1, extraInput2, extraInput3;
    private LinearLayout mobileSection, emailSection, extraContainer;
    private Preferences preferences;
    /**
     * Taken from the "model" extra. The name form edits it in place and returns it in the result
     * intent, so the name flow needs it to be non-null.
     */
    private Details details;
    /**
     * Taken from the "type" extra. It picks which form initViews sets up and is echoed back in the
     * result intent so the caller knows which detail changed.
     */
    private ChangeType changeType;
    /**
     * Loaded once in initViews and applied to every label, input, button and snackbar text the
     * activity shows.
     */
    private Typeface typeface;
    private RestApiController apiController;
    /**
     * Built in initApi, after initViews. It is only read inside click handlers, Retrofit callbacks
     * and the AsyncTask, which all run after onCreate has returned, so it is set by then.
     */
    private IApiService apiService;
    // true once a verification code has been requested; the next submit sends the code
    private boolean verified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelrilia.app.R.layout.C);

        try {
            // Forces right-to-left layout for the whole window, whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Bundle bundle = getIntent().getExtras();
            // Without extras, details and changeType stay null. The switch in initViews then
            // throws on the null changeType and its own catch prints it, so no form gets a submit
            // listener, but initApi still runs.
            if (bundle != null) {
                // The casts throw ClassCastException if a key holds another type. The outer catch
                // then prints it and skips both initViews and initApi.
                details = (Details) bundle.getSerializable("model");
                changeType = (ChangeType) bundle.getSerializable("type");
            }

            // initViews only registers listeners. apiService is dereferenced when a listener
            // fires, so building it afterwards in initApi is enough.
            initViews();
            initApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Loading the font comes first. createFromAsset throws if the asset is missing, and
            // the catch then skips all of the view setup below.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

            backButton = findViewById(com.pelrilia.app.R.id.F0);
            backButton.setTypeface(typeface);
            preferences = new Preferences(SetFullNameProfileActivity.this);
            // Leaving this way never calls setResult, so the caller receives RESULT_CANCELED with
            // no data.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            titleView = findViewById(com.pelrilia.app.R.id.Ca);
            submitButton = findViewById(com.pelrilia.app.R.id.x9);
            submitButton.setTypeface(typeface);

            // Every form's views are looked up and styled here, whichever form is used. The setup
            // methods below only set their own section visible and attach the submit listener.
            fullNameLayout = findViewById(com.pelrilia.app.R.id.K2);
            fullNameInput = findViewById(com.pelrilia.app.R.id.J2);
            fullNameInput.setTypeface(typeface);
            fullNameLayout.setTypeface(typeface);

            mobileSection = findViewById(com.pelrilia.app.R.id.o0);
            mobileLayout = findViewById(com.pelrilia.app.R.id.k5);
            mobileInput = findViewById(com.pelrilia.app.R.id.j5);
            mobileCodeLayout = findViewById(com.pelrilia.app.R.id.i5);
            mobileCodeInput = findViewById(com.pelrilia.app.R.id.h5);
            mobileLayout.setTypeface(typeface);
            mobileInput.setTypeface(typeface);
            mobileCodeLayout.setTypeface(typeface);
            mobileCodeInput.setTypeface(typeface);

            emailSection = findViewById(com.pelrilia.app.R.id.n0);
            emailLayout = findViewById(com.pelrilia.app.R.id.K1);
            emailInput = findViewById(com.pelrilia.app.R.id.J1);
            emailCodeLayout = findViewById(com.pelrilia.app.R.id.I1);
            emailCodeInput = findViewById(com.pelrilia.app.R.id.H1);
            emailLayout.setTypeface(typeface);
            emailInput.setTypeface(typeface);
            emailCodeLayout.setTypeface(typeface);
            emailCodeInput.setTypeface(typeface);

            extraContainer = findViewById(com.pelrilia.app.R.id.q0);
            extraLayout1 = findViewById(com.pelrilia.app.R.id.g1);
            extraInput1 = findViewById(com.pelrilia.app.R.id.f1);
            extraLayout2 = findViewById(com.pelrilia.app.R.id.n6);
            extraInput2 = findViewById(com.pelrilia.app.R.id.m6);
            extraLayout3 = findViewById(com.pelrilia.app.R.id.W0);
            extraInput3 = findViewById(com.pelrilia.app.R.id.V0);
            extraLayout1.setTypeface(typeface);
            extraInput1.setTypeface(typeface);
            extraLayout2.setTypeface(typeface);
            extraInput2.setTypeface(typeface);
            extraLayout3.setTypeface(typeface);
            extraInput3.setTypeface(typeface);

            // Only the matching case attaches a submit listener. Switching on a null enum throws
            // NullPointerException, which the catch at the end of this method prints.
            switch (changeType) {
                case ChangeFullName:
                    setupFullNameForm();
                    break;
                case ChangeMobile:
                    setupMobileForm();
                    break;
                case ChangeEmail:
                    setupEmailForm();
                    break;
            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefills the current name from details. On submit, the trimmed text must pass four checks in
     * order, and each has its own toast: TextValidation.isValidName, then isValidNameChars, then a
     * length of at least 3, then at most 30. Example: "  Al  " trims to "Al", which has length 2.
     * If the first two checks pass, the R.string.B0 toast is shown and nothing is sent.
     */
    private void setupFullNameForm() {
        try {
            titleView.setText("نام و نام خانوادگی");
            fullNameInput.setText(details.getFullName());
            fullNameLayout.setVisibility(View.VISIBLE);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Trimming happens before any check, so leading and trailing spaces
                        // neither count toward the length limits nor get sent.
                        String username = fullNameInput.getText().toString().trim();
                        if (TextValidation.isValidName(username)) {
                            if (TextValidation.isValidNameChars(username)) {
                                if (username.length() >= 3) {
                                    if (username.length() <= 30) {
                                        // The AsyncTask reads the name from details, not from the
                                        // input, so it is stored here first. The same details
                                        // object is what the success path returns to the caller.
                                        details.setFullName(username);
                                        // A new task is created for each submit, because an
                                        // AsyncTask instance can only be executed once.
                                        new setFullName().execute((Void) null);
                                    } else {
                                        Toast.makeText(SetFullNameProfileActivity.this, getString(com.pelrilia.app.R.string.A0), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(SetFullNameProfileActivity.this, getString(com.pelrilia.app.R.string.B0), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SetFullNameProfileActivity.this, getString(com.pelrilia.app.R.string.D0), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SetFullNameProfileActivity.this, getString(com.pelrilia.app.R.string.C0), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drives the mobile change in two submits. The first requests a code for the entered number
     * through changePhoneNumber. Once the server accepts that request, the code field appears, and
     * later submits call verifyPhoneNumberChange with the number and the code.
     */
    private void setupMobileForm() {
        try {
            titleView.setText("ثبت / تغییر موبایل");
            mobileSection.setVisibility(View.VISIBLE);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // verified only becomes true when a code request gets a "success"
                        // response. Until then every submit is a new code request.
                        if (!verified) {
                            // Checks the raw, untrimmed text. A number that fails gets the format
                            // toast, and nothing is locked or sent.
                            if (TextValidation.isValidMobile(mobileInput.getText().toString())) {
                                // The button and the number field are locked while the request is
                                // in flight. This keeps a second press, or an edit, from sending a
                                // different number. They are unlocked again if the request fails
                                // or the server rejects it.
                                submitButton.setEnabled(false);
                                final ChangeMobileEMailModel model = new ChangeMobileEMailModel();
                                model.setPhoneNumber(mobileInput.getText().toString());
                                mobileInput.setEnabled(false);
                                mobileLayout.setEnabled(false);
                                // Each call is bracketed by RestProgress updates: start here, then
                                // response or failure in the callbacks.
                                RestProgress.update(RestProgress.Step.start, SetFullNameProfileActivity.this);
                                // Retrofit runs enqueue off the main thread and delivers these
                                // callbacks on the Android main thread, so they can change views
                                // directly.
                                apiService.changePhoneNumber(model).enqueue(new Callback<ResponseAccountModel>() {
                                    @Override
                                    public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                                        try {
                                            // The response step is reported before the body is
                                            // inspected, so both the accepted and the rejected
                                            // branch close the progress.
                                            RestProgress.update(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                            if (response.isSuccessful()) {
                                                // Compares the body's response field, lower-cased,
                                                // with "success". Any other value counts as a
                                                // rejection, and the server's message is shown. A
                                                // null body or field throws, which the catch below
                                                // prints.
                                                if (response.body().getResponse().toLowerCase().equals("success")) {
                                                    // The number field stays locked after success, so
                                                    // the code entered next is sent with the same number
                                                    // the code was requested for.
                                                    mobileCodeLayout.setVisibility(View.VISIBLE);
                                                    verified = true;
                                                    submitButton.setEnabled(true);
                                                } else {

                                                    Toast.makeText(SetFullNameProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                    // On a rejection, everything is unlocked so the
                                                    // number can be corrected. verified stays false, so
                                                    // the next submit requests a code again.
                                                    submitButton.setEnabled(true);
                                                    mobileInput.setEnabled(true);
                                                    mobileLayout.setEnabled(true);

                                                }
                                            } else {
                                                // For a non-2xx HTTP status only the code is shown,
                                                // for example "Error: 500", and the form is unlocked
                                                // as on a rejection.
                                                Toast.makeText(SetFullNameProfileActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT).show();
                                                submitButton.setEnabled(true);
                                                mobileInput.setEnabled(true);
                                                mobileLayout.setEnabled(true);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                                        // On a transport failure (no connection, timeout), the
                                        // message is shown, the form is unlocked and progress ends
                                        // with the failure step.
                                        Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        submitButton.setEnabled(true);
                                        mobileInput.setEnabled(true);
                                        mobileLayout.setEnabled(true);
                                        RestProgress.update(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                    }
                                });


                            } else {
                                Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();
                            }
                        } else if (TextValidation.isValidMobile(mobileInput.getText().toString())
                                && TextValidation.isValidCode(mobileCodeInput.getText().toString())) {
                            // Only the button is disabled here. The number field is still locked
                            // from the first step.
                            submitButton.setEnabled(false);
                            final ChangeMobileEMailModel model = new ChangeMobileEMailModel();
                            model.setPhoneNumber(mobileInput.getText().toString());
                            // The code is sent as typed, without trimming, together with the
                            // number from the locked field.
                            model.setCode(mobileCodeInput.getText().toString());
                            RestProgress.update(RestProgress.Step.start, SetFullNameProfileActivity.this);
                            apiService.verifyPhoneNumberChange(model).enqueue(new Callback<ResponseAccountModel>() {
                                @Override
                                public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                                    try {
                                        RestProgress.update(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                        if (response.isSuccessful()) {
                                            if (response.body().getResponse().toLowerCase().equals("success")) {

                                                // The result carries only the ChangeType extra.
                                                // details is not changed by this flow, so no "model"
                                                // extra is returned.
                                                Intent intent = new Intent();
                                                intent.putExtra("type", ChangeType.ChangeMobile);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                // verified stays true after a rejected code, so the
                                                // next submit is again a verification call. It uses
                                                // whatever number is then in the now-unlocked field.
                                                Toast.makeText(SetFullNameProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                submitButton.setEnabled(true);
                                                mobileInput.setEnabled(true);
                                                mobileLayout.setEnabled(true);

                                            }
                                        } else {
                                            // For an HTTP error in this step only the button is
                                            // re-enabled. The number field keeps whatever state it
                                            // had.
                                            Toast.makeText(SetFullNameProfileActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT).show();
                                            submitButton.setEnabled(true);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                                    // A transport failure re-enables the button for another try
                                    // with the same number and code, and closes the progress with
                                    // the failure step.
                                    Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                    submitButton.setEnabled(true);
                                    RestProgress.update(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                }
                            });


                        } else {
                            Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();
                        }
                        if (mobileCodeInput.isShown()) {
                            if (TextValidation.isValidCode(mobileCodeInput.getText().toString())) {
                                final ChangeMobileEMailModel model = new ChangeMobileEMailModel();

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same two-step flow as the mobile form, for an email address. It uses changeEmailAddress to
     * request the code and verifyEmailChange to confirm it, with the email set on
     * ChangeMobileEMailModel instead of the phone number. verified is shared with the mobile form,
     * but only one form is wired per activity.
     */
    private void setupEmailForm() {
        try {
            titleView.setText("ثبت / تغییر ایمیل");
            emailSection.setVisibility(View.VISIBLE);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!verified) {
                            // TextValidation.isValidEmail runs on the raw text. An address that
                            // fails it gets the format toast, and no request is sent.
                            if (TextValidation.isValidEmail(emailInput.getText().toString())) {
                                submitButton.setEnabled(false);
                                final ChangeMobileEMailModel model = new ChangeMobileEMailModel();
                                model.setEmail(emailInput.getText().toString());
                                // The address field is locked together with the button, so the
                                // address cannot change while the code request is in flight.
                                emailInput.setEnabled(false);
                                emailLayout.setEnabled(false);
                                RestProgress.update(RestProgress.Step.start, SetFullNameProfileActivity.this);
                                apiService.changeEmailAddress(model).enqueue(new Callback<ResponseAccountModel>() {
                                    @Override
                                    public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                                        try {
                                            RestProgress.update(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                            if (response.isSuccessful()) {
                                                if (response.body().getResponse().toLowerCase().equals("success")) {
                                                    // After success the code field is shown and the
                                                    // address field stays locked, so the code is
                                                    // confirmed against the address it was sent to.
                                                    emailCodeLayout.setVisibility(View.VISIBLE);
                                                    verified = true;
                                                    submitButton.setEnabled(true);
                                                } else {
                                                    // On a rejection, the server's message is shown and
                                                    // the address field unlocked. verified stays false,
                                                    // so the next submit requests a new code.
                                                    Toast.makeText(SetFullNameProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                    submitButton.setEnabled(true);
                                                    emailInput.setEnabled(true);
                                                    emailLayout.setEnabled(true);
                                                }
                                            } else {
                                                Toast.makeText(SetFullNameProfileActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT).show();
                                                submitButton.setEnabled(true);
                                                emailInput.setEnabled(true);
                                                emailLayout.setEnabled(true);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                                        Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        submitButton.setEnabled(true);
                                        emailInput.setEnabled(true);
                                        emailLayout.setEnabled(true);
                                        RestProgress.update(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                    }
                                });
                            } else {
                                Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();
                            }
                        } else if (TextValidation.isValidEmail(emailInput.getText().toString())
                                && TextValidation.isValidCode(emailCodeInput.getText().toString())) {
                            submitButton.setEnabled(false);
                            ChangeMobileEMailModel model = new ChangeMobileEMailModel();
                            model.setEmail(emailInput.getText().toString());
                            // The address and the code go together in one ChangeMobileEMailModel,
                            // as the code check needs both.
                            model.setCode(emailCodeInput.getText().toString());
                            RestProgress.update(RestProgress.Step.start, SetFullNameProfileActivity.this);
                            apiService.verifyEmailChange(model).enqueue(new Callback<ResponseAccountModel>() {
                                @Override
                                public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                                    try {
                                        RestProgress.update(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                        if (response.isSuccessful()) {
                                            if (response.body().getResponse().toLowerCase().equals("success")) {
                                                // On success only the ChangeEmail type is returned.
                                                // details is not changed for this flow.
                                                Intent intent = new Intent();
                                                intent.putExtra("type", ChangeType.ChangeEmail);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                // verified stays true, so after a rejected code the
                                                // next submit verifies again, with whatever address
                                                // is in the reopened field.
                                                Toast.makeText(SetFullNameProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                submitButton.setEnabled(true);
                                                emailInput.setEnabled(true);
                                                emailLayout.setEnabled(true);
                                            }
                                        } else {
                                            Toast.makeText(SetFullNameProfileActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT).show();
                                            // For an HTTP error in the verification step only the
                                            // button is re-enabled. The address field is left as
                                            // it was.
                                            submitButton.setEnabled(true);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                                    Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                    submitButton.setEnabled(true);
                                    RestProgress.update(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                }
                            });
                        } else {
                            Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();
                        }
                        if (mobileCodeInput.isShown()) {
                            if (TextValidation.isValidCode(mobileCodeInput.getText().toString())) {
                                final ChangeMobileEMailModel model = new ChangeMobileEMailModel();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the IApiService proxy from the Retrofit instance that
     * RestApiController.getAuthRetrofit returns. That one proxy serves the four account-change
     * calls and updateName.
     */
    private void initApi() {
        apiController = new RestApiController(SetFullNameProfileActivity.this);
        apiService = apiController.getAuthRetrofit().create(IApiService.class);
    }

    /**
     * doInBackground runs on a worker thread, so it disables the button through postSubmitEnabled
     * rather than touching the view itself. The request is only enqueued there, so the task
     * returns almost at once, and the outcome is handled in the Retrofit callbacks on the main
     * thread.
     */
    private class setFullName extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                postSubmitEnabled(false);
                final Profile profile = new Profile();
                // The Profile carries only the full name, taken from details after the submit
                // handler stored the trimmed input there.
                profile.setFullName(details.getFullName());
                RestProgress.update(RestProgress.Step.start, SetFullNameProfileActivity.this);
                apiService.updateName(profile).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        try {
                            RestProgress.update(RestProgress.Step.response, SetFullNameProfileActivity.this);
                            if (response.isSuccessful()) {
                                // The body is a Boolean, and true means the name was saved.
                                // Unboxing a null body throws NullPointerException, which the
                                // catch below prints.
                                if (response.body()) {
                                    // The result returns the edited details under "model", so the
                                    // caller can show the new name without fetching it again.
                                    Intent intent = new Intent();
                                    intent.putExtra("model", details);
                                    intent.putExtra("type", ChangeType.ChangeFullName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // When the server answers false, the button is re-enabled so
                                    // the user can resubmit. Only the response step was reported
                                    // to RestProgress on this path.
                                    postSubmitEnabled(true);
                                    Snackbar snackbar = Snackbar.make(fullNameInput, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG);
                                    View snackView = snackbar.getView();
                                    TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView textView2 = snackView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    // The snackbar's message and action views are looked up by
                                    // their Material ids so they can use the same typeface as the
                                    // rest of the screen.
                                    textView.setTypeface(typeface);
                                    textView2.setTypeface(typeface);
                                    snackbar.show();
                                }
                            } else {
                                // For a non-2xx status, the button is re-enabled and RestProgress
                                // gets a failure step after the response step it already received.
                                postSubmitEnabled(true);
                                RestProgress.update(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                Snackbar snackbar = Snackbar.make(fullNameInput, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG);
                                View snackView = snackbar.getView();
                                TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView textView2 = snackView.findViewById(com.google.android.material.R.id.snackbar_action);
                                textView.setTypeface(typeface);
                                textView2.setTypeface(typeface);
                                snackbar.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        try {
                            // On a connection failure the button stays disabled. The only way to
                            // resend is the action on this indefinite snackbar, which stays until
                            // dismissed.
                            postSubmitEnabled(false);
                            RestProgress.update(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                            Snackbar snackbar = Snackbar.make(fullNameInput, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The retry starts a new task, because an AsyncTask
                                            // cannot run twice. It resends whatever name is in
                                            // details.
                                            new setFullName().execute((Void) null);
                                        }
                                    });
                            View snackView = snackbar.getView();
                            TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView textView2 = snackView.findViewById(com.google.android.material.R.id.snackbar_action);
                            textView.setTypeface(typeface);
                            textView2.setTypeface(typeface);
                            snackbar.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return value is unused, since there is no onPostExecute. Completion of the task
            // says nothing about the request, which is still pending.
            return null;
        }
    }

    /**
     * Views may only be changed on the main thread. This applies the flag through a Handler on the
     * main looper, so it can be called from doInBackground and from the Retrofit callbacks alike.
     * On the main thread the change runs on a later loop pass, not at once.
     */
    private void postSubmitEnabled(final boolean enabled) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (enabled) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
