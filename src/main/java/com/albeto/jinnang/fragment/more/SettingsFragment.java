/*
 * Settings screen with an account entry, an about entry and a logout button. Singletons are
 * fetched in onCreate and views are looked up in onViewCreated. Only after that does
 * onActivityCreated wire them in initViews, so the fields it uses are already set. The account
 * entry routes by login state and account kind, and logout goes through a confirmation dialog.
 */
package com.albeto.jinnang.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.fragment.user.UserForgetFragment;
import com.albeto.jinnang.fragment.user.UserLoginFragment;
import com.albeto.jinnang.fragment.user.UserSetPasswordFragment;
import com.albeto.jinnang.utils.CommonUtils;
import com.albeto.jinnang.view.CommonDialog;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;

public class SettingsFragment extends BaseContentFragment{
	private TextView mUserTextView;
	private Button mLogoutButton;
	private AccountVerify mAccountVerify;
	private ApiContants mApiContants;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiContants=ApiContants.instance(getActivity());
		mAccountVerify=AccountVerify.getInstance(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs before initData, and both depend on findViews having already run in
		// onViewCreated.
		initViews(savedInstanceState);
		initData(savedInstanceState);
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
	}
	@Override
	protected void findViews(View view) {
		mUserTextView=(TextView) findViewById(R.id.textview_settings_user);
		mLogoutButton=(Button) findViewById(R.id.button_settings_logout);
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle(R.string.title_settings);
		// Needs an Integer stored under "mCurColor" in the session; a missing entry fails when the
		// null is unboxed to int.
		int color=(Integer) app.mSession.get("mCurColor");
		mLogoutButton.setBackgroundDrawable(CommonUtils.getButtonBackground(getActivity(),color));
		// When logged in, the entry offers a password change and logout is visible. Otherwise the
		// entry reads as not logged in and logout is removed from the layout.
		if(mAccountVerify.isLogin()){
			mUserTextView.setText(R.string.title_changepassword);
			mLogoutButton.setVisibility(View.VISIBLE);
		}else{
			mUserTextView.setText(R.string.common_nologin);
			mLogoutButton.setVisibility(View.GONE);
		}
		findViewById(R.id.linearlayout_settings_user).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login state is read again at click time, so routing follows the current account
				// even though the label was set earlier.
				if(mAccountVerify.isLogin()){
					// Accounts flagged as third-party go to the set-password screen with their
					// name, uid and platform. Other logged-in accounts open the forget screen with
					// type "2".
					if(mAccountVerify.getUser().isThird()){
						Bundle b=new Bundle();
						b.putString("username", mAccountVerify.getUser().getName());
						b.putString("uid", mAccountVerify.getUid());
						b.putString("platform", mAccountVerify.getPlatform());
						replaceFragment(UserSetPasswordFragment.class,"UserSetPasswordFragment", b);
					}else{
						Bundle b=new Bundle();
						b.putString("type", "2");
						replaceFragment(UserForgetFragment.class,"UserForgetFragment", b);
					}
				}else{
					replaceFragment(UserLoginFragment.class);
				}
			}
		});
		findViewById(R.id.linearlayout_settings_aboutus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				replaceFragment(AboutFragment.class);
			}
		});
		mLogoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
	}
	
	/**
	 * Confirm logs out, shows a toast and calls popBackStack; the cancel handler does nothing.
	 */
	private void showLogoutDialog() {
		CommonDialog dialog =CommonDialog.creatDialog(getActivity());
		dialog.setTitle(R.string.dialog_logout_title).setMessage(R.string.dialog_logout_content)
				.setLeftButtonInfo(getString(R.string.dialog_confirm), new CommonDialog.OnButtonClickListener() {
					@Override
					public void onClick(View view) {
						mAccountVerify.logout();
						showToast(R.string.user_logout_success);
						popBackStack();
					}
				}).setRightButtonInfo(getString(R.string.dialog_cancel), new CommonDialog.OnButtonClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
		dialog.show();
	}
	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}
	@Override
	public boolean isCleanStack() {
		return false;
	}

	/**
	 * These lifecycle overrides only delegate to the base class.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
