// Stand-in for the JieLi dialog library's Jl_Dialog: a DialogFragment with a title, text and two buttons set up by a builder.
package com.jieli.jl_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class Jl_Dialog extends DialogFragment {
    public interface OnViewClickListener {
        void onClick(View view, DialogFragment dialog);
    }

    private Builder builder = new Builder();
    private boolean showing;

    public Builder getBuilder() {
        return builder;
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(builder.cancel);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(builder.title)
                .setMessage(builder.content == null ? "" : builder.content)
                .setNegativeButton(builder.left, null)
                .setPositiveButton(builder.right, null)
                .create();
        dialog.setOnShowListener(d -> {
            bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.leftColor, builder.leftListener);
            bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.rightColor, builder.rightListener);
        });
        return dialog;
    }

    private void bind(Button button, Integer color, OnViewClickListener listener) {
        if (button == null) {
            return;
        }
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, this);
            } else {
                dismiss();
            }
        });
    }

    public static class Builder {
        private Jl_Dialog dialog;
        private String title;
        private String content;
        private boolean cancel = true;
        private String left;
        private String right;
        private Integer leftColor;
        private Integer rightColor;
        private OnViewClickListener leftListener;
        private OnViewClickListener rightListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            if (dialog != null && dialog.getDialog() instanceof AlertDialog) {
                ((AlertDialog) dialog.getDialog()).setMessage(content);
            }
            return this;
        }

        public Builder cancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder leftColor(int color) {
            this.leftColor = color;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public Builder rightColor(int color) {
            this.rightColor = color;
            return this;
        }

        public Builder leftClickListener(OnViewClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder rightClickListener(OnViewClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public Jl_Dialog build() {
            dialog = new Jl_Dialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
