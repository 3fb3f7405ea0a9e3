/*
 * Base for fragments. It keeps the CoreApplication from attach time, replaces the content_view
 * area with new screens on the back stack, and carries a result back to the fragment that asked
 * for it. A caller passes a request code to replaceFragment, and the shown screen records a code
 * and a Bundle with setResult. popBackStack then pops that screen and calls the target's
 * onFragmentResult.
 */
package mobi.brisatia.mobile.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import mobi.brisatia.mobile.CoreApplication;
import mobi.brisatia.mobile.R;

public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected CoreApplication app;
    /**
     * Defaults to canceled, so a screen popped without setResult reports RESULT_CANCELED with null
     * data.
     */
    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // app stays null until onAttach, so getAppService and showToast need the fragment to be
        // attached first.
        app = (CoreApplication) context.getApplicationContext();
    }

    public Object getAppService(String name) {
        return app.getAppService(name);
    }

    public View findViewById(int id) {
        // Needs the fragment's view to exist; isEnable reports whether it does.
        return getView().findViewById(id);
    }

    public void replaceFragment(Class<? extends Fragment> cls) {
        replaceFragment(cls, cls.getSimpleName(), null);
    }

    public void replaceFragment(Class<? extends Fragment> cls, String tag, Bundle args) {
        replaceFragment(cls, tag, args, -1);
    }

    /**
     * Shows the screen in the content area on top of the back stack; with a request code the new
     * screen's result comes back through onFragmentResult.
     */
    public void replaceFragment(Class<? extends Fragment> cls, String tag, Bundle args, int requestCode) {
        Fragment fragment = Fragment.instantiate(getActivity(), cls.getName(), args);
        // -1 means no result is wanted, so no target is set.
        if (requestCode != -1) {
            fragment.setTargetFragment(this, requestCode);
        }
        getFragmentManager().beginTransaction().replace(R.id.content_view, fragment, tag)
                .addToBackStack(tag).commit();
    }

    public void replaceParentFragment(Class<? extends Fragment> cls, String tag, Bundle args) {
        ((BaseFragment) getParentFragment()).replaceFragment(cls, tag, args);
    }

    public void popBackStack() {
        if (!isAdded()) {
            return;
        }
        Fragment target = getTargetFragment();
        // The pop runs immediately, so the target is back in place before onFragmentResult is
        // called; the target and request code are read before the pop.
        getFragmentManager().popBackStackImmediate();
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void showToast(int resId) {
        Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isEnable() {
        return isAdded() && getView() != null;
    }
}
