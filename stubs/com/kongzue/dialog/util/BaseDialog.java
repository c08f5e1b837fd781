// Stand-in for Kongzue DialogV3's BaseDialog: a plain android.app.Dialog whose content is built in
// code. Dialog work runs on the main thread, so callers may show one from any thread.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;

public abstract class BaseDialog {

    /** BOTTOM is the only place the app asks for. */
    public enum ALIGN {
        BOTTOM
    }

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final AppCompatActivity context;
    protected Dialog dialog;
    protected boolean cancelable = DialogSettings.cancelable;
    protected OnDismissListener onDismissListener;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /** Runs r now on the main thread, or posts it there. */
    protected static void ui(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** Builds the content view; called on the main thread when the dialog is shown. */
    protected abstract View createView(Context c);

    protected int themeId() {
        return 0;
    }

    protected void showDialog() {
        ui(() -> {
            dialog = new Dialog(context, themeId());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(createView(context));
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(d -> {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            });
            dialog.show();
            onShown();
        });
    }

    protected void onShown() {
    }

    protected void applyCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        ui(() -> {
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        });
    }

    public void doDismiss() {
        ui(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /** Places the window at the bottom, as wide as the screen. */
    protected void align(ALIGN align) {
        ui(() -> {
            Window w = dialog.getWindow();
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        });
    }

    protected static int dp(Context c, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    protected static LinearLayout column(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        int p = dp(c, 16);
        l.setPadding(p, p, p, p);
        return l;
    }

    protected static TextView text(Context c, CharSequence s, float sp) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /** Runs the button's listener; the dialog closes unless the listener returns true. */
    protected void click(OnDialogButtonClickListener listener, View v) {
        if (listener == null || !listener.onClick(this, v)) {
            doDismiss();
        }
    }
}
