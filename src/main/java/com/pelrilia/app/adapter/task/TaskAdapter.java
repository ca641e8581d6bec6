/*
 * Shows a list of Task rows in a RecyclerView, each styled by whether the task is mandatory and by
 * how far along it is. The adapter holds the list and one click listener. onCreateViewHolder
 * inflates item_task, and onBindViewHolder passes the task at that position and the listener to
 * TaskViewHolder.bind. bind sets every view in the row and wires a click back to the listener with
 * that task.
 */
package com.pelrilia.app.adapter.task;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.task.Task;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private List<Task> tasks;
    private final OnTaskClickListener clickListener;

    public interface OnTaskClickListener {
        void onTaskClick(Task task);
    }

    public TaskAdapter(List<Task> tasks, OnTaskClickListener listener) {
        this.tasks = tasks;
        this.clickListener = listener;
    }

    /**
     * Replaces the held list reference and redraws all rows, since no per-item diff is computed.
     */
    public void setData(List<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        Task task = tasks.get(position);
        holder.bind(task, clickListener);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView infoView;
        private final ImageView imageView;
        private final ImageView iconView;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.taskName);
            infoView = itemView.findViewById(R.id.taskInfo);
            imageView = itemView.findViewById(R.id.taskImage);
            iconView = itemView.findViewById(R.id.taskIcon);
        }

        /**
         * Sets every view on each call, including both background branches, because a recycled
         * holder keeps whatever the previous task left on it.
         */
        public void bind(Task task, OnTaskClickListener listener) {

            if (task.isMandatory()) {
                itemView.setBackgroundResource(R.drawable.rounded_corner_task_mandatory);
            } else {
                itemView.setBackgroundResource(R.drawable.rounded_corner_task);
            }

            nameView.setText(task.getName());

            // The three states are checked in order: not claimed, claimed but not completed, and
            // completed. A task marked completed but not claimed still falls into the first
            // branch.
            if (!task.isClaimed()) {
                infoView.setText("آماده شروع");
                iconView.setImageResource(R.drawable.angle_small_left);
                iconView.setImageTintList(
                        android.content.res.ColorStateList.valueOf(
                                ContextCompat.getColor(itemView.getContext(), R.color.pattern_1_4)
                        )
                );

            } else if (!task.isCompleted()) {
                infoView.setText("در حال انجام");
                iconView.setImageResource(R.drawable.clock);
                iconView.setImageTintList(
                        android.content.res.ColorStateList.valueOf(
                                ContextCompat.getColor(itemView.getContext(), R.color.pattern_1_4)
                        )
                );

            } else {
                // Removes both the tint and the color filter so the green check drawable keeps its
                // own colors after the row was tinted for an earlier state.
                infoView.setText("تکمیل شد ✅");
                iconView.setImageResource(R.drawable.check_green);
                iconView.setImageTintList(null);
                iconView.clearColorFilter();
            }

            GlideMi.getInstance().loadImage(
                    itemView.getContext(),
                    task.getImage(),
                    imageView,
                    R.drawable.placeholder_square,
                    R.drawable.placeholder_square_error,
                    null,
                    true
            );

            // The lambda captures this task, so a click reports whichever task was last bound to
            // this holder.
            itemView.setOnClickListener(v -> listener.onTaskClick(task));
        }
    }
}
