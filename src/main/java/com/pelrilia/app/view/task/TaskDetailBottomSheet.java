/*
 * Bottom sheet that shows one task passed in through its arguments and walks the user through it.
 * An unclaimed task offers only a claim button; a claimed one offers the task's action and, except
 * for VisitAction, a check button; a completed one hides all three. Claim and check each call the
 * authenticated API, copy the returned state onto the same Task object, redraw the buttons through
 * updateButtons and show the server message. After that, claim runs the action and check closes
 * the sheet. A successful call sets actionCompleted, so onDismiss tells the registered listener
 * once.
 */
package com.pelrilia.app.view.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.interfaces.OnTaskActionListener;
import com.pelrilia.app.model.task.Task;
import com.pelrilia.app.model.task.TaskAction;
import com.pelrilia.app.model.task.TaskID;
import com.pelrilia.app.model.task.UserTaskResponse;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.SnackbarUtil;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskDetailBottomSheet extends BottomSheetDialogFragment {
    private TextView checkTaskButtonText, taskInfo;
    private ImageView taskImage;
    private View taskActionButton, claimTaskButton, checkTaskButton;
    private TextView taskActionButtonText, claimActionButtonText;
    private OnTaskActionListener taskActionListener;
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Set by any successful claim or check response, and read and reset by onDismiss.
     */
    private boolean actionCompleted = false;
    private RelativeLayout loadingLayout;

    /**
     * Stores the task under the key "task", where onCreateView reads it back, so the sheet shows
     * content only when built through this factory.
     */
    public static TaskDetailBottomSheet newInstance(Task task) {
        TaskDetailBottomSheet fragment = new TaskDetailBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable("task", task); // فرض بر Serializable بودن Task
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true); // فعال کردن دکمه بازگشت یا خارج کردن با لمس بیرون
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_task_detail, container, false);

        // The authenticated Retrofit service is built with each view and used by the claim and
        // check requests in setupButtons.
        apiController = new RestApiController(view.getContext());
        apiService = apiController.getAuthRetrofit().create(IApiService.class);

        TextView taskName = view.findViewById(R.id.taskName);
        TextView taskDescription = view.findViewById(R.id.taskDescription);
        claimTaskButton = view.findViewById(R.id.claimTaskButton);
        claimActionButtonText = view.findViewById(R.id.claimActionButtonText);
        taskActionButton = view.findViewById(R.id.taskActionButton);
        taskActionButtonText = view.findViewById(R.id.taskActionButtonText);
        checkTaskButton = view.findViewById(R.id.checkTaskButton);
        checkTaskButtonText = view.findViewById(R.id.checkTaskButtonText);
        taskInfo = view.findViewById(R.id.taskInfo);
        loadingLayout = view.findViewById(R.id.loading);
        taskImage = view.findViewById(R.id.taskImage);
        View closeButton = view.findViewById(R.id.closeButton);

        // گرفتن داده تسک
        Task task = null;
        // Without arguments the method returns null, so the sheet has no content at all.
        if (getArguments() != null) {
            task = (Task) getArguments().getSerializable("task");

            // The id is wrapped once and reused by both the claim and the check request.
            TaskID taskID = new TaskID(task.getId());

            // Visibility comes from the task's stored claimed and completed flags before the
            // labels are chosen; the VisitAction case below then hides the check button whatever
            // state applies.
            updateButtons(task);

            taskName.setText(task.getName() != null ? task.getName() : "");
            taskDescription.setText(task.getDescription() != null ? task.getDescription() : "");

            // Labels depend only on the action type; a type not listed keeps the layout's default
            // texts.
            switch (task.getTaskAction()) {
                case Invite:

                    taskActionButtonText.setText("لینک دعوت");
                    checkTaskButtonText.setText("تأیید انجام");

                    break;
                case FollowInstagram:

                    taskActionButtonText.setText("رفتن به اینستاگرام");
                    checkTaskButtonText.setText("تأیید عضویت");

                    break;
                case LinkToTelegram:
                    taskActionButtonText.setText("اتصال تلگرام");
                    checkTaskButtonText.setText("تأیید اتصال");

                    break;
                case JoinTelegramChannel:
                    taskActionButtonText.setText("عضویت در کانال");
                    checkTaskButtonText.setText("تأیید عضویت");

                    break;
                case OpenUrl:
                    taskActionButtonText.setText("باز کردن لینک");
                    checkTaskButtonText.setText("تأیید انجام");

                    break;
                case VisitAction:
                    taskActionButtonText.setText("مشاهده لینک");
                    checkTaskButtonText.setText("");
                    checkTaskButton.setVisibility(View.GONE);
                    break;
            }


            setupButtons(task, taskID);
            // The state-loss-tolerant dismiss still closes the sheet if the tap animation ends
            // after the host has saved its state.
            closeButton.setOnClickListener(v -> animateTap(v, this::dismissAllowingStateLoss));

            loadTaskImage(view.getContext(), task.getImage());

            return view;
        }

        return null;
    }

    private void loadTaskImage(Context context, String url) {
        GlideMi.getInstance().loadImage(context, url, taskImage, R.drawable.placeholder_square, R.drawable.placeholder_square_error, null, true);
    }

    /**
     * Wires the three buttons; task is the same object the response handlers change, so later taps
     * and updateButtons see the latest server state.
     */
    private void setupButtons(Task task, TaskID taskID) {

        claimTaskButton.setOnClickListener(v -> {
            // The activity is captured at tap time and is used only for the snackbar when it is
            // not null; the loading overlay appears at once, before the press animation ends and
            // the request starts.
            Activity activity = getActivity();
            loadingLayout.setVisibility(View.VISIBLE);
            animateTap(v, () -> {
                try {

                    apiService.ClaimTask(taskID).enqueue(new Callback<UserTaskResponse>() {
                        @Override
                        public void onResponse(Call<UserTaskResponse> call, Response<UserTaskResponse> response) {
                            try {
                                // On success the claimed and completed flags, both timestamps and
                                // the action result are copied into the task, and the action
                                // result becomes the link that performAction opens right after.
                                if (response.isSuccessful()) {
                                    actionCompleted = true;

                                    task.setClaimed(response.body().isClaimed());
                                    task.setCompleted(response.body().isCompleted());
                                    task.setUserTaskClaimedAt(response.body().getClaimedAt());
                                    task.setUserTaskCompletedAt(response.body().getCompletedAt());
                                    task.setLink(response.body().getActionResult());

                                    if (activity != null) {

                                        SnackbarUtil.showCustomSnackbar(activity, response.body().getMessageDetail().getMessage());
                                    }

                                    updateButtons(task);

                                    performAction(task);
                                }
                            } catch (Exception ex) {
                            }
                            // Sits outside the try, so the overlay hides after every response,
                            // successful or not; onFailure hides it on network errors.
                            loadingLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<UserTaskResponse> call, Throwable t) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception ex) {
                }
            });
        });

        // Runs the task's action with its current link and sends no request.
        taskActionButton.setOnClickListener(v -> animateTap(v, () -> performAction(task)));

        checkTaskButton.setOnClickListener(v -> {

            Activity activity = getActivity();
            loadingLayout.setVisibility(View.VISIBLE);
            animateTap(v, () -> {
                try {

                    // Check mirrors claim but also requires a non-null body, and on success it
                    // closes the sheet instead of running the action; the close reaches onDismiss
                    // and so the listener.
                    apiService.CheckTask(taskID).enqueue(new Callback<UserTaskResponse>() {
                        @Override
                        public void onResponse(Call<UserTaskResponse> call, Response<UserTaskResponse> response) {
                            try {
                                if (response.isSuccessful() && response.body() != null) {
                                    actionCompleted = true;
                                    task.setClaimed(response.body().isClaimed());
                                    task.setCompleted(response.body().isCompleted());
                                    task.setUserTaskClaimedAt(response.body().getClaimedAt());
                                    task.setUserTaskCompletedAt(response.body().getCompletedAt());
                                    task.setLink(response.body().getActionResult());

                                    if (activity != null) {
                                        SnackbarUtil.showCustomSnackbar(activity, response.body().getMessageDetail().getMessage());
                                    }

                                    updateButtons(task);
                                    dismissAllowingStateLoss();
                                }
                            } catch (Exception ex) {
                            }
                            loadingLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<UserTaskResponse> call, Throwable t) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception ex) {
                }

            });
        });
    }

    /**
     * Shrinks the view to 90% over 100 ms, restores it over another 100 ms, and only then runs
     * finalAction, so every button effect comes about 200 ms after the tap.
     */
    private void animateTap(View view, Runnable finalAction) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(() -> {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(finalAction).start();
        }).start();
    }

    /**
     * Every listed case except Invite opens the task's link; Invite shares the app using the
     * fragment's context. Exceptions are swallowed, so a failed action leaves the sheet as it was.
     */
    private void performAction(Task task) {

        try {
            switch (task.getTaskAction()) {
                case LinkToTelegram:

                    openLink(task.getLink());
                    break;
                case FollowInstagram:

                    openLink(task.getLink());
                    break;
                case JoinTelegramChannel:

                    openLink(task.getLink());
                    break;
                case Invite:
                    Context context = getContext();
                    StartBoyActivity.shareApp(context);

                    break;
                case OpenUrl:

                    openLink(task.getLink());
                    break;
                case VisitAction:

                    openLink(task.getLink());
                    break;
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Picks visible buttons from the two flags; a task that is completed but not claimed matches
     * no branch and keeps its current visibility and text.
     */
    private void updateButtons(Task task) {

        try {
            if (task.isClaimed() == false && task.isCompleted() == false) {
                // نمایش فقط دکمه Claim
                claimTaskButton.setVisibility(View.VISIBLE);
                checkTaskButton.setVisibility(View.GONE);
                taskActionButton.setVisibility(View.GONE);
                taskInfo.setText("برای شروع، ماموریت رو فعال کن.");

            } else if (task.isClaimed() == true && task.isCompleted() == false) {
                // پس از Claim، فقط دکمه‌های انجام عمل و بررسی
                claimTaskButton.setVisibility(View.GONE);
                taskActionButton.setVisibility(View.VISIBLE);
                // VisitAction never gets a check button here, so only the action button stays and
                // the info line is hidden.
                if (task.getTaskAction() != TaskAction.VisitAction) {
                    taskInfo.setText("حالا انجامش بده و تأیید کن.");

                    checkTaskButton.setVisibility(View.VISIBLE);

                } else {
                    taskInfo.setVisibility(View.GONE);
                }

            } else if (task.isClaimed() == true && task.isCompleted() == true) {
                // وقتی تسک کاملاً انجام شده است
                claimTaskButton.setVisibility(View.GONE);
                checkTaskButton.setVisibility(View.GONE);
                taskActionButton.setVisibility(View.GONE);

                taskInfo.setText("ماموریت کامل شد 🎉");


            }
        } catch (Exception ex) {
        }
    }

    // باز کردن لینک‌ها (برای مثال، لینک‌های تلگرام یا وب سایت‌ها)
    private void openLink(String url) {
        try {
            // Null or empty links are ignored, and a failure to start the view intent, such as
            // having no app for the URL, is swallowed.
            if (url != null && !url.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // اگر عملی انجام شده باشد، کال‌بک را فراخوانی کن
        if (actionCompleted && taskActionListener != null) {
            taskActionListener.onTaskCompleted();
        }
        actionCompleted = false; // بازنشانی وضعیت
    }


    /**
     * Must be set before the sheet is dismissed for the notification to reach it; null turns the
     * notification off.
     */
    public void setTaskActionListener(OnTaskActionListener listener) {
        this.taskActionListener = listener;
    }
}
