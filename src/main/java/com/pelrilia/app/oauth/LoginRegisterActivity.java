/*
 * Runs a single sign-in screen whose path depends on what the user types in the login field. An
 * email or mobile gets a timed one-time code. A username gets either password login or a
 * reset-by-code flow. Text watchers sort each edit into the static loginType, show or hide views,
 * and rebind the submit and send-code buttons. validateOrSendCode posts the identifier, then
 * either opens code entry with a 120-second countdown or hands off to loginWithPassword.
 * loginWithPassword exchanges credentials on oauthService, stores the returned tokens in
 * Preferences and relaunches the app. initViews must run before setupTextWatchers, because the
 * watchers use the views, services and dialog it assigns.
 */
package com.pelrilia.app.oauth;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.oauth.LoginAccountModel;
import com.pelrilia.app.model.oauth.LoginType;
import com.pelrilia.app.model.oauth.OauthAccountModel;
import com.pelrilia.app.model.oauth.ResetPassword;
import com.pelrilia.app.model.oauth.ResponseAccountModel;
import com.pelrilia.app.model.oauth.UserName;
import com.pelrilia.app.util.Angry;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose listeners are mostly anonymous classes created on the fly. Each keystroke can
 * replace the submit button's click listener, so the button's behaviour at any moment is set by
 * whichever watcher ran last.
 */
public class LoginRegisterActivity extends AppCompatActivity {

