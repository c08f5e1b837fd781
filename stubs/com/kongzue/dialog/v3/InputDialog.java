// Stand-in for Kongzue DialogV3's InputDialog: title, message, a text box, OK and cancel buttons.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Builds plain widgets in code and never reads DialogSettings.style, unlike Kongzue DialogV3,
 * which lays the input dialog out in the style chosen there (Material, Kongzue or iOS).
 */
public class InputDialog extends BaseDialog {

    private final String title;
    private final String message;
    private final String okText;
    private final String cancelText;
    private OnInputDialogButtonClickListener okListener;
    private EditText input;

    private InputDialog(AppCompatActivity context, String title, String message, String okText, String cancelText) {
        super(context);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public static InputDialog show(AppCompatActivity context, String title, String message, String okButton, String cancelButton) {
        InputDialog d = new InputDialog(context, title, message, okButton, cancelButton);
        d.showDialog();
        return d;
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = column(c);
        root.addView(text(c, title, 18));
        root.addView(text(c, message, 15));
        input = new EditText(c);
        root.addView(input);
        LinearLayout buttons = new LinearLayout(c);
        Button cancel = new Button(c);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> doDismiss());
        Button ok = new Button(c);
        ok.setText(okText);
        ok.setOnClickListener(v -> {
            if (okListener == null || !okListener.onClick(this, v, input.getText().toString())) {
                doDismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
        buttons.addView(cancel, lp);
        buttons.addView(ok, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        return root;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }
}
