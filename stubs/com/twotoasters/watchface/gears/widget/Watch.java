/*
 * Stand-in for the watchface-gears library's Watch, which no registry serves: feeds a face view
 * the time and the screen's active state from the system's broadcasts, and each second while it
 * is active.
 */
package com.twotoasters.watchface.gears.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Calendar;

/**
 * Registers for time and screen broadcasts on attach and unregisters on detach, so the two calls
 * must pair; while active, or dim with handleSecondsInDimMode true, a main-looper tick reposts
 * itself at each whole second.
 */
public class Watch {
    private final IWatchface mFace;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                setActive(false);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                setActive(true);
            } else {
                mFace.onTimeChanged(Calendar.getInstance());
            }
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFace.onTimeChanged(Calendar.getInstance());
            // Next at the start of the coming second
            mHandler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public Watch(IWatchface face) {
        mFace = face;
        mContext = ((View) face).getContext();
    }

    public void onAttachedToWindow() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mReceiver, filter);
        mFace.onBeforeShow();
        setActive(true);
    }

    public void onDetachedFromWindow() {
        mContext.unregisterReceiver(mReceiver);
        mHandler.removeCallbacks(mTick);
    }

    private void setActive(boolean active) {
        mFace.onActiveStateChanged(active);
        mHandler.removeCallbacks(mTick);
        if (active || mFace.handleSecondsInDimMode()) {
            mHandler.post(mTick);
        }
    }
}
