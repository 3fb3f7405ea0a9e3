/*
 * Provides the login screen, with three ways in: username and password, third-party sign-in
 * through SocialLoginProvider, or links to registration and password recovery. Password login
 * posts the credentials; on success it stores them and the returned User in AccountVerify and pops
 * back. Third-party login first authenticates with the provider and then calls regLoginThree with
 * the returned uid and a platform code. A server error code "0" hands the profile data to
 * UserThreeRegisterFragment. Registration is opened with a request code, so a successful result
 * comes back through onFragmentResult and closes this screen as well.
 */
package com.albeto.jinnang.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.model.SnsUser;
import com.albeto.jinnang.model.User;
import com.albeto.jinnang.utils.CommonUtils;
import com.albeto.jinnang.view.CommonDialog;
import com.albeto.jinnang.view.LoadingDialog;
import com.albeto.jinnang.view.Validator;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;
import mobi.brisatia.mobile.sdk.shared.SocialLoginProvider;
import mobi.brisatia.mobile.sdk.shared.SocialProvider;

public class UserLoginFragment extends BaseContentFragment {
	/**
	 * Passed when opening the register screen and matched in onFragmentResult, so only that
	 * screen's result closes login.
	 */
	public static final int LOGIN_REQUEST_CODE = 0X0001;
	private ApiContants mApiContants;
	private EditText mUsernameText, mPasswordText;
	private TextView mForgetText, mRegisterText ;
	private ImageView mTipsView;
	private Button mLoginBtn, mCancelBtn;
	private ImageButton mQQLoginBtn, mWeiboLoginBtn;
	private AccountVerify mAccountVerify;
	/**
	 * Obtained once in onCreate and used for every third-party attempt.
	 */
	private SocialLoginProvider mSocialLoginProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiContants = ApiContants.instance(getActivity());
		mAccountVerify = AccountVerify.getInstance(getActivity());
		mSocialLoginProvider = SocialProvider.getInstance(getActivity())
				.getSocialLoginProvider();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_user_login, container,
				false);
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
		mTipsView = (ImageView)findViewById(R.id.edittext_user_login_tips);
		mUsernameText = (EditText) findViewById(R.id.edittext_user_login_username);
		mPasswordText = (EditText) findViewById(R.id.edittext_user_login_password);
		mForgetText = (TextView) findViewById(R.id.textview_user_login_forget);
		mRegisterText = (TextView) findViewById(R.id.textview_user_login_register);
		mLoginBtn = (Button) findViewById(R.id.button_user_login_login);
		mCancelBtn = (Button) findViewById(R.id.button_user_login_cancel);
		mQQLoginBtn = (ImageButton) findViewById(R.id.button_user_login_qq);
		mWeiboLoginBtn = (ImageButton) findViewById(R.id.button_user_login_weibo);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle(R.string.title_login);
		int color = (Integer) app.mSession.get("mCurColor");
		mLoginBtn.setBackgroundDrawable(CommonUtils.getButtonBackground(
				getActivity(), color));
		// Both fields are prefilled from the credentials AccountVerify stored at the last
		// successful login.
		mUsernameText.setText(mAccountVerify.getUserName());
		mPasswordText.setText(mAccountVerify.getUserPassword());
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validator()) {
					// Sent exactly as typed, without trimming.
					String username = mUsernameText.getText().toString();
					String password = mPasswordText.getText().toString();
					doLogin(username, password);
				}
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		mRegisterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened with a request code so its result is delivered to onFragmentResult below.
				replaceFragment(UserRegisterFragment.class,
						"RegisterFragment", null, LOGIN_REQUEST_CODE);
			}
		});
		mForgetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// UserForgetFragment reads this "type" argument in onCreate and forwards it to its
				// send-code request.
				bundle.putString("type","3");
				replaceFragment(UserForgetFragment.class,
						"UserForgetFragment",bundle);
			}
		});
		mTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoginTips();
			}
		});
		
		mQQLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same platform integers are tested again in onSuccess to pick the server-side
				// platform value.
				thirdLogin(6);
			}
		});
		mWeiboLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdLogin(4);
			}

		});
	}
	
	/**
	 * Shows a dialog of login tips. The confirm button's listener has an empty body.
	 */
	protected void showLoginTips() {
		final CommonDialog dialog = CommonDialog.creatDialog(getActivity());
		dialog.setTitle(R.string.dialog_login_title)
				.setMessage(R.string.user_login_tips)
				.setCenterButtonInfo(getString(R.string.dialog_confirm),
						new CommonDialog.OnButtonClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
		dialog.show();
	}

	public void thirdLogin(int platform) {
		mSocialLoginProvider.thirdLogin(getActivity(), platform,
				new SocialLoginProvider.OnAuthListener() {
					// Shared by the callbacks of a single attempt: created in onStart and
					// dismissed by cancel, error or success.
					LoadingDialog mLoadingDialog;

					@Override
					public void onStart(int platform) {
						// The null check stops a repeated onStart for the same attempt from
						// stacking a second dialog.
						if (mLoadingDialog == null)
							mLoadingDialog = LoadingDialog
									.create(getActivity()).show(
											R.string.common_loading);

					}

					@Override
					public void onCancel(int platform) {
						if (getActivity() != null && mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}

					}

					@Override
					public void onError(int platform, String error) {
						if (getActivity() != null) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							showToast(error);
						}

					}

					@Override
					public void onSuccess(int platform, String[] args) {

						// The provider's args map to regLoginThree as args[1] username, args[0]
						// uid, args[2] avatar. Any platform other than 6 or 4 only dismisses the
						// dialog.
						if (getActivity() != null) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							// 6: QQ, 4: Weibo
							if (6 == platform) {
								regLoginThree(args[1], args[0], args[2], "2");

							} else if (4 == platform) {
								regLoginThree(args[1], args[0], args[2], "1");

							}
						}
					}
				});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * Only checks that both fields are non-empty; the server judges the credentials.
	 */
	private boolean validator() {
		boolean bRet = false;
		if (!Validator.validateNull(mUsernameText)) {
			showToast(R.string.user_validate_username_notnull);
		} else if (!Validator.validateNull(mPasswordText)) {
			showToast(R.string.user_validate_password_notnull);
		} else {
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		Log.d("onFragmentResult requestCode=" + requestCode + ",resultCode="
				+ resultCode);
		// When registration reports RESULT_OK, this screen passes RESULT_OK to its own caller and
		// closes, so the user skips back past login.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK);
			popBackStack();
		}
	}

	/**
	 * Only uid and platform go into the request; username and avatar are kept for the registration
	 * handoff on failure.
	 */
	protected void regLoginThree(final String username, final String uid,
			final String avatar, final String platform) {
		final ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(
				ApiContants.API_REG_LOGINTHREE,
				mApiContants.regLoginThree(uid, platform)));
		apiTask.execute(new OnDataLoader<SnsUser>() {
			private LoadingDialog mLoadingDialog = null;

			@Override
			public void onStart() {
				if (getActivity() != null) {
					mLoadingDialog = LoadingDialog.show(getActivity(),
							R.string.common_loading);
				}
			}

			@Override
			public void onSuccess(ApiResult<?> result, int totalPage, SnsUser user) {
				if (getActivity() != null) {
					mLoadingDialog.dismiss();
				}
				// Any exception while storing the login is only logged, so the screen stays open
				// and no success toast appears.
				try {
					mAccountVerify.loginThree(uid, platform);
					mAccountVerify.setUser(user);
					popBackStack();
					showToast(R.string.user_login_success);
				} catch (Exception e) {
					Log.d(TAG, "Exception", e);
				}

			}

			@Override
			public void onFailure(String errorCode, String errorResponse) {
				Log.d(TAG, "errorCode:" + errorCode + "," + errorResponse);
				if (getActivity() != null) {
					mLoadingDialog.dismiss();
				}
				// Any other error code is only logged, with no toast, unlike doLogin.
				if ("0".equals(errorCode)) {// 表示未注冊
					Bundle bundle=new Bundle();
					bundle.putString("username", username);
					bundle.putString("uid", uid);
					bundle.putString("platform", platform);
					bundle.putString("avatar", avatar);
					replaceFragment(UserThreeRegisterFragment.class,
							"UserThreeRegisterFragment",bundle);
				}
			}
		});
	}

	protected void doLogin(final String username, final String password) {
		final ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(
				ApiContants.API_REG_LOGIN,
				mApiContants.regLogin(username, password)));
		apiTask.execute(new OnDataLoader<User>() {
			private LoadingDialog mLoadingDialog = null;

			@Override
			public void onStart() {
				if (getActivity() != null) {
					mLoadingDialog = LoadingDialog.show(getActivity(),
							R.string.common_loading);
				}
			}

			@Override
			public void onSuccess(ApiResult<?> result, int totalPage, User user) {
				if (getActivity() != null) {
					mLoadingDialog.dismiss();
				}
				// A null user means nothing is stored and the screen stays open, even though the
				// dialog was dismissed.
				if(user!=null){
					try {
						mAccountVerify.login(username, password);
						mAccountVerify.setUser(user);
						popBackStack();
						showToast(R.string.user_login_success);
					} catch (Exception e) {
						Log.d(TAG, "Exception", e);
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String errorResponse) {
				Log.d(TAG, "errorCode:" + errorCode + "," + errorResponse);
				if (getActivity() != null) {
					mLoadingDialog.dismiss();
				}
				// The server's error text is shown even if the fragment has been detached.
				showToast(errorResponse);
			}
		});

	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		// No up-navigation target is given for this screen.
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
