/*
 * Inflates the footer layout once, with no parent, and returns that same view from every getView
 * call.
 */
package com.albeto.jinnang.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.albeto.jinnang.R;

public class LoadMoreFooter {
	private View mView;

	public LoadMoreFooter(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.common_view_footer, null);
	}

	public View getView() {
		return mView;
	}
}
