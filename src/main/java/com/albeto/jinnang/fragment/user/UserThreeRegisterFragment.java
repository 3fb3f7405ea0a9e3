/*
 * Completes registration for an identity given by uid and platform by having the user choose a
 * password, then records a local login for that identity. It reuses the set-password layout with
 * its own title and reads username, uid, platform and avatar from the fragment arguments in
 * onCreate. Widgets are bound in onViewCreated and the submit listener is attached in
 * onActivityCreated. Submitting runs validator() and then regAddThreeLogin, which posts the
 * trimmed password with the stored identity to the API_REG_ADDTHREELOGIN action. On success
 * AccountVerify records the platform login and a User built from the arguments, and then the
 * screen is popped.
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
import com.albeto.jinnang.model.User;
import com.albeto.jinnang.utils.CommonUtils;
import com.albeto.jinnang.view.LoadingDialog;
import com.albeto.jinnang.view.Validator;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;

public class UserThreeRegisterFragment extends BaseContentFragment {
	private AccountVerify mAccountVerify;
	private ApiContants mApiContants;
	private EditText mRePwdText;
	private EditText mPwdText;
	private Button mSubmitBtn;
	private String username;
	private String uid;
	private String platform;
	/**
	 * avatar is used only to build the User object after the server call succeeds.
	 */
	private String avatar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiContants = ApiContants.instance(this.getActivity());
		mAccountVerify = AccountVerify.getInstance(getActivity());
		// getArguments() must be non-null here, and any missing key leaves its field null.
		username = getArguments().getString("username");
		uid = getArguments().getString("uid");
		platform = getArguments().getString("platform");
		avatar = getArguments().getString("avatar");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the same layout as UserSetPasswordFragment, so findViews looks up the same
		// widget ids.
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
		setTitle(R.string.title_newpassword);

		// The session must hold an Integer under mCurColor, because unboxing a missing value
		// throws.
		int color = (Integer) app.mSession.get("mCurColor");
		mSubmitBtn.setBackgroundDrawable(CommonUtils.getButtonBackground(
				getActivity(), color));
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields must be filled in and match once trimmed. Only the trimmed password
				// is sent with username, uid and platform.
				if (validator()) {
					String password = mPwdText.getText().toString().trim();
					regAddThreeLogin(password);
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
		// The checks run in order and only the first failure gets a toast. Values are trimmed
		// before comparing, so "pw1 " matches "pw1".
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

	protected void regAddThreeLogin(String pwd) {

		// The dialog is created up front and reached from the callbacks through this final local.
		// It is shown only once the request starts.
		final LoadingDialog ld = LoadingDialog.create(getActivity());
		ld.setMessage(R.string.common_loading);
		ApiTask apiTask = ApiTask.build(this.getActivity(), TAG);
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(
				ApiContants.API_REG_ADDTHREELOGIN,
				ApiContants.instance(getActivity()).regAddThreeLogin(username, uid, platform, pwd)));
		apiTask.execute(new OnDataLoader<Object>() {

			@Override
			public void onStart() {
				if (isEnable()) {
					ld.show();
				}
			}

			@Override
			public void onSuccess(ApiResult<?> result, int totalPages, Object t) {

				// All local success work runs only when isEnable() holds. Otherwise the server
				// call has succeeded but no login or user is recorded here.
				if (isEnable()) {
					mAccountVerify.loginThree(uid,platform);
					// The User gets username, uid and avatar from the arguments, and its remaining
					// two constructor arguments are left null.
					mAccountVerify.setUser(new User(username,uid,avatar,null,null));
					ld.dismiss();
					showToast(R.string.user_login_success);
					// The dialog is dismissed and the success toast shown before the screen is
					// popped.
					popBackStack();
				}
			}

			@Override
			public void onFailure(String errorCode, String errorResponse) {
				Log.d(TAG, errorResponse);

				if (isEnable()) {
					// A failure cancels the dialog and shows the server's text, leaving the screen
					// open for another attempt.
					ld.cancel();
					showToast(errorResponse);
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
