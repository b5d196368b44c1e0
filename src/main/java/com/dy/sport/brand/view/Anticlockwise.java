/*
 * Turns Android's count-up Chronometer into a countdown. Chronometer keeps timing from its base
 * and ticks about once a second, and onTick turns each tick into whole seconds left, shows them
 * and calls the listeners. initTime sets the total before reStart starts timing from now; onPause
 * and onResume carry the elapsed time across a stop.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Countdown Chronometer. Counts down from the time given to initTime and shows the time left in
 * the time format ("mm:ss" unless set). Zero is shown for one tick, then the countdown stops and
 * reports completion. With showZero off, the zero tick calls the to-zero listener instead.
 */
public class Anticlockwise extends Chronometer {

    private long mTotalSeconds;
    /**
     * -1 means nothing is paused: onResume acts only on a value stored by onPause, and initTime
     * and reStart clear it so an old pause cannot resume.
     */
    private long mPausedElapsed = -1;
    private boolean mShowZero = true;
    /**
     * Last text this class showed, restored by the final tick over the count-up text Chronometer
     * has just written.
     */
    private CharSequence mLastText = "";
    private SimpleDateFormat mTimeFormat;
    private OnTimeTickerListerner mTickerListener;
    private OnTimeCompleteListener mCompleteListener;
    private onTimeToZeroListener mToZeroListener;

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTimeFormat("mm:ss");
        // The countdown depends on this listener. A later outside call to
        // setOnChronometerTickListener replaces it and the view then shows count-up time, so
        // callbacks go through the setters below.
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                onTick();
            }
        });
    }

    public void initTime(int minutes, int seconds) {
        initTime(minutes * 60 + seconds);
    }

    public void initTime(int seconds) {
        mTotalSeconds = seconds;
        mPausedElapsed = -1;
        showTime(seconds);
    }

    /** Starts the countdown again from the time given to initTime. */
    public void reStart() {
        mPausedElapsed = -1;
        setBase(SystemClock.elapsedRealtime());
        start();
        showTimeLeft();
    }

    public void onPause() {
        mPausedElapsed = SystemClock.elapsedRealtime() - getBase();
        stop();
    }

    public void onResume() {
        if (mPausedElapsed >= 0) {
            long elapsed = mPausedElapsed;
            mPausedElapsed = -1;
            // Moving the base back by the stored elapsed time continues the count: paused 30000 ms
            // into a 90 s countdown, the base lands 30 s before now and the next tick shows 01:00.
            setBase(SystemClock.elapsedRealtime() - elapsed);
            start();
            showTimeLeft();
        }
    }

    public void setTimeFormat(String pattern) {
        mTimeFormat = new SimpleDateFormat(pattern, Locale.US);
        // UTC keeps a zone offset out of the Date built from a plain second count. With "mm:ss",
        // 90 seconds shows as 01:30 and 3700 as 01:40, because hours are not in the pattern.
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setShowZero(boolean showZero) {
        mShowZero = showZero;
    }

    public void setOnTickerLisener(OnTimeTickerListerner listener) {
        mTickerListener = listener;
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void setOnTimeToZero(onTimeToZeroListener listener) {
        mToZeroListener = listener;
    }

    private void showTime(long seconds) {
        setText(mTimeFormat.format(new Date(seconds * 1000)));
        mLastText = getText();
    }

    // setBase leaves Chronometer's count-up text showing; show the time left again.
    private void showTimeLeft() {
        long left = mTotalSeconds - (SystemClock.elapsedRealtime() - getBase()) / 1000;
        if (left > 0 || (left == 0 && mShowZero)) {
            showTime(left);
        }
    }

    // Chronometer has just written, or (from setBase) is about to write, its count-up text; the
    // callers of setBase write the time left again after it.
    private void onTick() {
        long left = mTotalSeconds - (SystemClock.elapsedRealtime() - getBase()) / 1000;
        // Seconds left are truncated, so with 90 s total zero shows from 90000 to 90999 ms
        // elapsed, and this branch ends the count at 91000 ms.
        if (left < 0) {
            stop();
            setText(mLastText);
            if (mCompleteListener != null) {
                mCompleteListener.onTimeComplete();
            }
            return;
        }
        if (left == 0 && !mShowZero) {
            setText("");
            if (mToZeroListener != null) {
                mToZeroListener.onTimeToZero();
            }
            mLastText = getText();
            return;
        }
        showTime(left);
        if (mTickerListener != null) {
            mTickerListener.onTimeTicker();
        }
    }

    public interface OnTimeTickerListerner {
        void onTimeTicker();
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public interface onTimeToZeroListener {
        void onTimeToZero();
    }
}
