/*
 * Sets a password for an account identified by the username, uid and platform passed in the
 * fragment arguments. Setup follows the fragment lifecycle: arguments are read in onCreate,
 * widgets are bound in onViewCreated, and the submit listener is attached in onActivityCreated. On
 * submit, validator() checks the two password fields, and setPassword posts the trimmed password
 * with the stored identity to the API_REG_ADDTHREELOGIN action while a loading dialog is shown. On
 * success the user sees a change-succeeded toast and the screen pops off the back stack. No login
 * is performed here.
 */
package com.albeto.jinnang.fragment.user;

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
import mobi.brisatia.mobile.logging.Log;

public class UserSetPasswordFragment extends BaseContentFragment {
	private AccountVerify mAccountVerify;
	private ApiContants mApiContants;
	private EditText mRePwdText ;
	private EditText mPwdText ;
	private Button mSubmitBtn ;
	/**
	 * These are read once from the arguments in onCreate. getArguments() must be non-null there,
	 * and a missing key leaves the field null.
	 */
	private String username;
	private String uid;
	private String platform;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiContants = ApiContants.instance(this.getActivity());
		mAccountVerify = AccountVerify.getInstance(getActivity());
		username=getArguments().getString("username");
		uid=getArguments().getString("uid");
		platform=getArguments().getString("platform");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_user_set_password,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	protected void findViews(View view) {
		mRePwdText = (EditText) findViewById(R.id.edittext_user_set_repassword);
		mPwdText = (EditText) findViewById(R.id.edittext_user_set_password);
		mSubmitBtn = (Button) findViewById(R.id.button_user_set_submit);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setTitle(R.string.title_setpassword);

		// The session must hold an Integer under mCurColor, because unboxing a missing value
		// throws. The colour tints the submit button.
		int color = (Integer) app.mSession.get("mCurColor");
		mSubmitBtn.setBackgroundDrawable(CommonUtils.getButtonBackground(
				getActivity(), color));
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validator() checks that both fields are filled in and match once trimmed. Only
				// the trimmed password field is sent.
				if (validator()) {
					String password = mPwdText.getText().toString().trim();
					setPassword(username,uid,platform,password);
				}
			}
		});

	}

	/**
	 * 验证数据
	 * 
	 * @return
	 */
	private boolean validator() {
		// The checks run in order and only the first failure is reported. Both values are trimmed
		// before comparing, so " abc" and "abc " count as the same password.
		if (!Validator.validateNull(mPwdText)) {
			showToast(R.string.user_validate_password_notnull);
		} else if (!Validator.validateNull(mRePwdText)) {
			showToast(R.string.user_validate_repassword_notnull);
		} else if (!mPwdText.getText().toString().trim().equals(mRePwdText.getText().toString().trim())) {
			showToast(R.string.user_validate_repassword_notsame);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}
	/**
	 * 设置密码
	 * @param username
	 * @param uid
	 * @param platform
	 * @param pwd
     */
	protected void setPassword(String username,String uid,String platform,String pwd) {

		// The dialog is created before the request and shown only in onStart, and the callbacks
		// share it through this final local.
		final LoadingDialog ld = LoadingDialog.create(getActivity());
		ld.setMessage(R.string.common_loading);
		ApiTask apiTask = ApiTask.build(this.getActivity(), TAG);
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(
				ApiContants.API_REG_ADDTHREELOGIN,
				ApiContants.instance(getActivity()).regAddThreeLogin(username, uid,platform, pwd)));
		apiTask.execute(new OnDataLoader<Object>() {

			@Override
			public void onStart() {
				// The base class's isEnable() gates every UI step in these callbacks.
				if (isEnable()) {
					ld.show();
				}
			}

			@Override
			public void onSuccess(ApiResult<?> result, int totalPages, Object t) {

				if (isEnable()) {
					showToast(R.string.user_change_success);
					ld.dismiss();
					// Leaving the screen after the toast returns the user to whatever was below it
					// on the back stack.
					popBackStack();
				}
			}

			@Override
			public void onFailure(String errorCode, String errorResponse) {
				Log.d(TAG, errorResponse);

				if (isEnable()) {
					showToast(errorResponse);
					// A failure cancels the dialog instead of dismissing it and leaves the screen
					// open for another attempt.
					ld.cancel();
				}
			}
		});
	}
	@Override
	public void onStart() {
		// Only delegates to the base class.
		super.onStart();
	}


}
