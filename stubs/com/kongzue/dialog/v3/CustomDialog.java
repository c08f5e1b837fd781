// Stand-in for Kongzue DialogV3's CustomDialog: shows the app's layout, inflated and handed to
// OnBindView, optionally at the bottom.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Wraps the inflated layout in a bare FrameLayout and never reads DialogSettings.style, unlike
 * Kongzue DialogV3, which frames its dialogs in the style chosen there.
 */
public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final int layoutId;
    private final OnBindView onBindView;
    private View customView;

    private CustomDialog(AppCompatActivity context, int layoutId, OnBindView onBindView) {
        super(context);
        this.layoutId = layoutId;
        this.onBindView = onBindView;
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog d = new CustomDialog(context, layoutResId, onBindView);
        d.showDialog();
        return d;
    }

    @Override
    protected View createView(Context c) {
        FrameLayout root = new FrameLayout(c);
        customView = LayoutInflater.from(c).inflate(layoutId, root, false);
        root.addView(customView);
        return root;
    }

    @Override
    protected void onShown() {
        if (onBindView != null) {
            onBindView.onBind(this, customView);
        }
    }

    public CustomDialog setCustomLayoutParams(ViewGroup.LayoutParams params) {
        ui(() -> customView.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height)));
        return this;
    }

    public CustomDialog setAlign(ALIGN align) {
        align(align);
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }
}
