/*
 * Question form: initData prompts for login when no user is signed in, and the submit button
 * checks login and then non-blank text before calling addQuestion. addQuestion sends the trimmed
 * text with the signed-in user's id through ApiTask, shows a loading dialog while the request runs
 * and clears the field on success. The account helper is fetched in onCreate, before
 * onActivityCreated uses it.
 */
package com.albeto.jinnang.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.utils.CommonUtils;
import com.albeto.jinnang.view.LoadingDialog;
import com.albeto.jinnang.view.Validator;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;

/**
 * Asks a question: the text goes to the server with the user's id.
 */
public class TiwenFragment extends BaseContentFragment {
	private AccountVerify mAccountVerify;
	private EditText mContentText;
	private Button mSubmitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountVerify = AccountVerify.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_tiwen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews(getView());
		initViews(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	protected void findViews(View view) {
		mContentText = (EditText) findViewById(R.id.edittext_feedback_content);
		mSubmitBtn = (Button) findViewById(R.id.button_feedback_submit);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle(R.string.title_tiwen);
		// The session must already hold an Integer under "mCurColor"; a missing value makes this
		// unboxing throw.
		int color = (Integer) app.mSession.get("mCurColor");
		mSubmitBtn.setBackgroundDrawable(CommonUtils.getButtonBackground(getActivity(), color));
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked first, so a signed-out user sees the login dialog even when
				// text has been entered.
				if (!mAccountVerify.isLogin()) {
					mAccountVerify.showLoginDialog(TiwenFragment.this);
				} else if (!Validator.validateNull(mContentText)) {
					showToast(R.string.tiwen_validate_content_null);
				} else {
					addQuestion(mContentText.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (!mAccountVerify.isLogin()) {
			mAccountVerify.showLoginDialog(this);
		}
	}

	private void addQuestion(String content) {
		final LoadingDialog ld = LoadingDialog.create(getActivity());
		ld.setMessage(R.string.common_loading);
		ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		// The user id comes from getUser at send time, which the login check in the click handler
		// guards.
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(ApiContants.API_ADD_QUESTION,
				ApiContants.instance(getActivity()).addQuestion(mAccountVerify.getUser().getUserId(), content)));
		// The Object type argument makes ApiTask parse "data" as a plain Object, since the reply's
		// content is not used.
		apiTask.execute(new OnDataLoader<Object>() {
			@Override
			public void onStart() {
				// Each callback touches views only while isEnable() holds, because the reply can
				// arrive after the fragment has gone.
				if (isEnable()) {
					ld.show();
				}
			}

			@Override
			public void onSuccess(ApiResult<?> result, int totalPage, Object t) {
				if (isEnable()) {
					ld.dismiss();
					mContentText.setText("");
					showToast(R.string.tiwen_success);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorResponse) {
				if (isEnable()) {
					ld.cancel();
					// errorResponse is either the server's message or one of ApiTask's local error
					// strings.
					showToast(errorResponse);
				}
			}
		});
	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}

	@Override
	public boolean isCleanStack() {
		return true;
	}
}
