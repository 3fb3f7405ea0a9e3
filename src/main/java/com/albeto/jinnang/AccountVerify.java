/*
 * Keeps one login session per application: credentials in the "app" SharedPreferences, an
 * in-memory login flag and user, and a list of listeners told about login, logout, expiry and user
 * updates. getInstance stores the single instance on MobileApplication, so every caller shares
 * that state. login and loginThree save credentials, set the flag and notify listeners. autoLogin
 * sends the saved credentials to the server and, on success, runs the same login path and then
 * setUser, so listeners see login before update. logout clears the flag, the user and all four
 * saved keys before notifying.
 */
package com.albeto.jinnang;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.fragment.user.UserLoginFragment;
import com.albeto.jinnang.model.BaseUser;
import com.albeto.jinnang.model.SnsUser;
import com.albeto.jinnang.model.User;
import com.albeto.jinnang.view.CommonDialog;

import java.util.ArrayList;

import mobi.brisatia.mobile.base.BaseFragment;
import mobi.brisatia.mobile.logging.Log;
import mobi.brisatia.mobile.utils.StringUtils;

public class AccountVerify {
    private static final String TAG = "AccountVerify";
    private  static final String KEY_USERNAME ="username";
    private  static final String KEY_PASSWORD ="password";
    private  static final String KEY_PLATFORM ="platform";
    private  static final String KEY_UID ="uid";

    private Application application;
    private BaseUser user;
    private SharedPreferences sp;
    /**
     * Held only in memory, so it is false in each new process even when credentials are saved,
     * until login, loginThree or a successful autoLogin sets it.
     */
    private boolean isLogin ;
    private ApiContants apiContants;
    /**
     * Listeners are notified in registration order; registerLoginListener keeps out duplicates and
     * nulls.
     */
    protected ArrayList<OnLoginListener> listeners = new ArrayList<>();


