/*
 * Adds a clear button to an AppCompatEditText by placing the platform delete icon in the right
 * compound-drawable slot. Focus and text-change listeners keep that icon present only while the
 * field is focused and not empty. onTouchEvent treats a release inside the icon's area as a
 * request to empty the field.
 */
package com.valronor.academic.costom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Shared icon instance. It is put into or removed from the right drawable slot each time
     * visibility changes.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default attribute keeps the normal EditText look when the
        // view is built in code or inflated without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_delete);
        // setCompoundDrawables uses the drawable's own bounds, so without these intrinsic bounds
        // the icon would be drawn with zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The field starts empty and unfocused, so the icon starts hidden.
        setClearIconVisible(false);
        // When focus is gained with existing text the icon appears, and when focus is lost it is
        // always hidden.
        setOnFocusChangeListener((v, hasFocus) -> setClearIconVisible(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from a tap on the icon, which
                // hides the icon again.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon lies between the right edge of the text area and the right padding. For
        // example, with width 500, padding 10 and a 48 px icon, totalPaddingRight is 58, so only a
        // release with x between 442 and 490 clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to the superclass, so the normal cursor and focus handling also
        // happens on the tap that clears the field.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // Only the right slot is changed; the existing left, top and bottom drawables are passed
        // back unchanged.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
