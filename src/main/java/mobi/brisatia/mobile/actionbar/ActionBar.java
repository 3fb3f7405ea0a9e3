/*
 * Inflates the bar's layout into itself and exposes the title text, the action menu and a click
 * hook on the indicator, so hosting activities can drive the bar without touching its child views.
 */
package mobi.brisatia.mobile.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.brisatia.mobile.R;

/**
 * The bar drawn above the content: the indicator, the title and the action menu.
 */
public class ActionBar extends LinearLayout {
    private TextView mTitleView;
    private ActionMenu mActionMenu;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated children its own, so the lookups below find
        // them; the menu view in the layout must implement ActionMenu or the cast fails.
        LayoutInflater.from(context).inflate(R.layout.actionbar_view, this, true);
        mTitleView = (TextView) findViewById(R.id.actionbar_main_title);
        mActionMenu = (ActionMenu) findViewById(R.id.actionbar_main_menu);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public ActionMenu getActionMenu() {
        return mActionMenu;
    }

    public void setOnIndicatorClickListener(OnClickListener listener) {
        findViewById(R.id.actionbar_main_indicator).setOnClickListener(listener);
    }
}
