/*
 * Wraps every layout given to setContentView in a shell layout that holds the custom ActionBar.
 * The requested layout goes inside the shell's container, and indicator taps are routed to
 * onIndicatorClick, which subclasses override.
 */
package mobi.brisatia.mobile.actionbar;

import android.view.View;
import android.view.ViewGroup;

import mobi.brisatia.mobile.R;
import mobi.brisatia.mobile.base.BaseActivity;

/**
 * Puts the custom action bar above the content that setContentView gives.
 */
public abstract class ActionBarActivity extends BaseActivity {
    private ActionBar mActionBar;

    @Override
    public void setContentView(int layoutResID) {
        // The shell must be set first, because the action bar and container lookups below exist
        // only once it is inflated; getCustomActionBar returns null until this method has run.
        super.setContentView(R.layout.actionbar_activity_main);
        mActionBar = (ActionBar) findViewById(R.id.actionbar_view);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.container_view), true);
        mActionBar.setOnIndicatorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndicatorClick();
            }
        });
    }

    public ActionBar getCustomActionBar() {
        return mActionBar;
    }

    public void setBackgroundColor(int color) {
        mActionBar.setBackgroundColor(color);
    }

    public void setStatusBarTintColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    protected void onIndicatorClick() {
    }
}
