// Stand-in for Kongzue DialogV3's FullScreenDialog: the app's layout over the whole screen under
// a bar with an OK button; the layout is inflated and handed to OnBindView.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Builds its bar as one plain button in code and never reads DialogSettings.style, unlike Kongzue
 * DialogV3, which draws the dialog in the style chosen there (Material, Kongzue or iOS).
 */
public class FullScreenDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(FullScreenDialog dialog, View rootView);
    }

    private final int layoutId;
    private final OnBindView onBindView;
    private View customView;
    private Button okButton;
    private OnDialogButtonClickListener okListener;

    private FullScreenDialog(AppCompatActivity context, int layoutId, OnBindView onBindView) {
        super(context);
        this.layoutId = layoutId;
        this.onBindView = onBindView;
    }

    public static FullScreenDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        FullScreenDialog d = new FullScreenDialog(context, layoutResId, onBindView);
        d.showDialog();
        return d;
    }

    @Override
    protected int themeId() {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar;
    }

    @Override
    protected View createView(Context c) {
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        okButton = new Button(c);
        okButton.setText("确定");
        okButton.setOnClickListener(v -> click(okListener, v));
        root.addView(okButton, new LinearLayout.LayoutParams(-2, -2));
        customView = LayoutInflater.from(c).inflate(layoutId, root, false);
        root.addView(customView, new LinearLayout.LayoutParams(-1, 0, 1));
        return root;
    }

    @Override
    protected void onShown() {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (onBindView != null) {
            onBindView.onBind(this, customView);
        }
    }

    public FullScreenDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        okListener = listener;
        ui(() -> okButton.setText(text));
        return this;
    }
}
