/*
 * Collects a feedback type, a star rating and a message, and posts them to the server as one
 * FeedbackModel. onCreate sets the layout first, then initViews finds the widgets, caps the
 * message length and wires the submit button, and then setupApiService builds the Retrofit
 * service. submitFeedback needs both of those to have run, because it reads the widgets and calls
 * apiService. A zero rating shows a blocking dialog instead of sending, and a message that fails
 * validation or has five characters or fewer gets an inline error. The request goes out
 * asynchronously, and its callback either shows a confirmation dialog or re-enables the submit
 * button and shows a toast.
 */
package com.pelrilia.app.view.main;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.feedback.FeedbackModel;
import com.pelrilia.app.util.TextValidation;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    /**
     * Activity for user feedback and rating submission
     */
    public class FeedbackActivity extends AppCompatActivity {

        // ================================ VIEW COMPONENTS ================================

        /** Spinner for selecting feedback type */
        private Spinner feedbackTypeSpinner;

        /** Input for feedback message */
        private EditText messageInput;

        /** Title and submit views */
        private TextView titleView, submitButton;

        /** Rating bar for application rating */
        private RatingBar ratingBar;

        // ================================ DATA AND NETWORKING ================================

        /** API service for network calls */
        private IApiService apiService;

        /** API controller for managing network operations */
        private RestApiController apiController;

        /** Firebase Analytics for tracking user interactions */
        private FirebaseAnalytics analytics;

        /** Feedback data model */
        private FeedbackModel feedbackModel;

        /** Constants */
        private final int maxMessageLength = 999;

        // ================================ LIFECYCLE METHODS ================================

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Any exception in these steps is caught and only printed, so the activity stays open
            // with whatever was set up before the failing step.
            try {
                // The layout must be set before initViews, because findViewById searches the
                // current content view and would find nothing without it.
                setContentView(R.layout.n);

                analytics = FirebaseAnalytics.getInstance(this);
                initViews();
                // setupApiService runs after initViews, so apiService is only created once the
                // views and their listener already exist.
                setupApiService();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // ================================ INITIALIZATION ================================

        /**
         * Initialize all view components
         */
        private void initViews() {
            try {

                // If any step in this block throws, the catch below skips all later steps,
                // including wiring the submit button.
                Typeface tfSans = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                feedbackTypeSpinner = findViewById(R.id.s2);
                messageInput = findViewById(R.id.p2);
                submitButton = findViewById(R.id.r2);
                ratingBar = findViewById(R.id.q2);
                titleView = findViewById(R.id.P7);

                // Set character limit for message input
                messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxMessageLength)});
                // Only the message field gets the loaded font; the spinner, title and button keep
                // the fonts from the layout.
                messageInput.setTypeface(tfSans);

                // Initialize model
                feedbackModel = new FeedbackModel();

                // The listener only calls submitFeedback, so every check and the network call run
                // again on each tap.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        submitFeedback();

                    }
                });

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        /**
         * Setup API service for network communications
         */
        private void setupApiService() {
            try {
                apiController = new RestApiController(this);
                apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // ================================ FEEDBACK SUBMISSION ================================

        /**
         * Submit feedback to server
         */
        private void submitFeedback() {
            try {

                // A rating of exactly 0 means no star was chosen; this branch then only shows a
                // dialog and returns without touching the model or the network.
                if (ratingBar.getRating() == 0) {
                    // Initialize custom dialog
                    final View customDialog = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.Z, null);
                    // create() builds the dialog without showing it, so the window background,
                    // content view and cancel flags can all be set before show().
                    final AlertDialog dialog = new AlertDialog.Builder(FeedbackActivity.this).create();
                    if (dialog.getWindow() != null) {
                        // ColorDrawable(0) is a fully transparent colour, so only the inflated
                        // layout's own background is visible, not the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // Set transparent background
                    }
                    dialog.setView(customDialog);

                    // Initialize dialog views
                    TextView dialogTitle = customDialog.findViewById(R.id.Ca);
                    // These lookups run on customDialog rather than on the activity, because the
                    // views belong to the inflated dialog layout.
                    TextView dialogDescription = customDialog.findViewById(R.id.l1);
                    TextView closeBtn = customDialog.findViewById(R.id.U);

                    // Prevent closing dialog except by its button
                    dialog.setCancelable(false); // Prevent closing dialog with the back button
                    dialog.setCanceledOnTouchOutside(false); // Prevent closing dialog by touching outside

                    // The three dialog views are made visible explicitly, so this code does not
                    // depend on their visibility in the layout file.
                    dialogTitle.setVisibility(View.VISIBLE);
                    dialogDescription.setVisibility(View.VISIBLE);
                    closeBtn.setVisibility(View.VISIBLE);

                    dialogTitle.setText("\u0627\u0645\u062a\u06cc\u0627\u0632 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647");
                    dialogDescription.setText("\u0644\u0637\u0641\u0627 \u0627\u0645\u062a\u06cc\u0627\u0632 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f");
                    // The button label comes from a string resource, while the title and
                    // description are inline literals.
                    closeBtn.setText(getResources().getString(R.string.f));
                    dialog.show();

                    // The listener is attached after show(); this still works because taps are
                    // only delivered later on the main thread.
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // Back and outside touches are disabled above, so this dismiss is
                                // the only way to close the dialog.
                                dialog.dismiss();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    });
                }
                else {

                    int selectedPosition = feedbackTypeSpinner.getSelectedItemPosition();

                    // Positions 0 to 3 map to the same type number. Any other position, including
                    // -1 when nothing is selected, leaves the type the shared feedbackModel
                    // already holds from an earlier attempt.
                    switch (selectedPosition) {
                        case 0:
                            feedbackModel.setFeedBackType(0);
                            break;
                        case 1:
                            feedbackModel.setFeedBackType(1);
                            break;
                        case 2:
                            feedbackModel.setFeedBackType(2);
                            break;
                        case 3:
                            feedbackModel.setFeedBackType(3);
                            break;
                    }

                    // The message must pass TextValidation.isValid and be longer than five
                    // characters. For example, "hello" (5 characters) is rejected and "hello!" (6
                    // characters) is accepted.
                    if (TextValidation.isValid(messageInput.getText().toString()) && messageInput.getText().toString().length() > 5) {

                        // feedbackModel is one instance for the whole activity, so each attempt
                        // overwrites the message, rate and version set by the previous one.
                        feedbackModel.setMessage(messageInput.getText().toString());
                        // The cast drops the fraction, so a rating of 3.5 is sent as 3.
                        feedbackModel.setRate((int) ratingBar.getRating());
                        feedbackModel.setAppVersion("1.2");

                        // Disable submit button while sending
                        submitButton.setEnabled(false);

                        // enqueue returns at once and Retrofit delivers the callbacks on the
                        // Android main thread, which is why they can touch views directly.
                        apiService.submitFeedback(feedbackModel).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {

                                    // isSuccessful is true only for HTTP status codes 200 to 299;
                                    // the response body is not read.
                                    if (response.isSuccessful()) {
                                        // The success dialog is built the same way as the
                                        // no-rating dialog. The submit button stays disabled on
                                        // this path.
                                        final View customDialog = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.Z, null);
                                        final AlertDialog dialog = new AlertDialog.Builder(FeedbackActivity.this).create();
                                        if (dialog.getWindow() != null) {
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // Set transparent background
                                        }
                                        dialog.setView(customDialog);

                                        // Initialize dialog views
                                        TextView dialogTitle = customDialog.findViewById(R.id.Ca);
                                        TextView dialogDescription = customDialog.findViewById(R.id.l1);
                                        TextView closeBtn = customDialog.findViewById(R.id.U);

                                        // Prevent closing dialog except by its button
                                        dialog.setCancelable(false); // Prevent closing dialog with the back button
                                        dialog.setCanceledOnTouchOutside(false); // Prevent closing dialog by touching outside

                                        dialogTitle.setVisibility(View.VISIBLE);
                                        dialogDescription.setVisibility(View.VISIBLE);
                                        closeBtn.setVisibility(View.VISIBLE);

                                        dialogTitle.setText("\u062f\u0645\u062a \u06af\u0631\u0645!");
                                        dialogDescription.setText("\u0646\u0638\u0631\u062a \u0631\u0648 \u06af\u0631\u0641\u062a\u06cc\u0645. \u0647\u0631 \u0648\u0642\u062a \u062d\u0631\u0641\u06cc \u062f\u0627\u0634\u062a\u06cc\u060c \u0645\u0627 \u0627\u06cc\u0646\u062c\u0627\u06cc\u06cc\u0645.");
                                        closeBtn.setText("\u0645\u0631\u0633\u06cc");
                                        dialog.show();

                                        // Tapping the button only dismisses the dialog; the
                                        // activity stays open.
                                        closeBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    dialog.dismiss();
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                    else {
                                        // Enable submit button again
                                        submitButton.setEnabled(true);
                                        // For a non-2xx response, the button is re-enabled so the
                                        // user can retry with the same model.
                                        Toast.makeText(FeedbackActivity.this, "\u0628\u0647 \u0646\u0638\u0631 \u0645\u06cc\u0631\u0633\u0647 \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // onFailure runs when no HTTP response was obtained, for example
                                // when there is no network or the call times out; the button is
                                // re-enabled for a retry.
                                try {
                                    // Enable submit button again
                                    submitButton.setEnabled(true);
                                    Toast.makeText(FeedbackActivity.this, "\u0628\u0647 \u0646\u0638\u0631 \u0645\u06cc\u0631\u0633\u0647 \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    else {
                        // setError shows the message on the field itself. The model and button are
                        // left untouched, so the user can edit the text and tap again.
                        messageInput.setError("\u0644\u0637\u0641\u0627 \u0645\u062a\u0646 \u067e\u06cc\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
                    }

                }

            }catch (Exception ex){
                // This catch also covers a null apiService or a missing view, which is then only
                // printed and nothing is sent.
                ex.printStackTrace();
            }
        }

    }
