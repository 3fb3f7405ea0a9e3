// Stand-in for the social SDK (share and QQ/Weibo sign-in), which can't be had here.
package mobi.brisatia.mobile.sdk.shared;

import android.content.Context;

public class SocialProvider {
    private static SocialProvider sInstance;
    private final SocialSharedProvider mSharedProvider = new SocialSharedProvider();
    private final SocialLoginProvider mLoginProvider = new SocialLoginProvider();

    public static synchronized SocialProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocialProvider();
        }
        return sInstance;
    }

    public SocialSharedProvider getSocialSharedProvider() {
        return mSharedProvider;
    }

    public SocialLoginProvider getSocialLoginProvider() {
        return mLoginProvider;
    }
}
