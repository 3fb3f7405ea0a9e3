/*
 * TextView that shows a countdown in whole seconds, updated once per second, and tells an optional
 * listener when the countdown ends. At most one timer runs at a time: starting again cancels the
 * old one, and detaching from the window cancels it too.
 */
package com.albeto.jinnang.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView {
	private CountDownTimer mTimer;
	private OnCountDownListener mOnCountDownListener;

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountDownListener(OnCountDownListener listener) {
		mOnCountDownListener = listener;
	}

	public void starTimeByMillisInFuture(long millis) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 999 rounds up to whole seconds, e.g. 59001 ms left shows 60 and 1 ms left
				// shows 1.
				setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// Cleared so the field is null whenever no timer is running.
				mTimer = null;
				if (mOnCountDownListener != null) {
					mOnCountDownListener.onFinish();
				}
			}
		}.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// CountDownTimer.cancel does not call onFinish, so the listener is not told when the view
		// is detached.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public interface OnCountDownListener {
		void onFinish();
	}
}