    /**
     * Private, so getInstance is the only way to create one; ApiContants and the preferences are
     * looked up once here.
     */
    private AccountVerify(MobileApplication application) {
        this.application = application;
        this.apiContants= ApiContants.instance(application);
        this.sp=application.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * Created lazily on the first call and cached on the application; the context's application
     * must be a MobileApplication or the cast throws ClassCastException.
     */
    public static AccountVerify getInstance(Context context) {
        MobileApplication app=(MobileApplication) context.getApplicationContext();
        if(app.getAccountVerify()==null)
            app.setAccountVerify(new AccountVerify(app));
        return app.getAccountVerify();
    }

    /**
     * Does not set the user object; callers supply it through setUser afterward, as autoLogin
     * does, which fires a separate update notification.
     */
    public void login(String username,String password) {
        saveUserPw(username, password);
        setLogin(true);
        notifyLogin();
    }
    /**
     * Writes only uid and platform; a username and password saved earlier stay, and autoLogin
     * would still prefer them.
     */
    public void loginThree(String uid,String platform ){
        saveUserPf(uid, platform);
        setLogin(true);
        notifyLogin();
    }
    /**
     * Notifies update for any value, including null.
     */
    public void setUser(BaseUser user) {
        this.user = user;
        notifyUpdate();
    }

    public BaseUser getUser() {
        return user;
    }
    public boolean isLogin() {
        return isLogin;
    }

    private void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    private void saveUserPw(String username,String password) {
        // commit writes synchronously, so the getters below see the new values as soon as this
        // returns.
        sp.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
    }
    private void saveUserPf(String uid,String platform) {
        sp.edit().putString(KEY_UID, uid).putString(KEY_PLATFORM, platform).commit();
    }

    public String getUid() {
        // Each getter returns null when the key was never saved or was removed by logout.
        return sp.getString(KEY_UID, null);
    }
    public String getPlatform() {
        return sp.getString(KEY_PLATFORM, null);
    }
    public String getUserName() {
        return sp.getString(KEY_USERNAME, null);
    }

    public String getUserPassword() {
        return sp.getString(KEY_PASSWORD, null);
    }

    public void logout() {
        isLogin=false;
        user=null;
        // Removing all four keys means a later autoLogin finds neither credential pair and does
        // nothing.
        sp.edit().remove(KEY_USERNAME).remove(KEY_PASSWORD).remove(KEY_PLATFORM).remove(KEY_UID).commit();
        notifyLogout();
    }
    /**
     * The username/password pair is checked first: when both are non-blank only that request runs,
     * even if uid and platform are also saved. Otherwise the uid/platform pair is tried, and when
     * neither pair is complete no request is made and isLogin stays false.
     */
    public void autoLogin(){
        //自动登录验证
        if(StringUtils.isNotBlank(getUserName())&&StringUtils.isNotBlank(getUserPassword())){
            ApiTask apiTask= ApiTask.build(application,"verifyToken");
            apiTask.setUrl(apiContants.getActionUrl(ApiContants.API_REG_LOGIN, apiContants.regLogin(getUserName(),getUserPassword())));
            apiTask.execute(new OnDataLoader<User>(){
                @Override
                public void onStart() {

                }
                @Override
                public void onSuccess(ApiResult<?> result, int totalPage, User user) {
                    Log.d(TAG,"autoLogin success!"+user);
                    // Re-reads the saved name and password when the callback runs, writes them
                    // back through login, notifies login, then setUser notifies update.
                    AccountVerify.this.login(getUserName(), getUserPassword());
                    setUser(user);

                }
                @Override
                public void onFailure(String errorCode, String errorResponse) {
                    Log.d(TAG, "errorCode:" + errorCode + "," + errorResponse);
                    Log.d(TAG,"autoLogin fail!");
                }
            });
        }else if(StringUtils.isNotBlank(getUid())&&StringUtils.isNotBlank(getPlatform())) {
            ApiTask apiTask = ApiTask.build(application, TAG);
            apiTask.setUrl(ApiContants.instance(application).getActionUrl(ApiContants.API_REG_LOGINTHREE,apiContants.regLoginThree(getUid(),getPlatform())));
            apiTask.execute(new OnDataLoader<SnsUser>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ApiResult<?> result, int totalPage, SnsUser user) {
                    // Same order as the password path: login notification first, then the update
                    // from setUser with the returned SnsUser.
                    loginThree(getUid(), getPlatform());
                    setUser(user);
                }

                @Override
                public void onFailure(String errorCode, String errorResponse) {
                }
            });
        }
    }
    /**
     * A null listener throws; a listener already present is logged and not added again.
     */
    public void registerLoginListener(OnLoginListener onLoginListener) {
        if (onLoginListener == null) {
            throw new IllegalArgumentException("The OnLoginListener is null.");
        }
        synchronized (listeners) {
            if (listeners.contains(onLoginListener)) {
                Log.d(TAG, "OnLoginListener " + onLoginListener + " is already registered.");
            }
            if (!listeners.contains(onLoginListener)) {
                listeners.add(onLoginListener);
            }
        }
    }

    /**
     * A listener that was never registered is only logged, not treated as an error.
     */
    public void unregisterLoginListener(OnLoginListener onLoginListener) {
        if (onLoginListener == null) {
            throw new IllegalArgumentException("The OnLoginListener is null.");
        }
        synchronized (listeners) {
            if (listeners.contains(onLoginListener)) {
                listeners.remove(onLoginListener);
            } else {
                Log.d(TAG, "OnLoginListener " + onLoginListener + " is not exist.");
            }
        }
    }
    /**
     * Null entries are skipped; like the other notify methods, it runs without taking the
     * listeners lock.
     */
    public void notifyLogin(){
        for (OnLoginListener listener : listeners) {
            if (listener != null)
                listener.login();
        }
    }
    public void notifyLogout(){
        for (OnLoginListener listener : listeners) {
            if (listener != null)
                listener.logout();
        }
    }
    public void notifyExpire(){
        for (OnLoginListener listener : listeners) {
            if (listener != null)
                listener.expire();
        }
    }
    public void notifyUpdate(){
        for (OnLoginListener listener : listeners) {
            if (listener != null)
                listener.update();
        }
    }
    public interface OnLoginListener{
        void login();
        void logout();
        void expire();
        void update();
    }
    /**
     * Builds a confirm/cancel dialog on the fragment's activity; the cancel listener's body is
     * empty.
     */
    public void showLoginDialog(final BaseFragment fragment) {
        CommonDialog mLoginDialog = CommonDialog.creatDialog(fragment.getActivity());
        mLoginDialog
                .setTitle(R.string.dialog_login_title)
                .setMessage(R.string.dialog_login_content)
                .setLeftButtonInfo(fragment.getString(R.string.dialog_confirm),
                        new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A top-level fragment swaps itself for the login screen; a nested
                                // one asks its parent to do the swap, so the login screen replaces
                                // the whole container.
                                if(fragment.getParentFragment() == null) {
                                    fragment.replaceFragment(UserLoginFragment.class, "UserLoginFragment", null);
                                } else {
                                    fragment.replaceParentFragment(UserLoginFragment.class, "UserLoginFragment", null);
                                }
                            }
                        })
                .setRightButtonInfo(fragment.getString(R.string.dialog_cancel),
                        new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
        mLoginDialog.show();
    }

}
