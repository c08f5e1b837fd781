/*
 * Null or empty input gives false; otherwise the whole string must be 1, a digit 3 to 9, then nine
 * more digits.
 */
package com.valronor.academic.utils;

import android.text.TextUtils;

/**
 * 手机号工具类
 */
public class PhoneUtils {

    /**
     * 是否为手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }
}
