/*
 * Base for content screens that take over the shared action bar once their activity exists. Each
 * one rebuilds the menu, restores item texts kept from an earlier showing, and routes item taps to
 * onMenuActionSelected. The hosting activity must be an ActionBarActivity, since every action bar
 * call casts getActivity to it. Through isSingleton and isCleanStack, subclasses tell
 * NavigationActivity how to treat them when they are set as content.
 */
package mobi.brisatia.mobile.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import mobi.brisatia.mobile.actionbar.ActionBar;
import mobi.brisatia.mobile.actionbar.ActionBarActivity;
import mobi.brisatia.mobile.actionbar.ActionMenu;
import mobi.brisatia.mobile.actionbar.ActionMenuItem;
import mobi.brisatia.mobile.actionbar.view.ActionMenuView;

/**
 * A screen of the content area: it owns the action bar's title and menu while it shows.
 */
public abstract class BaseContentFragment extends BaseFragment {
    /**
     * Keyed by item id, it holds the menu view last shown for each item, so those texts last as
     * long as this fragment instance does.
     */
    private final SparseArray<View> mMenuViews = new SparseArray<View>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionMenu actionMenu = getCustomActionBar().getActionMenu();
        // Clearing first drops the previous screen's items and views, so only what
        // onMenuActionCreated adds remains.
        actionMenu.clear();
        onMenuActionCreated(actionMenu);
        // A screen back from the back stack shows its items' texts as it left them.
        for (ActionMenuItem action : actionMenu.getActions()) {
            View view = actionMenu.getActionMenuItemView(action.getId());
            View old = mMenuViews.get(action.getId());
            // Only text-to-text pairs copy over; icon items keep their image.
            if (old instanceof TextView && view instanceof TextView) {
                ((TextView) view).setText(((TextView) old).getText());
            }
            mMenuViews.put(action.getId(), view);
        }
        // Registering here replaces any listener the previous screen left on the shared menu.
        actionMenu.setOnActionClickListener(new ActionMenuView.OnActionClickListener() {
            @Override
            public void onActionClick(ActionMenuItem action) {
                onMenuActionSelected(action);
            }
        });
    }

    public ActionBar getCustomActionBar() {
        return ((ActionBarActivity) getActivity()).getCustomActionBar();
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void setTitle(String title) {
        getCustomActionBar().setTitle(title);
    }

    protected boolean onMenuActionCreated(ActionMenu actionMenu) {
        return false;
    }

    protected boolean onMenuActionSelected(ActionMenuItem action) {
        return false;
    }

    /**
     * True makes setContentFragment ignore a request whose tag matches the fragment already shown.
     */
    public boolean isSingleton() {
        return true;
    }

    /**
     * True: the screen starts a fresh back stack when it is set as content.
     */
    public boolean isCleanStack() {
        return false;
    }

    protected abstract void findViews(View view);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract FragmentInfo getNavigtionUpToFragment();
}
