/*
 * Loads the user's tasks from the authenticated API, shows only the ones not yet completed in a
 * list, and opens a detail bottom sheet when a row is tapped. onCreateView binds the views, builds
 * the adapter and API service, then starts fetchTasks. The Retrofit callback filters pending
 * tasks, sets the header texts, switches visibility and passes the full result to any registered
 * OnTasksLoadedListener. The bottom sheet reports completion through onTaskCompleted, which
 * fetches again, so the list is rebuilt after each completed task.
 */
package com.pelrilia.app.view.task;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.task.TaskAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.interfaces.OnTaskActionListener;
import com.pelrilia.app.model.task.Task;
import com.pelrilia.app.model.task.Tasks;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskListFragment extends Fragment implements OnTaskActionListener {

    /**
     * Receives a copy of the full task list, completed tasks included, or an empty list when the
     * request fails.
     */
    public interface OnTasksLoadedListener {
        void onTasksLoaded(List<Task> tasks);
    }

    private TextView titleView;
    private TextView descriptionView;
    private TextView countDownView;
    private RecyclerView recyclerView;
    private View progressView;
    private TaskAdapter adapter;

    private RestApiController apiController;
    private IApiService apiService;
    private OnTasksLoadedListener tasksLoadedListener;
    /**
     * Cancelled and cleared in onDestroyView so it does not outlive the view it updates.
     */
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);

        titleView = view.findViewById(R.id.tasksTitle);
        descriptionView = view.findViewById(R.id.tasksDescription);
        countDownView = view.findViewById(R.id.countDownTimer);
        progressView = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.recyclerViewTasks);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        // ✔ HANDLE ITEM CLICK DIRECTLY
        adapter = new TaskAdapter(new ArrayList<>(), task -> {
            // The fragment itself is the sheet's action listener, so a task completed in the sheet
            // reaches onTaskCompleted and triggers a reload; the child fragment manager ties the
            // sheet to this fragment.
            TaskDetailBottomSheet bottomSheet = TaskDetailBottomSheet.newInstance(task);
            bottomSheet.setTaskActionListener(TaskListFragment.this);
            bottomSheet.show(
                    getChildFragmentManager(),
                    "task_detail"
            );
        });

        recyclerView.setAdapter(adapter);

        apiController = new RestApiController(view.getContext());
        // The service must exist before fetchTasks, and the views must be bound first because the
        // callback and updateViewVisibility write to them.
        apiService = apiController.getAuthRetrofit().create(IApiService.class);
        fetchTasks();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void fetchTasks() {
        // Loading state: progress shown, list hidden until the callback runs.
        updateViewVisibility(true, false, false);
        Log.d("emi","fetchTasks: ");
        apiService.GetTasks().enqueue(new Callback<Tasks>() {
            @Override
            public void onResponse(@NonNull Call<Tasks> call, @NonNull Response<Tasks> response) {
                // An HTTP error, a null body or a null task list all fall through to the error
                // branch.
                if (response.isSuccessful() && response.body() != null && response.body().getTasks() != null) {
                    List<Task> tasks = response.body().getTasks();
                    List<Task> pendingTasks = new ArrayList<>();

                    for (Task task : tasks) {
                        if (!task.isCompleted()) pendingTasks.add(task);
                    }

                    // Emptiness is taken from the full list, not the pending one: with 3 tasks all
                    // completed, noTasks is false, the list stays visible, the adapter gets an
                    // empty list and the header texts are left unchanged.
                    boolean noTasks = tasks.isEmpty();
                    updateViewVisibility(false, false, noTasks);

                    if (pendingTasks.isEmpty()) {
                        adapter.setData(new ArrayList<>());
                    } else {
                        // A trial end value of 0 or more selects the trial-active texts; for
                        // example 0 takes this branch, while -1 takes the other.
                        if (response.body().getUserTrialEndsAt() >= 0) {
                            titleView.setText("دسترسی ویژه شما فعال است ⏳");
                            descriptionView.setText(
                                    "تا پایان این فرصت، پخش آنلاین و دانلود برات فعاله. " +
                                            "ماموریت‌ها رو کامل کن تا دسترسی‌ات دائمی بشه."
                            );

                        } else {
                            titleView.setText("فعال‌سازی دسترسی");
                            descriptionView.setText(
                                    "برای فعال شدن پخش آنلاین و دانلود، ماموریت‌های زیر رو کامل کن."
                            );
                        }

                        adapter.setData(pendingTasks);
                    }

                    // The listener gets all tasks, including completed ones that were filtered out
                    // of the adapter.
                    notifyTasksLoaded(tasks);
                } else {
                    updateViewVisibility(false, true, false);
                    // The failure paths still notify with an empty list, so a listener always
                    // hears back once per fetch.
                    notifyTasksLoaded(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Tasks> call, @NonNull Throwable t) {
                updateViewVisibility(false, true, false);
                notifyTasksLoaded(new ArrayList<>());
            }
        });
    }

    private void notifyTasksLoaded(List<Task> tasks) {
        if (tasksLoadedListener != null) {
            // A new ArrayList is passed, so changes the listener makes do not reach the caller's
            // list; null becomes an empty list.
            tasksLoadedListener.onTasksLoaded(tasks != null ? new ArrayList<>(tasks) : new ArrayList<>());
        }
    }

    /**
     * Show/hide fragment views based on state.
     */
    private void updateViewVisibility(boolean isLoading, boolean isError, boolean isEmpty) {
        progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The list is shown only in the loaded, non-error, non-empty state; only these two views
        // change here.
        recyclerView.setVisibility((!isLoading && !isError && !isEmpty) ? View.VISIBLE : View.GONE);
    }

    /**
     * Implement OnTaskActionListener to refresh tasks when a task is completed.
     */
    @Override
    public void onTaskCompleted() {
        // Each completion refetches from the server rather than removing the task locally.
        fetchTasks();
    }

    /**
     * Registers a listener that is notified when tasks are loaded.
     */
    public void setOnTasksLoadedListener(OnTasksLoadedListener listener) {
        this.tasksLoadedListener = listener;
    }

    TextView getCountDownView() {
        return countDownView;
    }
}
