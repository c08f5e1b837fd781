// Stand-in for Kongzue DialogV3's dismiss listener, called once the dialog has closed.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
