/*
 * Base for the side menu of a NavigationActivity. Its content and module calls are forwarded to
 * the hosting activity, which it casts without a check. The activity calls onContentChange, onOpen
 * and onClosed when the content module changes or the menu is shown or hidden.
 */
package mobi.brisatia.mobile.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * The side menu of a NavigationActivity.
 */
public abstract class BaseMenuFragment extends BaseFragment {

    private NavigationActivity getNavigationActivity() {
        return (NavigationActivity) getActivity();
    }

    public void setContentFragment(Class<? extends Fragment> cls, String tag, Bundle args) {
        getNavigationActivity().setContentFragment(cls, tag, args);
    }

    public void setContentFragment(Class<? extends Fragment> cls, String tag, Bundle args, int moduleId) {
        getNavigationActivity().setContentFragment(cls, tag, args, moduleId);
    }

    public void showMenu(boolean show) {
        getNavigationActivity().showMenu(show);
    }

    public int getCurrentModuleId() {
        return getNavigationActivity().getCurrentModuleId();
    }

    /**
     * This sets the activity's current module id, which setContentFragment passes on when it is
     * called without a module id.
     */
    public void setCurrentModuleId(int moduleId) {
        getNavigationActivity().setCurrentModuleId(moduleId);
    }

    protected void onContentChange(int moduleId) {
    }

    protected void onOpen() {
    }

    protected void onClosed() {
    }

    protected abstract void findViews(View view);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract FragmentInfo getNavigtionUpToFragment();
}
