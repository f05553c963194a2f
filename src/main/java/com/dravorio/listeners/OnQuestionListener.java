/*
 * One callback that reports an answer as a boolean.
 */
package com.dravorio.listeners;

public interface OnQuestionListener {
    void onAnswer(boolean test);
}
