// Stand-in for the QQ/Weibo sign-in services, which can't be had here: every sign-in succeeds
// with one local account per platform (args: uid, name, avatar).
package mobi.brisatia.mobile.sdk.shared;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SocialLoginProvider {
    public static final int PLATFORM_WEIBO = 4;
    public static final int PLATFORM_QQ = 6;

    public void thirdLogin(Activity activity, final int platform, final OnAuthListener listener) {
        listener.onStart(platform);
        final String[] args = platform == PLATFORM_QQ
                ? new String[]{"qq-local-1", "QQ用户", ""}
                : new String[]{"weibo-local-1", "微博用户", ""};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(platform, args);
            }
        });
    }

    public interface OnAuthListener {
        void onStart(int platform);

        void onCancel(int platform);

        void onError(int platform, String error);

        void onSuccess(int platform, String[] args);
    }
}
