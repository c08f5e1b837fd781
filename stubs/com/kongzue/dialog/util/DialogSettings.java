// Stand-in for Kongzue DialogV3's global settings; the stand-in dialogs read cancelable.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS
    }

    public static STYLE style = STYLE.STYLE_MATERIAL;
    /** Whether the back key and a touch outside close a dialog. */
    public static boolean cancelable = true;

    public static void init() {
    }
}
