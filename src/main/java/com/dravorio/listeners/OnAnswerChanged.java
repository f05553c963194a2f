package com.dravorio.listeners;

/**
 * isLast tells the listener whether the changed answer was the final one.
 */
public interface OnAnswerChanged {
    void onAnswerChanged(boolean isLast);
}
