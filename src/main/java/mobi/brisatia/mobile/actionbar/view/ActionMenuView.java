/*
 * Holds the action bar's menu items as child views and keeps a parallel list of ActionMenuItem
 * objects in the same order. Each added item becomes either a text view or an icon view and takes
 * the item's id as its view id. Its taps go to the single registered OnActionClickListener, which
 * is read at tap time, so it may be set after the items are added.
 */
package mobi.brisatia.mobile.actionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.brisatia.mobile.R;
import mobi.brisatia.mobile.actionbar.ActionMenu;
import mobi.brisatia.mobile.actionbar.ActionMenuItem;

public class ActionMenuView extends LinearLayout implements ActionMenu {
    private final ArrayList<ActionMenuItem> mActions = new ArrayList<ActionMenuItem>();
    private OnActionClickListener mOnActionClickListener;

    public ActionMenuView(Context context) {
        super(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void add(final ActionMenuItem action) {
        mActions.add(action);
        View view;
        // A drawable of -1 selects the text layout; any other value is used as an image resource.
        if (action.getDrawableRes() == -1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_item_text, this, false);
            ((TextView) view).setText(action.getTextRes());
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_item_icon, this, false);
            ((ImageView) view).setImageResource(action.getDrawableRes());
        }
        // The item id as view id is what lets getActionMenuItemView find the view later; with
        // duplicate ids that lookup returns whichever match findViewById reaches first.
        view.setId(action.getId());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is set are dropped.
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onActionClick(action);
                }
            }
        });
        addView(view);
    }

    @Override
    public View getActionMenuItemView(int id) {
        return findViewById(id);
    }

    @Override
    public void clear() {
        mActions.clear();
        removeAllViews();
    }

    @Override
    public ArrayList<ActionMenuItem> getActions() {
        return mActions;
    }

    /**
     * Linear scan that returns the first item with that id, or null when none matches.
     */
    @Override
    public ActionMenuItem getAction(int id) {
        for (ActionMenuItem action : mActions) {
            if (action.getId() == id) {
                return action;
            }
        }
        return null;
    }

    @Override
    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    @Override
    public int size() {
        return mActions.size();
    }

    @Override
    public void addActions(ArrayList<ActionMenuItem> actions) {
        for (ActionMenuItem action : actions) {
            add(action);
        }
    }

    public interface OnActionClickListener {
        void onActionClick(ActionMenuItem action);
    }
}
