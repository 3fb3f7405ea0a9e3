/*
 * Registers a new account from a mobile number, a password and a verification code that the user
 * first asks the server to send. Setup follows the fragment lifecycle: onCreate fetches the API
 * and account singletons, onCreateView inflates the layout, onViewCreated binds the widgets, and
 * onActivityCreated attaches listeners that use those widgets. The send button validates the
 * number, issues the code request and starts a countdown that keeps it disabled until the
 * countdown finishes. The submit button validates again and posts the registration. A successful
 * registration logs the account in, reports RESULT_OK to the caller and pops this screen off the
 * back stack.
 */
package com.albeto.jinnang.fragment.user;

import android.app.Activity;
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
import com.albeto.jinnang.view.CountDownTextView;
import com.albeto.jinnang.view.LoadingDialog;
import com.albeto.jinnang.view.Validator;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;

public class UserRegisterFragment extends BaseContentFragment  {
	
	/**
	 * Obtained in onCreate and used to build the request parameters for both server calls.
	 */
	private ApiContants mApiContants;
	/**
	 * Account singleton used only after a successful registration, to log the new account in.
	 */
	private AccountVerify mAccountVerify;
	private EditText mUsernameText;
	private EditText mPasswordText;
	private EditText mVerifyCodeText;
	private Button mRegisterBtn;
	private CountDownTextView mSendBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiContants=ApiContants.instance(this.getActivity());
		mAccountVerify = AccountVerify.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_user_register, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Widgets must be bound here, before onActivityCreated, because initViews dereferences
		// every field that findViews sets.
		findViews(view);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		// initData does nothing in this fragment.
		initData(savedInstanceState);
	}
	@Override
	protected void findViews(View view) {
		 // Lookups go through the base class's findViewById rather than the view passed in.
		 mUsernameText = (EditText) findViewById(R.id.edittext_user_register_mobile);
		 mPasswordText = (EditText) findViewById(R.id.edittext_user_register_password);
		 mRegisterBtn = (Button) findViewById(R.id.button_user_register_submit);
		 mSendBtn= (CountDownTextView) findViewById(R.id.countDownTextView_user_register_send);
		 mVerifyCodeText = (EditText) findViewById(R.id.edittext_user_register_code);
		 
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		 setTitle(R.string.title_register);
		 // The session must hold an Integer under mCurColor, because unboxing a missing value
		 // throws. The colour tints the submit button's background.
		 int color = (Integer) app.mSession.get("mCurColor");
		 mRegisterBtn.setBackgroundDrawable(CommonUtils.getButtonBackground(getActivity(),color));
		 // When the countdown ends, the button gets its request label back and becomes clickable
		 // again, so the user can ask for another code.
		 mSendBtn.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {			
			@Override
			public void onFinish() {
				mSendBtn.setText(R.string.user_get_code);
				mSendBtn.setEnabled(true);			
			}
			});
			mSendBtn.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// The number is read before validation, but the validators inspect the
					// EditText itself.
					String mobile=mUsernameText.getText().toString();
					if(Validator.validateNull(mUsernameText)){
						if(Validator.validateMobile(mUsernameText)){
							Log.d("starTime");
							toSendVerifyCode(mobile);  
							// 60000 ms gives a 60-second lockout. The countdown and the disabling
							// happen as soon as the request is issued, whatever its outcome.
							mSendBtn.starTimeByMillisInFuture(60000);
							mSendBtn.setEnabled(false);
						}else{
							showToast(R.string.user_validate_mobile_format);
						}
					}else{
					 showToast(R.string.user_validate_mobile_notnull);
					}
				}
			});
		 mRegisterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The checks run in this order: number present, number format, then
						// password present. The verification code field is not checked, and all
						// three values are sent untrimmed.
						if(validatorMobile()){
							String mobile=mUsernameText.getText().toString();
							String password=mPasswordText.getText().toString();
							String verifyCode=mVerifyCodeText.getText().toString();	
							doRegister(mobile, password,verifyCode);
						}
				}
			});
		 
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}
	/**
	 * 完整验证手机号格式和密码是否为空
	 * @return true false
	 */
	private boolean validatorMobile(){
		// Only the first failing check shows a toast. For example, an empty number shows just the
		// not-null message even when the password is also empty.
		boolean flag=false;
		if(!Validator.validateNull(mUsernameText)){
			 showToast(R.string.user_validate_mobile_notnull);
		 }else if(!Validator.validateMobile(mUsernameText)){
			showToast(R.string.user_validate_mobile_format);
		 }else if(!Validator.validateNull(mPasswordText)){
			showToast(R.string.user_validate_password_notnull);
		 }else{
			flag=true;
		}
		return flag;
	}
	/*
	 * 
	 * 发送验证码
	 *
	 */
	protected void  toSendVerifyCode(String mobile){
		// The URL combines the API_REG_SENDCODE action with the parameters from regSendCode. Each
		// request gets its own anonymous loader, which holds its own loading dialog.
		ApiTask apiTask=ApiTask.build(getActivity(),TAG);
		apiTask.setUrl(ApiContants.instance(getActivity())
				.getActionUrl(ApiContants.API_REG_SENDCODE,
						mApiContants.regSendCode(mobile, "1")));
		apiTask.execute(new OnDataLoader<Object>(){
			private LoadingDialog mLoadingDialog=null;
			@Override
			public void onStart() {
				// The dialog is shown only while the fragment is attached to an activity, and the
				// later callbacks test the same condition before dismissing it.
				if(getActivity()!=null){
					 mLoadingDialog = LoadingDialog.show(getActivity(),R.string.common_loading);
				 }
			}			
			@Override
			public void onSuccess(ApiResult<?> result, int totalPage,
					Object object) {
				if(getActivity()!=null){
					
					mLoadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(String errorCode, String errorResponse) {
				Log.d(TAG, "errorCode:"+errorCode+","+errorResponse);
				if(getActivity()!=null){
					mLoadingDialog.dismiss();
				}
				// The server's error text is shown to the user as received.
				showToast(errorResponse);
			}		
		});
	}
	/**
	 * username and password are final because the success callback reuses them to log the new
	 * account in.
	 */
	protected void doRegister(final String username,final String password,String verifyCode) {
		ApiTask apiTask=ApiTask.build(getActivity(),TAG);
		apiTask.setUrl(ApiContants.instance(getActivity())
				.getActionUrl(ApiContants.API_REG_ADDMOBILE,
						mApiContants.regAddMobile(username, password, verifyCode)));
		apiTask.execute(new OnDataLoader<Object>(){
			private LoadingDialog mLoadingDialog=null;
			@Override
			public void onStart() {
				if(getActivity()!=null){
					 mLoadingDialog = LoadingDialog.show(getActivity(),R.string.common_loading);
				 }
			}			
			@Override
			public void onSuccess(ApiResult<?> result, int totalPage,
					Object object) {
				if(getActivity()!=null){
					
					mLoadingDialog.dismiss();
				}
				try {
					// A null payload shows an error toast and the screen stays open.
					if(object!=null){
						// Logs in with the credentials just registered and calls autoLogin. The
						// fragment then hands RESULT_OK to the caller before leaving the screen.
						mAccountVerify.login(username, password);
						mAccountVerify.autoLogin();
						setResult(Activity.RESULT_OK);
						popBackStack();
					}else{
						showToast(R.string.common_error);
					}
				
				} catch (Exception e) {
					// Exceptions from the login or navigation steps are only logged, so the screen
					// stays open with no message.
					Log.d(TAG, "Exception",e);
				}	
			}
			@Override
			public void onFailure(String errorCode, String errorResponse) {
				Log.d(TAG, "errorCode:"+errorCode+","+errorResponse);
				if(getActivity()!=null){
					mLoadingDialog.dismiss();
				}
				showToast(errorResponse);
			}		
		});
	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		// Gives no up-navigation target.
		return null;
	}

}
