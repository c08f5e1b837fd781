/*
 * Thin wrappers that each build and commit one fragment transaction. commit() is asynchronous, so
 * the change applies on a later pass of the main thread.
 */
package com.valronor.academic.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment工具类
 */
public class FragmentUtils {

    /**
     * 添加Fragment
     *
     * @param isHide     是否隐藏
     * @param isAddStack 是否入回退栈
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                   boolean isHide, boolean isAddStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment);
        if (isHide) {
            // Adding and hiding in one transaction attaches the fragment without showing it, ready
            // for a later show().
            transaction.hide(fragment);
        }
        if (isAddStack) {
            // With a back-stack entry, Back or popFragment reverses the whole transaction.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 替换Fragment
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                       boolean isAddStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (isAddStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 出栈
     */
    public static void popFragment(FragmentManager fragmentManager) {
        // Asynchronous, and does nothing when the back stack is empty.
        fragmentManager.popBackStack();
    }
}
