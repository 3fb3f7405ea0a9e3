/*
 * Builder around a title-less Dialog with a fixed layout: each setter changes one view and returns
 * this for chaining, and show displays the dialog. Each set...ButtonInfo call sets one button's
 * text, makes it visible and wires its click to run the listener and then dismiss the dialog.
 */
package com.albeto.jinnang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.albeto.jinnang.R;

public class CommonDialog {
	private Dialog mDialog;

	private CommonDialog(Context context) {
		mDialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, otherwise Dialog throws.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.common_dialog);
	}

	public static CommonDialog creatDialog(Context context) {
		return new CommonDialog(context);
	}

	/**
	 * Takes a string resource id, not text; the button setters take a String instead.
	 */
	public CommonDialog setTitle(int textRes) {
		((TextView) mDialog.findViewById(R.id.dialog_common_title)).setText(textRes);
		return this;
	}

	public CommonDialog setMessage(int textRes) {
		((TextView) mDialog.findViewById(R.id.dialog_common_message)).setText(textRes);
		return this;
	}

	public CommonDialog setLeftButtonInfo(String text, OnButtonClickListener listener) {
		return setButtonInfo(R.id.dialog_common_left, text, listener);
	}

	public CommonDialog setCenterButtonInfo(String text, OnButtonClickListener listener) {
		return setButtonInfo(R.id.dialog_common_center, text, listener);
	}

	public CommonDialog setRightButtonInfo(String text, OnButtonClickListener listener) {
		return setButtonInfo(R.id.dialog_common_right, text, listener);
	}

	public void show() {
		mDialog.show();
	}

	private CommonDialog setButtonInfo(int id, String text, final OnButtonClickListener listener) {
		Button button = (Button) mDialog.findViewById(id);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still read the dialog's views; a
				// null listener throws on click.
				listener.onClick(v);
				mDialog.dismiss();
			}
		});
		return this;
	}

	public interface OnButtonClickListener {
		void onClick(View v);
	}
}
