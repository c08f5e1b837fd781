// Stand-in for Kongzue DialogV3's ShareDialog: a row of share targets (icon and name) at the
// bottom, with a cancel button; a tap calls the listener, which returns true to keep it open.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

/**
 * Builds one row of plain text views in code and never reads DialogSettings.style, unlike Kongzue
 * DialogV3, which lays the share targets out in the style chosen there.
 */
public class ShareDialog extends BaseDialog {

    public static class Item {
        private final Drawable icon;
        private final String text;

        public Item(Context context, int iconResId, String text) {
            this.icon = ContextCompat.getDrawable(context, iconResId);
            this.text = text;
        }
    }

    public interface OnItemClickListener {
        boolean onClick(ShareDialog shareDialog, int index, Item item);
    }

    private final List<Item> items;
    private final OnItemClickListener listener;

    private ShareDialog(AppCompatActivity context, List<Item> items, OnItemClickListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    public static ShareDialog show(AppCompatActivity context, List<Item> itemList, OnItemClickListener listener) {
        ShareDialog d = new ShareDialog(context, itemList, listener);
        d.showDialog();
        d.align(ALIGN.BOTTOM);
        return d;
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = column(c);
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final Item item = items.get(i);
            TextView t = text(c, item.text, 13);
            t.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
            t.setGravity(Gravity.CENTER);
            t.setOnClickListener(v -> {
                if (!listener.onClick(this, index, item)) {
                    doDismiss();
                }
            });
            row.addView(t, new LinearLayout.LayoutParams(0, -2, 1));
        }
        root.addView(row);
        Button cancel = new Button(c);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> doDismiss());
        root.addView(cancel);
        return root;
    }
}
