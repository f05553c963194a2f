/*
 * One callback, fired when a filter has been applied.
 */
package com.dravorio.listeners;

public interface OnFilterListener {
    void onFilterApplied();
}