    /**
     * View references bound once in initViews. The flows switch their visibility and enabled state
     * instead of swapping layouts.
     */
    private EditText loginInput, passwordInput, codeInput, timerInput, confirmPasswordInput, newPasswordInput;
    private TextView submitButton, sendCodeButton, forgotPasswordLink, resetPasswordButton, timerLabel, statusText, backButton;
    /**
     * Built from getAuthRetrofitAlt and used for the login, forgotPassword and resetPassword
     * calls.
     */
    private IApiService apiService;
    /**
     * Built from getPlainRetrofit and used only for the token request in loginWithPassword.
     */
    private IApiService oauthService;
    private RelativeLayout codeLayout;
    /**
     * A single dialog instance reused by every network call through setProgressVisible.
     */
    private AlertDialog progressDialog;
    private View dialogView;
    private ProgressBar progressBar;
    /**
     * Package-private fonts loaded from assets in initViews; only iranSansFont is applied to
     * views.
     */
    Typeface iranSansFont, openSansBoldFont;
    private LayoutInflater inflater;
    private Preferences preferences;
    /**
     * Set true when a reset code is requested and set back to false only if that request fails at
     * the transport level. While true, the code watcher never reveals the submit button, so the
     * reset flow uses resetPasswordButton instead.
     */
    private boolean codeRequested = false;
    /**
     * Static, so the value is shared by every instance in the process and outlives a restart of
     * this activity. It is reassigned on every change to loginInput.
     */
    public static LoginType loginType = LoginType.NotSet;
    /**
     * Created in initViews, started by showCodeEntry and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private RestApiController apiController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both helpers below wrap their own failures in RuntimeException. This catch takes those
        // too, so a setup failure is printed instead of crashing the activity.
        super.onCreate(savedInstanceState);
        try {
            // Edge-to-edge is enabled before the content view is set, so the layout is inflated
            // under the new window settings.
            EdgeToEdge.enable(this);
            setContentView(R.layout.p);
            // initViews must come first, because setupTextWatchers attaches listeners to views and
            // uses the services it creates.
            initViews(); // Initialize the views
            setupTextWatchers(); // Set up text change listeners
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish callbacks from touching views after the
        // activity is gone. The null check covers an onCreate that failed before the timer
        // existed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //region Init Views
    private void initViews() {
        try {
            preferences = new Preferences(this);
            apiController = new RestApiController(this);
            // The two services share one IApiService interface but go through different Retrofit
            // instances from RestApiController.
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            oauthService = apiController.getPlainRetrofit().create(IApiService.class);
            loginInput = findViewById(R.id.O4);
            passwordInput = findViewById(R.id.P6);
            codeInput = findViewById(R.id.N6);
            codeLayout = findViewById(R.id.O6);
            timerInput = findViewById(R.id.Ba);
            submitButton = findViewById(R.id.T);
            timerLabel = findViewById(R.id.S8);
            forgotPasswordLink = findViewById(R.id.ha);
            sendCodeButton = findViewById(R.id.x2);
            backButton = findViewById(R.id.e0);
            confirmPasswordInput = findViewById(R.id.J8);
            newPasswordInput = findViewById(R.id.l6);
            resetPasswordButton = findViewById(R.id.R8);
            statusText = findViewById(R.id.R1);
            // createFromAsset throws if the font file is missing from assets. That failure lands
            // in the catch at the end of this method and is rethrown.
            iranSansFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            openSansBoldFont = Typeface.createFromAsset(getAssets(), "fonts/opensansbold.ttf");
            loginInput.setTypeface(iranSansFont);
            passwordInput.setTypeface(iranSansFont);
            codeInput.setTypeface(iranSansFont);
            confirmPasswordInput.setTypeface(iranSansFont);
            newPasswordInput.setTypeface(iranSansFont);
            submitButton.setTypeface(iranSansFont);
            // Focus starts in the login field, because every flow begins by typing an identifier.
            loginInput.requestFocus();

            // Initialize Progress Dialog
            inflater = LayoutInflater.from(this);
            // Inflated with no parent, so the view is attached only when it is set on the dialog
            // below.
            dialogView = inflater.inflate(R.layout.Z, null); // Include XML layout for dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is created from an empty builder, and its content view is attached
            // afterwards with setView.
            progressDialog = builder.create();
            if (progressDialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout visible around
                // the progress bar.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setView(dialogView);
            progressBar = dialogView.findViewById(R.id.H4);
            progressBar.setVisibility(View.VISIBLE);
            // The user can dismiss the dialog with back or an outside touch; the running request
            // is not cancelled by this.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            // Disabled so the countdown field only displays seconds and cannot be edited.
            timerInput.setEnabled(false); // Timer display is read-only
            // When readText22 holds something other than the literal notSet, the status line shows
            // a Persian message saying the previous login was made with that value.
            if (!preferences.readText22().equals("notSet")) {
                statusText.setText("لاگین قبلی شما با " + preferences.readText22() + " بوده است");
            }
            // Initialize CountDownTimer
            countDownTimer = new CountDownTimer(120000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        Log.d("emi", "onTick: " + millisUntilFinished);
                        // Integer division truncates the remaining time. For example, 45900 ms
                        // left shows 45, and 999 ms shows 0.
                        timerInput.setText(String.valueOf(millisUntilFinished / 1000));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        timerLabel.setVisibility(View.GONE);
                        // Persian message saying the time to enter the one-time code has ended and
                        // the user should try again.
                        statusText.setText("مدت زمان وارد کردن کد یکبار مصرف به پایان رسید. مجددا تلاش کنید");
                        codeInput.setText("");
                        passwordInput.setText("");
                        codeLayout.setVisibility(View.GONE);
                        passwordInput.setVisibility(View.GONE);
                        loginInput.setEnabled(true);
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        // Replaces any earlier submit listener with one that re-checks the
                        // identifier. A value that is neither email nor mobile makes the click do
                        // nothing.
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (TextValidation.isEmail(loginInput.getText().toString()) || TextValidation.isMobile(loginInput.getText().toString())) {
                                        LoginAccountModel login = new LoginAccountModel();
                                        login.setLogin(loginInput.getText().toString());
                                        // The login field is locked while the request runs, so the
                                        // identifier sent cannot change under it.
                                        // validateOrSendCode unlocks it on a rejected email or
                                        // mobile.
                                        loginInput.setEnabled(false);
                                        validateOrSendCode(login);
                                    }
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    } catch (Resources.NotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
            };

            // The link opens the address from readText29 with ?src=android_login appended. If
            // readText29 returns a base address X, the opened URI is X?src=android_login.
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(preferences.readText29() + "?src=android_login"));
                        // ACTION_VIEW goes to whatever app handles the URI. If none exists, the
                        // exception is printed and nothing else happens.
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
    //endregion

    //region Validate or send code
    private void validateOrSendCode(LoginAccountModel loginAccount) {
        // Posts the identifier, and an optional password, through apiService.login. Outcomes are
        // labelled A1 (server refusal message), A2 (HTTP status), A3 (exception while handling the
        // response) and A4 (transport failure).
        try {
            Log.d("emi", "ValidateOrSendCode: " + loginAccount.getLogin());
            // On the username path the dialog stays up past this method, until loginWithPassword
            // resolves or relaunches the app.
            setProgressVisible(true);
            if (apiService != null) {
                apiService.login(loginAccount).enqueue(new Callback<ResponseAccountModel>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                        try {
                            if (response.isSuccessful()) {
                                // Matching is case-sensitive against the literal Success. A null
                                // body makes getResponse throw, which the catch below reports as
                                // A3.
                                if (response.body().getResponse().equals("Success")) {
                                    // Identifiers that are neither email nor mobile came from the
                                    // password watcher, so the server's Success here leads to the
                                    // token request with the same model.
                                    if (!TextValidation.isEmail(loginAccount.getLogin()) && !TextValidation.isMobile(loginAccount.getLogin())) {
                                        loginWithPassword(loginAccount);
                                    } else {
                                        showCodeEntry();
                                    }
                                } else {
                                    setProgressVisible(false);
                                    // Only the email and mobile click handlers disabled the login
                                    // field. The password path never locked it, so only the former
                                    // is re-enabled.
                                    if (TextValidation.isEmail(loginAccount.getLogin()) || TextValidation.isMobile(loginAccount.getLogin())) {
                                        loginInput.setEnabled(true);
                                    }
                                    statusText.setText("A1: " + response.body().getMessage());
                                }
                            } else {
                                setProgressVisible(false);
                                // Non-2xx responses show just the status code; for example, a 500
                                // response shows A2: 500.
                                statusText.setText("A2: " + response.code());
                            }
                        } catch (Exception e) {
                            setProgressVisible(false);
                            statusText.setText("A3: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseAccountModel> call, @NonNull Throwable t) {
                        try {
                            setProgressVisible(false);
                            // Transport errors such as no connectivity arrive here with the
                            // exception message, labelled A4.
                            statusText.setText("A4: " + t.getMessage());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Show code entry
    private void showCodeEntry() {
        try {
            // The dialog is hidden first, because the user now has to type the code.
            setProgressVisible(false);
            codeLayout.setVisibility(View.VISIBLE);
            // Submit is hidden until the code watcher sees at least five characters.
            submitButton.setVisibility(View.GONE);
            // The countdown starts only after the server accepted the identifier, so the 120
            // seconds begin once the code request succeeds.
            countDownTimer.start();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //endregion

    //region Login with password
    private void loginWithPassword(LoginAccountModel loginAccount) {
        // Sends a password grant to oauthService. On success it writes the access token, refresh
        // token, user name and expiry to Preferences, commits them and restarts the app from its
        // launch intent. Failures are labelled B1 (non-2xx), B2 (exception while handling) and B3
        // (transport).
        try {
            if (apiService != null) {
                // The fourth and fifth request arguments are produced at call time by decrypting
                // the two strings below with Angry and key parts from Angry.keyPart.
                Angry encryptor = new Angry();
                oauthService.loginWithPassword(
                        "password",
                        loginAccount.getLogin(),
                        loginAccount.getPassword(),
                        encryptor.decrypt("fJMXW0t6J1CpQYGTF6PePfr5GhqwJ7NFZ/9Ft9zeebqJHwykqjoXKSVe0rAz1CNK", Angry.keyPart(12, 16)),
                        encryptor.decrypt("WPaWc5SQTCBHJqYzCWu7pTKzII3PgFm753Nu0sd9gNWdUjbw6CyUasASnBmmAxSj", Angry.keyPart(12, 17))
                ).enqueue(new Callback<OauthAccountModel>() {
                    @Override
                    public void onResponse(@NonNull Call<OauthAccountModel> call, @NonNull Response<OauthAccountModel> response) {
                        try {
                            if (response.isSuccessful()) {
                                // The returned fields are stored before commitChanges runs below,
                                // and the restart happens only after that commit.
                                preferences.writeText49(response.body().getAccess_token());
                                preferences.writeRefreshToken(response.body().getRefresh_token());
                                preferences.writeText27(response.body().getUserName());
                                preferences.writeIntAndExpire(response.body().getExpires_in());
                                // When both the login and the password equal the values from
                                // readText01 and readText02, writeFlag08(true) is recorded along
                                // with the tokens.
                                if (loginAccount.getLogin().equals(preferences.readText01())
                                        && loginAccount.getPassword().equals(preferences.readText02())
                                ) {
                                    preferences.writeFlag08(true);
                                }
                                // commitChanges follows every write above and precedes
                                // finishAffinity. Reordering would tear down the activities before
                                // the writes are committed.
                                preferences.commitChanges();
                                // Persian toast saying the application is restarting.
                                Toast.makeText(LoginRegisterActivity.this, "اپلیکیشن در حال راه‌اندازی مجدد است...", Toast.LENGTH_LONG).show();
                                Intent intent;
                                // Resolves this app's own launcher intent. CLEAR_TOP with
                                // NEW_TASK, followed by finishAffinity, closes the current task's
                                // activities and starts fresh with the stored tokens.
                                intent = getBaseContext().getPackageManager().
                                        getLaunchIntentForPackage(getBaseContext().getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finishAffinity();
                            } else {
                                setProgressVisible(false);
                                // Any non-2xx reply is shown as a wrong code or password, in
                                // Persian, labelled B1.
                                statusText.setText("B1: کد/رمز اشتباه وارد شده است.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setProgressVisible(false);
                            statusText.setText("B2: " + e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<OauthAccountModel> call, @NonNull Throwable t) {
                        try {
                            // Transport failures only set the status text, labelled B3.
                            statusText.setText("B3: " + t.getMessage());
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Setup text watchers
    private void setupTextWatchers() {
        // Attaches three watchers: one for the identifier, one for the password and one for the
        // one-time code. Each can rebind submitButton, so the button's action follows the field
        // edited most recently.
        try {
            loginInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {

                        // Normalization is applied as the user types. When it changes the text,
                        // the listener is detached during setText so the replacement does not
                        // re-enter this callback, and the caret moves to the end.
                        String sanitized = TextValidation.normalize(s.toString());

                        if (!s.toString().equals(sanitized)) {
                            loginInput.removeTextChangedListener(this);
                            loginInput.setText(sanitized);
                            loginInput.setSelection(sanitized.length());
                            loginInput.addTextChangedListener(this);
                        }


                        // The checks run in order mobile, email, username. Text matching more than
                        // one of these is classified by the first test it passes.
                        if (TextValidation.isMobile(s.toString())) {
                            loginType = LoginType.Mobile;
                        } else if (TextValidation.isEmail(s.toString())) {
                            loginType = LoginType.Email;
                        } else if (TextValidation.isUsername(s.toString())) {
                            loginType = LoginType.Username;
                        } else {
                            loginType = LoginType.NotSet;
                        }
                        // Only usernames get the password field and the send-code button. Email
                        // and mobile always use one-time codes.
                        if (loginType == LoginType.Username) {
                            passwordInput.setVisibility(View.VISIBLE);
                            sendCodeButton.setVisibility(View.VISIBLE);
                        } else {
                            passwordInput.setVisibility(View.GONE);
                            sendCodeButton.setVisibility(View.GONE);
                        }

                        // For email or mobile, submit sends the identifier with no password, and
                        // validateOrSendCode then opens code entry.
                        if (loginType == LoginType.Email || loginType == LoginType.Mobile) {
                            submitButton.setVisibility(View.VISIBLE);
                            submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        LoginAccountModel login = new LoginAccountModel();
                                        login.setLogin(loginInput.getText().toString());
                                        loginInput.setEnabled(false);
                                        validateOrSendCode(login);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Submit visibility is left untouched for usernames; the password watcher
                        // shows it once the password is valid.
                        if (loginType == LoginType.NotSet) {
                            submitButton.setVisibility(View.GONE);
                        }


                        // Rebound on every keystroke, but the handler reads loginInput when
                        // clicked, so it always sends the current text.
                        sendCodeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    setProgressVisible(true);
                                    // Set before the reply arrives, so the code watcher stops
                                    // revealing submit as soon as a reset code is requested.
                                    codeRequested = true;
                                    UserName userModel = new UserName();
                                    userModel.setUserName(loginInput.getText().toString());
                                    apiService.forgotPassword(userModel).enqueue(new Callback<ResponseAccountModel>() {
                                        @Override
                                        public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                                            try {
                                                setProgressVisible(false);
                                                if (response.isSuccessful()) {
                                                    // On Success, the screen switches to reset mode. The
                                                    // identifier, password and submit views are hidden;
                                                    // the code area, the two new-password fields, and
                                                    // the reset and back buttons are shown.
                                                    if (response.body().getResponse().equals("Success")) {
                                                        // Persian toast saying a one-time code was sent to
                                                        // the user's mobile or email.
                                                        Toast.makeText(LoginRegisterActivity.this, "کد یکبار مصرف برای شما (موبایل / ایمیل) ارسال شد", Toast.LENGTH_LONG).show();
                                                        sendCodeButton.setVisibility(View.GONE);
                                                        loginInput.setVisibility(View.GONE);
                                                        passwordInput.setVisibility(View.GONE);
                                                        codeLayout.setVisibility(View.VISIBLE);
                                                        newPasswordInput.setVisibility(View.VISIBLE);
                                                        confirmPasswordInput.setVisibility(View.VISIBLE);
                                                        submitButton.setVisibility(View.GONE);
                                                        resetPasswordButton.setVisibility(View.VISIBLE);
                                                        backButton.setVisibility(View.VISIBLE);
                                                        backButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Restarts this activity with its original intent to
                                                                // return to the initial state. Fields are reset, but
                                                                // the static loginType carries over.
                                                                try {
                                                                    finish();
                                                                    startActivity(getIntent());
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // An invalid new password makes the click do
                                                                    // nothing. A valid password that differs from its
                                                                    // confirmation shows a Persian toast that the two
                                                                    // must match.
                                                                    if (TextValidation.isValidPassword(newPasswordInput.getText().toString())) {
                                                                        if (newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                                                            setProgressVisible(true);
                                                                            ResetPassword resetPassword = new ResetPassword();
                                                                            resetPassword.setCode(codeInput.getText().toString());
                                                                            resetPassword.setPassword(newPasswordInput.getText().toString());
                                                                            resetPassword.setConfirmPassword(confirmPasswordInput.getText().toString());
                                                                            // loginInput is hidden but still holds the username,
                                                                            // which is sent with the code and both password
                                                                            // fields.
                                                                            resetPassword.setUserName(loginInput.getText().toString());
                                                                            apiService.resetPassword(resetPassword).enqueue(new Callback<ResponseAccountModel>() {
                                                                                @Override
                                                                                public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                                                                                    try {
                                                                                        setProgressVisible(false);
                                                                                        if (response.isSuccessful()) {
                                                                                            if (response.body().getResponse().equals("Success")) {
                                                                                                // Persian toast saying the password changed
                                                                                                // successfully and every device on this account must
                                                                                                // log in again. The activity then restarts.
                                                                                                Toast.makeText(LoginRegisterActivity.this, "پسوورد شما با موفقیت تغییر یافت. تمام دستگاه های متصل به این اکانت باید مجددا لاگین کنند.", Toast.LENGTH_LONG).show();
                                                                                                finish();
                                                                                                startActivity(getIntent());
                                                                                            } else {
                                                                                                // The server's refusal message is shown, labelled
                                                                                                // G7. A non-2xx reply only hides the dialog.
                                                                                                statusText.setText("G7 " + response.body().getMessage());
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(@NonNull Call<ResponseAccountModel> call, @NonNull Throwable t) {
                                                                                    setProgressVisible(false);
                                                                                }
                                                                            });
                                                                        } else {
                                                                            Toast.makeText(LoginRegisterActivity.this, "رمز عبور جدید و تکرار رمز عبور باید با هم برابر باشد", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // The server's refusal of the code request is shown,
                                                        // labelled G9.
                                                        statusText.setText("G9 " + response.body().getMessage());
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<ResponseAccountModel> call, @NonNull Throwable t) {
                                            setProgressVisible(false);
                                            // Clearing the flag lets the code watcher reveal
                                            // submit again after a failed request.
                                            codeRequested = false;
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {

            // Acts only once TextValidation accepts the password; normalization is applied only to
            // accepted values.
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (TextValidation.isValidPassword(s.toString())) {
                            String sanitized = TextValidation.normalize(s.toString());
                            if (!s.toString().equals(sanitized)) {
                                passwordInput.removeTextChangedListener(this);
                                passwordInput.setText(sanitized);
                                passwordInput.setSelection(sanitized.length());
                                passwordInput.addTextChangedListener(this);
                            }
                            // Submit sends identifier and password to validateOrSendCode. After
                            // the server's Success, that method calls loginWithPassword for
                            // non-email and non-mobile identifiers.
                            submitButton.setVisibility(View.VISIBLE);
                            submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        LoginAccountModel login = new LoginAccountModel();
                                        login.setLogin(loginInput.getText().toString());
                                        login.setPassword(passwordInput.getText().toString());
                                        validateOrSendCode(login);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            // Watches the one-time code field used after validateOrSendCode opens code entry.
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {

                        String sanitized = TextValidation.normalize(s.toString());

                        if (!s.toString().equals(sanitized)) {
                            codeInput.removeTextChangedListener(this);
                            codeInput.setText(sanitized);
                            codeInput.setSelection(sanitized.length());
                            codeInput.addTextChangedListener(this);
                        }
                        // For example, four typed characters leave submit hidden and the fifth
                        // reveals it, unless a reset code was requested.
                        if (s.length() >= 5 && !codeRequested) {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                        // The rebound handler checks the text captured from the latest change. It
                        // then sends the code as the password straight to loginWithPassword,
                        // skipping validateOrSendCode.
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (TextValidation.isValidCode(s.toString())) {
                                        setProgressVisible(true);
                                        LoginAccountModel login = new LoginAccountModel();
                                        login.setLogin(loginInput.getText().toString());
                                        login.setPassword(codeInput.getText().toString());
                                        loginWithPassword(login);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //endregion

    //region Progress and progress text
    public void setProgressVisible(boolean isVisible) {
        // Shows or dismisses the shared dialog; any exception, such as one raised while the window
        // is going away, is printed and ignored.
        try {
            if (isVisible) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
