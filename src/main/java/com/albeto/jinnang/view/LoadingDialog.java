/*
 * Title-less progress dialog whose message comes from a string resource; create only builds it,
 * while the show variants set the message and display it in one call.
 */
package com.albeto.jinnang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.albeto.jinnang.R;

public class LoadingDialog extends Dialog {
	private TextView mMessageView;

	private LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, which in turn must run before the message view can be
		// found.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog_loading);
		// Touches outside the dialog do not close it; the back key is not blocked here.
		setCanceledOnTouchOutside(false);
		mMessageView = (TextView) findViewById(R.id.common_dialog_loading_message);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public static LoadingDialog show(Context context, int textRes) {
		return create(context).show(textRes);
	}

	public LoadingDialog show(int textRes) {
		setMessage(textRes);
		show();
		return this;
	}

	public void setMessage(int textRes) {
		mMessageView.setText(textRes);
	}
}
