/*
 * Contract for a set of action menu items that are looked up by integer id, added singly or in
 * batches, and clicked through a listener.
 */
package mobi.brisatia.mobile.actionbar;

import android.view.View;

import java.util.ArrayList;

import mobi.brisatia.mobile.actionbar.view.ActionMenuView;

public interface ActionMenu {

    void add(ActionMenuItem action);

    /**
     * Gives the view that shows the item with this id.
     */
    View getActionMenuItemView(int id);

    void clear();

    ArrayList<ActionMenuItem> getActions();

    ActionMenuItem getAction(int id);

    void setOnActionClickListener(ActionMenuView.OnActionClickListener listener);

    int size();

    void addActions(ArrayList<ActionMenuItem> actions);
}
