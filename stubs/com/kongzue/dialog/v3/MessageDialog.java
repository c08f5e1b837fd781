// Stand-in for Kongzue DialogV3's MessageDialog: title, message, OK and optional cancel button.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Builds plain widgets in code and never reads DialogSettings.style, unlike Kongzue DialogV3,
 * which lays the message dialog out in the style chosen there (Material, Kongzue or iOS).
 */
public class MessageDialog extends BaseDialog {

    private final String title;
    private final String message;
    private String okText = "确定";
    private String cancelText;
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;
    private Button okButton;
    private Button cancelButton;

    private MessageDialog(AppCompatActivity context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message) {
        MessageDialog d = new MessageDialog(context, title, message);
        d.showDialog();
        return d;
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = column(c);
        root.addView(text(c, title, 18));
        root.addView(text(c, message, 15));
        LinearLayout buttons = new LinearLayout(c);
        cancelButton = new Button(c);
        cancelButton.setOnClickListener(v -> click(cancelListener, v));
        okButton = new Button(c);
        okButton.setOnClickListener(v -> click(okListener, v));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
        buttons.addView(cancelButton, lp);
        buttons.addView(okButton, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        refresh();
        return root;
    }

    private void refresh() {
        ui(() -> {
            if (okButton == null) {
                return;
            }
            okButton.setText(okText);
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        });
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        okText = text;
        okListener = listener;
        refresh();
        return this;
    }

    public MessageDialog setCancelButton(String text) {
        return setCancelButton(text, null);
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        refresh();
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }
}
