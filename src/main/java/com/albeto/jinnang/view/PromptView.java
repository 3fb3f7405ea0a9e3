/*
 * Frame that switches between its own content children and three overlays for loading, a tip text
 * and retry. Each overlay is inflated and added on first use and reused after that; show makes the
 * chosen overlay the only visible child, and showContent hides every overlay and shows the other
 * children again. A click on the retry overlay reaches the listener as ACTION_RETRY.
 */
package com.albeto.jinnang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeto.jinnang.R;

public class PromptView extends FrameLayout {
	public static final int ACTION_RETRY = 2;
	private View mLoadingView;
	private View mTipsView;
	private View mRetryView;
	private OnPromptClickListener mOnPromptClickListener;

	public PromptView(Context context) {
		super(context);
	}

	public PromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPromptClickListener(OnPromptClickListener listener) {
		mOnPromptClickListener = listener;
	}

	public void showContent() {
		show(null);
	}

	public void showLoading() {
		if (mLoadingView == null) {
			mLoadingView = addOverlay(R.layout.common_view_loading);
		}
		show(mLoadingView);
	}

	public void showPrompt(int textRes) {
		if (mTipsView == null) {
			mTipsView = addOverlay(R.layout.common_view_tips);
		}
		((TextView) mTipsView.findViewById(R.id.common_tips_text)).setText(textRes);
		show(mTipsView);
	}

	public void showRetry(String text) {
		if (mRetryView == null) {
			mRetryView = addOverlay(R.layout.common_view_retry);
			// Attached once, when the overlay is created, but it reads the listener field at click
			// time, so a later setOnPromptClickListener still takes effect.
			mRetryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnPromptClickListener != null) {
						mOnPromptClickListener.onClick(v, ACTION_RETRY);
					}
				}
			});
		}
		((TextView) mRetryView.findViewById(R.id.common_retry_text))
				.setText(text + "\n" + getContext().getString(R.string.common_retry));
		show(mRetryView);
	}

	private View addOverlay(int layoutRes) {
		// Inflated with this as parent so the layout params come from FrameLayout, but not
		// attached until addView.
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(view);
		return view;
	}

	private void show(View overlay) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isOverlay = child == mLoadingView || child == mTipsView || child == mRetryView;
			// With null, the non-overlay children show and the overlays hide; otherwise only the
			// given overlay shows, which also hides the content.
			boolean visible = overlay == null ? !isOverlay : child == overlay;
			child.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public interface OnPromptClickListener {
		void onClick(View v, int action);
	}
}
