/*
 * Keeps the action menu given at construction and declares ways to fill a menu from a resource id
 * or from an XML pull parser.
 */
package mobi.brisatia.mobile.actionbar;

import android.app.Activity;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class ActionMenuInflater {
    private ActionMenu mActionMenu;
    private Activity mActivity;

    public ActionMenuInflater(ActionMenu menu, Activity activity) {
        this.mActionMenu = menu;

    }

    /**
     * The menu argument here is separate from the one stored by the constructor.
     */
    public void inflater(int resource, ActionMenu menu) {

    }

    public void parseMenu(XmlPullParser parser, AttributeSet attrs,
                          ActionMenu menu) {

    }

}
