/*
 * Replaces the spinner's own dropdown with a dialog of single- or multi-choice items, keeping the
 * choices in a boolean array parallel to the item texts. setItems (or setItemList) must run before
 * the dialog is opened, and setTitle or build shows the title as the spinner's only entry. Choices
 * in the dialog are made on a copy, and only the action button commits them through select, which
 * updates the title and tells the listener.
 */
package com.pelrilia.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that shows its title and, when tapped, a dialog to pick one item or several. The
 * action button reports the picked items to the listener, together with the spinner's type.
 */
public class MoboSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void onItemsSelected(List items, int type);

        void onItemsDeselected(List items, int type);
    }

    /**
     * items and checked always have the same length; setItems is the only place that replaces
     * items, and it rebuilds checked to match.
     */
    private String[] items = new String[0];
    private boolean[] checked = new boolean[0];
    private int type;
    private boolean multiple;
    /**
     * Default labels for the dialog's buttons, used unless setAction or setCancel is called.
     */
    private String title = "", action = "انتخاب", cancel = "بستن"; // the country and company spinners set no action of their own
    private OnMultipleItemsSelectedListener listener;

    public MoboSpinner(Context context) {
        super(context);
    }

    public MoboSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All previous choices are dropped: the new checked array starts all false.
     */
    public void setItems(String[] items, int type, boolean multiple) {
        this.items = items;
        this.checked = new boolean[items.length];
        this.type = type;
        this.multiple = multiple;
    }

    public void setItemList(List<String> items, int type, boolean multiple) {
        setItems(items.toArray(new String[0]), type, multiple);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The spinner itself only ever shows this one string, so picked items appear by being written
     * into the title.
     */
    public void setTitle(String title) {
        this.title = title;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{title}));
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void build() {
        setTitle(title);
    }

    /**
     * Only the choice array changes; the title stays as it is until the next commit. A position
     * outside the items clears every choice.
     */
    @Override
    public void setSelection(int position) {
        Arrays.fill(checked, false);
        if (position >= 0 && position < checked.length) checked[position] = true;
    }

    /**
     * Items are matched by their text, so duplicate texts are all checked or all unchecked
     * together.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < items.length; i++) checked[i] = selection.contains(items[i]);
    }

    @Override
    public boolean performClick() {
        // The dialog works on a copy, so closing with the cancel button or dismissing it leaves
        // the committed choices untouched.
        final boolean[] picked = checked.clone();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title);
        if (multiple) {
            builder.setMultiChoiceItems(items, picked, (dialog, which, isChecked) -> picked[which] = isChecked);
        } else {
            // The last checked index becomes the preselected one, or -1 (none) when nothing is
            // checked.
            int current = -1;
            for (int i = 0; i < picked.length; i++) if (picked[i]) current = i;
            builder.setSingleChoiceItems(items, current, (dialog, which) -> {
                Arrays.fill(picked, false);
                picked[which] = true;
            });
        }
        builder.setPositiveButton(action, (dialog, which) -> select(picked)).setNegativeButton(cancel, null).show();
        return true;
    }

    /**
     * Deselected means checked before and unchecked now. With checked A,B and picked B,C, selected
     * is B,C and deselected is A.
     */
    private void select(boolean[] picked) {
        List<String> selected = new ArrayList<>(), deselected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (picked[i]) selected.add(items[i]);
            else if (checked[i]) deselected.add(items[i]);
        }
        checked = picked;
        // Committing with nothing picked keeps the old title.
        if (!selected.isEmpty()) setTitle(TextUtils.join(", ", selected));
        if (listener == null) return;
        // The listener hears every commit, even one with an empty selection, but hears about
        // deselection only when something was dropped.
        listener.onItemsSelected(selected, type);
        if (!deselected.isEmpty()) listener.onItemsDeselected(deselected, type);
    }
}
