// Stand-in for Kongzue DialogV3's TipDialog: a short message with a mark for its type that closes
// itself after its tip time, then calls its dismiss listener. It takes the place of a WaitDialog.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public enum TYPE {
        WARNING, SUCCESS, ERROR
    }

    private final String message;
    private final TYPE type;
    private final Runnable closer = this::doDismiss;

    private TipDialog(AppCompatActivity context, String message, TYPE type) {
        super(context);
        this.message = message;
        this.type = type;
    }

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        TipDialog d = new TipDialog(context, message, type);
        WaitDialog.closeCurrent();
        d.showDialog();
        return d;
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = column(c);
        root.addView(text(c, type == TYPE.SUCCESS ? "✓" : type == TYPE.ERROR ? "✕" : "!", 28));
        root.addView(text(c, message, 15));
        return root;
    }

    @Override
    protected void onShown() {
        MAIN.postDelayed(closer, 1500);
    }

    /** Closes the tip this many milliseconds from now instead of the default 1.5 s. */
    public TipDialog setTipTime(int time) {
        ui(() -> {
            MAIN.removeCallbacks(closer);
            MAIN.postDelayed(closer, time);
        });
        return this;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
