/*
 * Callbacks for calendar scrolling, day taps and navigation presses.
 */
package com.dravorio.listeners;

public interface OnCalendarListener {
    void onCalendarScrolled();
    void onCalendarDayClicked(Object date);
    void onNavigationClicked(int position);
}
