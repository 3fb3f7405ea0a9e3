/*
 * Activity with a side menu and a content area. The menu fragment sits in menu_view, shown or
 * hidden through its visibility, and content screens replace one another in content_view.
 * setContentFragment decides per screen whether to skip the request, clear the back stack or push
 * onto it, then records the module id and tells the menu. Back first closes an open menu, then
 * pops content, and only then finishes.
 */
package mobi.brisatia.mobile.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import mobi.brisatia.mobile.R;
import mobi.brisatia.mobile.actionbar.ActionBarActivity;

/**
 * A side menu over the content; content screens replace each other in content_view.
 */
public abstract class NavigationActivity extends ActionBarActivity {
    private View mMenuView;
    private BaseMenuFragment mMenuFragment;
    private int mCurrentModuleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through ActionBarActivity.setContentView, so the layout sits under the custom
        // action bar; menu_view exists only after this call.
        setContentView(R.layout.navigation_sliding_main);
        mMenuView = findViewById(R.id.menu_view);
    }

    public void setMenuFragment(BaseMenuFragment fragment) {
        mMenuFragment = fragment;
        getFragmentManager().beginTransaction().replace(R.id.menu_view, fragment).commit();
    }

    public boolean isMenuShowing() {
        return mMenuView.getVisibility() == View.VISIBLE;
    }

    public void showMenu(boolean show) {
        // The menu fragment's callbacks follow the visibility change and are skipped until
        // setMenuFragment has run.
        mMenuView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mMenuFragment != null) {
            if (show) {
                mMenuFragment.onOpen();
            } else {
                mMenuFragment.onClosed();
            }
        }
    }

    @Override
    protected void onIndicatorClick() {
        showMenu(!isMenuShowing());
    }

    public void setContentFragment(Class<? extends Fragment> cls, String tag, Bundle args) {
        setContentFragment(cls, tag, args, mCurrentModuleId);
    }

    public void setContentFragment(Class<? extends Fragment> cls, String tag, Bundle args, int moduleId) {
        FragmentManager fm = getFragmentManager();
        Fragment current = fm.findFragmentById(R.id.content_view);
        // The fragment is built before the checks because isSingleton and isCleanStack are asked
        // of the new instance; the cast fails for classes that are not BaseContentFragment.
        BaseContentFragment fragment = (BaseContentFragment) Fragment.instantiate(this, cls.getName(), args);
        // tag must not be null here. Under the default singleton rule, asking for the tag already
        // shown does nothing, not even a module change.
        if (fragment.isSingleton() && current != null && tag.equals(current.getTag())) {
            return;
        }
        if (fragment.isCleanStack()) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction().replace(R.id.content_view, fragment, tag);
        // The first screen, or a clean-stack screen, is not added to the back stack, so back from
        // it finishes the activity instead of leaving the content area empty.
        if (!fragment.isCleanStack() && current != null) {
            ft.addToBackStack(tag);
        }
        ft.commit();
        setCurrentModuleId(moduleId);
    }

    public int getCurrentModuleId() {
        return mCurrentModuleId;
    }

    public void setCurrentModuleId(int moduleId) {
        mCurrentModuleId = moduleId;
        if (mMenuFragment != null) {
            mMenuFragment.onContentChange(moduleId);
        }
    }

    @Override
    public void onBackPressed() {
        if (isMenuShowing()) {
            showMenu(false);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
