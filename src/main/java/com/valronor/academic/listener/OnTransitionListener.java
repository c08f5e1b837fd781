/*
 * Gives empty bodies for all five Transition.TransitionListener callbacks, so a subclass can
 * override only the events it needs, for example onTransitionEnd alone.
 */
package com.valronor.academic.listener;

import android.transition.Transition;

/**
 * 转场动画监听，按需重写其中的回调
 */
public class OnTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
