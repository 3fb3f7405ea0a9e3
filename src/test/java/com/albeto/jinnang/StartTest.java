package com.albeto.jinnang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeto.jinnang.activity.MainActivity;
import com.albeto.jinnang.activity.SplashActivity;
import com.albeto.jinnang.fragment.ForecastFragment;
import com.albeto.jinnang.model.Colors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mobi.brisatia.mobile.actionbar.ActionBarActivity;
import mobi.brisatia.mobile.service.global.GlobalData;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void splashOpensMainWithMenuAndFirstCategory() {
        MainActivity main = Screen.start();
        GlobalData data = (GlobalData) main.getAppService("GlobalData");
        assertEquals(6, ((Colors) data.get("colors")).getCount());

        ListView menu = Screen.find(main, R.id.listview_menu);
        assertEquals(4, menu.getAdapter().getCount());
        TextView nickname = Screen.find(main, R.id.textview_menu_user_nickname);
        assertEquals(main.getString(R.string.common_nologin), nickname.getText().toString());
        TextView version = Screen.find(main, R.id.textview_menu_version);
        assertEquals("版本 1.0.0", version.getText().toString());
        ImageView avatar = Screen.find(main, R.id.imageview_menu_user_avatar);
        assertEquals(R.drawable.ic_face, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_view) instanceof ForecastFragment);
        assertEquals("A股", ((ActionBarActivity) main).getCustomActionBar().getTitle().toString());
        Screen.waitFor(() -> Screen.texts(main.findViewById(R.id.forecast_viewPager)).contains("平安银行"));

        View indicator = Screen.find(main, R.id.actionbar_main_indicator);
        View menuView = Screen.find(main, R.id.menu_view);
        indicator.performClick();
        assertEquals(View.VISIBLE, menuView.getVisibility());
        indicator.performClick();
        assertEquals(View.GONE, menuView.getVisibility());
        indicator.performClick();
        main.onBackPressed();
        assertEquals("back closes the menu first", View.GONE, menuView.getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreachableServerShowsNetworkDialog() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("api_server", "http://127.0.0.1:1/api/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = Screen.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(splash.getString(R.string.common_network_error)));
        assertNotNull(dialog.findViewById(R.id.dialog_common_left));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
