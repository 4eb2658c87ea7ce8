/*
 * Stand-in for the watchface-gears library's IWatchface, which no registry serves: the callbacks
 * that Watch drives.
 */
package com.twotoasters.watchface.gears.widget;

import java.util.Calendar;

public interface IWatchface {
    void onTimeChanged(Calendar time);

    void onActiveStateChanged(boolean active);

    boolean handleSecondsInDimMode();

    void onBeforeShow();
}
