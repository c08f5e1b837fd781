// Stand-in for Kongzue DialogV3's WaitDialog: a spinner with a message. One is shown at a time;
// a new WaitDialog or a TipDialog takes its place.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {

    /** The WaitDialog showing now (main thread only). */
    private static WaitDialog current;

    private final String message;

    private WaitDialog(AppCompatActivity context, String message) {
        super(context);
        this.message = message;
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        WaitDialog d = new WaitDialog(context, message);
        closeCurrent();
        ui(() -> current = d);
        d.showDialog();
        return d;
    }

    /** Closes the WaitDialog showing now, if any. */
    public static void dismiss() {
        closeCurrent();
    }

    static void closeCurrent() {
        ui(() -> {
            if (current != null) {
                current.doDismiss();
                current = null;
            }
        });
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = column(c);
        root.addView(new ProgressBar(c));
        root.addView(text(c, message, 15));
        return root;
    }

    public WaitDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }
}
