package com.dravorio.listeners;

/**
 * isSelected tells the listener whether the changed answer is now selected.
 */
public interface OnAnswerChanged {
    void onAnswerChanged(boolean isSelected);
}
