/*
 * Lets a user reset a password through a code sent to their mobile number. The send control checks
 * the number and requests a code, passing the type from the fragment arguments. It then runs a
 * 60-second countdown while disabled. The submit button checks mobile, password and code, then
 * sends them to the update-password action and closes the screen on success. The lifecycle hooks
 * set things up in order: onCreate gets the singletons and the argument, onViewCreated binds the
 * views, and onActivityCreated wires the listeners that use them.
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
import com.albeto.jinnang.view.CountDownTextView;
import com.albeto.jinnang.view.LoadingDialog;
import com.albeto.jinnang.view.Validator;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;

public class UserForgetFragment extends BaseContentFragment {
    private ApiContants mApiContants;
    private EditText mMobileText, mCodeText,mPwdText;
    private Button mSubmitBtn;
    private CountDownTextView mSendBtn;
    private AccountVerify mAccountVerify;
    /**
     * Read once in onCreate and forwarded unchanged to every send-code request; the login screen
     * opens this fragment with "3".
     */
    private String type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiContants = ApiContants.instance(getActivity());
        mAccountVerify=AccountVerify.getInstance(getActivity());
        // Requires the fragment to be created with an arguments Bundle; without one getArguments()
        // returns null and this line throws, and a missing key gives a null type.
        type=getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_user_forget, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, after inflation, so initViews in onActivityCreated can rely on
        // every field being set.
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
        mMobileText = (EditText) findViewById(R.id.edittext_user_forget_mobile);
        mCodeText = (EditText) findViewById(R.id.edittext_user_forget_code);
        mPwdText = (EditText) findViewById(R.id.edittext_user_forget_password);
        mSubmitBtn = (Button) findViewById(R.id.button_user_forget_submit);
        mSendBtn = (CountDownTextView) findViewById(R.id.countDownTextView_user_forget_send);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(R.string.title_findpassword);
        // The cast unboxes the session value, so the session must hold an Integer under
        // "mCurColor" or this throws before any listener is attached.
        int color = (Integer) app.mSession.get("mCurColor");
        mSubmitBtn.setBackgroundDrawable(CommonUtils.getButtonBackground(
                getActivity(), color));
        // Prefills the number with the stored user name, which the account store keeps as the
        // mobile number used to log in.
        mMobileText.setText(mAccountVerify.getUserName());
        // When the countdown ends the control gets its original label back and becomes tappable
        // again; this is the only place it is re-enabled.
        mSendBtn.setOnCountDownListener(new CountDownTextView.OnCountDownListener(){
            @Override
            public void onFinish() {
                mSendBtn.setText(R.string.user_get_code);
                mSendBtn.setEnabled(true);
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobileText.getText().toString();
                // A blank field gives the not-null toast, and a badly formatted number gives the
                // format toast; only a valid number sends a request.
                if (Validator.validateNull(mMobileText)) {
                    if (Validator.validateMobile(mMobileText)) {
                        Log.d("starTime");
                        toSendCode(mobile,type);
                        // 60 * 1000 = 60000 ms. The countdown starts and the control is disabled
                        // as soon as the request is fired, whatever the server replies, so repeat
                        // taps are blocked for a full minute.
                        mSendBtn.starTimeByMillisInFuture(60 * 1000);
                        mSendBtn.setEnabled(false);
                    } else {
                        showToast(R.string.user_validate_mobile_format);
                    }
                } else {
                    showToast(R.string.user_validate_mobile_notnull);
                }
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the send path, these values are trimmed before they are sent.
                if (validator()) {
                    String username = mMobileText.getText().toString().trim();
                    String verifyCode = mCodeText.getText().toString().trim();
                    String newpwd=mPwdText.getText().toString().trim();
                    forgetPassword(username, newpwd,verifyCode);
                }
            }

        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing a single toast: mobile
     * empty, mobile format, password empty, password rule, code empty. The code is only checked
     * for being non-empty.
     */
    private boolean validator() {
        boolean bRet = false;
        if (!Validator.validateNull(mMobileText)) {
            showToast(R.string.user_validate_mobile_notnull);
        } else if (!Validator.validateMobile(mMobileText)) {
            showToast(R.string.user_validate_mobile_format);
        } else if (!Validator.validateNull(mPwdText)) {
            showToast(R.string.user_validate_password_notnull);
        } else if (!Validator.validatePassword(mPwdText)) {
            showToast(R.string.user_validate_password_notnull);
        } else if (!Validator.validateNull(mCodeText)) {
            showToast(R.string.user_validate_code_notnull);
        } else {
            bRet = true;
        }
        return bRet;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected FragmentInfo getNavigtionUpToFragment() {
        return null;
    }

    /**
     * The URL joins the send-code action with a query built from mobile and type. The anonymous
     * loader holds its own dialog, so each request shows and dismisses its own.
     */
    protected void toSendCode(final String mobile, String type) {
        final ApiTask apiTask = ApiTask.build(getActivity(), TAG);
        apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(
                ApiContants.API_REG_SENDCODE,
                mApiContants.regSendCode(mobile,type)));
        apiTask.execute(new OnDataLoader<Object>() {
            private LoadingDialog mLoadingDialog = null;

            @Override
            public void onStart() {
                // The dialog is only created while attached to an activity, so a detached fragment
                // never shows one.
                if (getActivity() != null) {
                    mLoadingDialog = LoadingDialog.show(getActivity(),
                            R.string.common_loading);
                }
            }

            @Override
            public void onSuccess(ApiResult<?> result, int totalPage, Object object) {
                if (getActivity() != null) {
                    mLoadingDialog.dismiss();
                    showToast("验证码已发送到手机"+mobile);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorResponse) {
                Log.d(TAG, "errorCode:" + errorCode + "," + errorResponse);
                if (getActivity() != null) {
                    mLoadingDialog.dismiss();
                }
                // The server's error text is shown whether or not the fragment is still attached.
                showToast(errorResponse);
            }
        });
    }

    /**
     * The dialog is created up front but only shown in onStart if isEnable() allows, so the
     * callbacks reuse this one instance.
     */
    protected void forgetPassword(final String mobile,String newpwd,String verifyCode) {
        final LoadingDialog ld = LoadingDialog.create(getActivity());
        ld.setMessage(R.string.common_loading);
        final ApiTask apiTask = ApiTask.build(getActivity(), TAG);
        apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(
                ApiContants.API_REG_UPDATEPWD,
                ApiContants.instance(getActivity()).regUpdatePwd(mobile, newpwd,verifyCode)));
        apiTask.execute(new OnDataLoader<Object>() {
            @Override
            public void onStart() {
                if (isEnable()) {
                    ld.show();
                }
            }

            @Override
            public void onSuccess(ApiResult<?> result, int totalPage, Object t) {
                if (isEnable()) {
                    showToast(R.string.user_change_success);
                    ld.dismiss();
                    // After a success the screen closes and the user returns to the previous
                    // fragment.
                    popBackStack();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorResponse) {
                Log.d(TAG,errorResponse);
                if (isEnable()) {
                    showToast(errorResponse);
                    // On failure the dialog is cancelled and the screen stays open, so the user
                    // can correct the input and submit again.
                    ld.cancel();
                }

            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
