/*
 * Stand-in for the label view library, which the registry does not serve. A vertical list of
 * labels: addLabel shows one, tapping a label removes it, and removing the last one tells the
 * OnLabelsEmptyListener.
 */
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoLabelUI extends LinearLayout {

    public interface OnLabelsEmptyListener {
        void onLabelsEmpty();
    }

    public interface OnLabelsCompletedListener {
        void onLabelsCompleted();
    }

    /** One label: its text, shown with a mark that says a tap removes it. */
    public static class Label extends LinearLayout {
        private final String text;

        Label(Context context, String text) {
            super(context);
            this.text = text;
            TextView textView = new TextView(context);
            textView.setText(text + "  \u2715");
            textView.setPadding(16, 8, 16, 8);
            addView(textView);
        }

        public String getText() {
            return text;
        }
    }

    private final List<Label> labels = new ArrayList<>();
    private OnLabelsEmptyListener emptyListener;
    private OnLabelsCompletedListener completedListener;

    public AutoLabelUI(Context context) {
        this(context, null);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean addLabel(String text) {
        final Label label = new Label(getContext(), text);
        label.setOnClickListener(v -> removeLabel(label));
        labels.add(label);
        addView(label);
        return true;
    }

    private void removeLabel(Label label) {
        labels.remove(label);
        removeView(label);
        if (labels.isEmpty() && emptyListener != null) {
            emptyListener.onLabelsEmpty();
        }
    }

    public List<Label> getLabels() {
        return labels;
    }

    public Label getLabel(int position) {
        return labels.get(position);
    }

    public void setOnLabelsEmptyListener(OnLabelsEmptyListener listener) {
        this.emptyListener = listener;
    }

    public void setOnLabelsCompletedListener(OnLabelsCompletedListener listener) {
        this.completedListener = listener;
    }
}
