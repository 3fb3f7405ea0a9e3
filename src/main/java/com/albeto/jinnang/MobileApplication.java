/*
 * Application class that starts the image loader once for the whole process and keeps one
 * AccountVerify reference that other code can read or replace through the accessors.
 */
package com.albeto.jinnang;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import mobi.brisatia.mobile.CoreApplication;

public class MobileApplication extends CoreApplication {
    private AccountVerify accountVerify;

    @Override
    public void onCreate() {
        super.onCreate();
        // The loader's singleton must be initialised before any image is shown;
        // Application.onCreate runs before any activity is created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public AccountVerify getAccountVerify() {
        return accountVerify;
    }

    public void setAccountVerify(AccountVerify accountVerify) {
        this.accountVerify = accountVerify;
    }
}
