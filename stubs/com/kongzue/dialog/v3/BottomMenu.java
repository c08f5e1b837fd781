// Stand-in for Kongzue DialogV3's BottomMenu: a list of choices at the bottom, with a title and
// a cancel button; a choice calls the listener and closes the menu.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Builds plain buttons in code and never reads DialogSettings.style, unlike Kongzue DialogV3,
 * which lays the menu out in the style chosen there (Material, Kongzue or iOS).
 */
public class BottomMenu extends BaseDialog {

    private final String[] items;
    private final OnMenuItemClickListener listener;
    private TextView titleView;

    private BottomMenu(AppCompatActivity context, String[] items, OnMenuItemClickListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    public static BottomMenu show(AppCompatActivity context, String[] menuTexts, OnMenuItemClickListener listener) {
        BottomMenu d = new BottomMenu(context, menuTexts, listener);
        d.showDialog();
        d.align(ALIGN.BOTTOM);
        return d;
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = column(c);
        titleView = text(c, null, 15);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            Button b = new Button(c);
            b.setText(items[i]);
            b.setOnClickListener(v -> {
                listener.onClick(items[index], index);
                doDismiss();
            });
            root.addView(b);
        }
        Button cancel = new Button(c);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> doDismiss());
        root.addView(cancel);
        return root;
    }

    public BottomMenu setTitle(String title) {
        ui(() -> {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        });
        return this;
    }
}
