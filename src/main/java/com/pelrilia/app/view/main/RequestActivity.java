/*
 * Lets the user type a free-text request and posts it to the server as a RequestModel. onCreate
 * sets the layout, then initViews wires the back and submit buttons, and setupApiService builds
 * the Retrofit service that submitRequest uses. On a successful response the activity shows a
 * toast and closes. On any other outcome it only re-enables the submit button.
 */
package com.pelrilia.app.view.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.request.RequestModel;
import com.pelrilia.app.util.TextValidation;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestActivity extends AppCompatActivity {

    private EditText messageInput;
    private TextView submitButton, backButton;

    private IApiService apiService;
    private RestApiController apiController;

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs outside the try, so a failure here is not caught the way the later
        // setup steps are.
        setContentView(R.layout.z);

        try {

            analytics = FirebaseAnalytics.getInstance(this);

            initViews();
            setupApiService();

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void initViews() {
        try {

            Typeface tfSans = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            backButton = findViewById(R.id.F0);
            messageInput = findViewById(R.id.O8);
            messageInput.setTypeface(tfSans);

            submitButton = findViewById(R.id.x9);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitRequest();

                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The back button closes the activity; nothing is saved or sent.
                    finish();

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    private void setupApiService() {
        try {
            apiController = new RestApiController(this);
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void submitRequest() {
        try {

            // This uses the same rule as the feedback screen: the text must pass
            // TextValidation.isValid and have more than five characters. "matrix" (6 characters)
            // is accepted and "movie" (5 characters) is rejected.
            if (TextValidation.isValid(messageInput.getText().toString()) && messageInput.getText().toString().length() > 5) {

                // Disable submit button while sending
                submitButton.setEnabled(false);

                // A new model is built for each attempt, so nothing is carried over from earlier
                // submits.
                RequestModel requestModel = new RequestModel();

                requestModel.setMessage(messageInput.getText().toString());
                requestModel.setAppVersion("1.2");

                // The call runs asynchronously, and its callbacks arrive on the main thread, where
                // they can change views.
                apiService.sendUserRequest(requestModel).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {

                            // Enable submit button again
                            submitButton.setEnabled(true);

                            // For a non-2xx status only the button is re-enabled; no message is
                            // shown.
                            if (response.isSuccessful()) {

                                Toast.makeText(RequestActivity.this, "\u062f\u0648\u0633\u062a \u0639\u0632\u06cc\u0632\u060c \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f", Toast.LENGTH_LONG).show();
                                // The toast remains on screen after finish() closes the activity.
                                finish();
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        try {

                            // Enable submit button again
                            submitButton.setEnabled(true);

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

            }else {
             // This toast is shown when the text fails validation or has five characters or fewer;
             // nothing is sent.
             Toast.makeText(RequestActivity.this, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0641\u06cc\u0644\u0645/\u0633\u0631\u06cc\u0627\u0644 \u0631\u0627 \u062a\u0627\u06cc\u067e \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
