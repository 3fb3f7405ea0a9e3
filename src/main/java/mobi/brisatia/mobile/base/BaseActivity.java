/*
 * Base for activities: it provides a tag from the runtime class name, application services through
 * a cast to CoreApplication, and three abstract setup steps each subclass must supply.
 */
package mobi.brisatia.mobile.base;

import android.app.Activity;
import android.os.Bundle;

import mobi.brisatia.mobile.CoreApplication;

public abstract class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();

    public Object getAppService(String name) {
        return ((CoreApplication) getApplication()).getAppService(name);
    }

    public abstract void findViews();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);
}
