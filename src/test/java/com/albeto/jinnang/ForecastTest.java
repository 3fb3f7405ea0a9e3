/*
 * Drives MainActivity's forecast screens against the test server and checks what is drawn: page
 * texts, the date in the action bar, bar and button colours, the indicator dot and the chart
 * image. Helpers locate the current content fragment, its ViewPager and the page aligned with the
 * scroll position. Time is advanced by idling the main looper, and settle adds a real sleep so
 * replies from background requests can arrive. Colours are compared against COLORS, shifted by the
 * category row plus the page index. Some tests repoint the app's "api_server" meta-data or clear
 * the saved colours to force the failure and no-colour paths.
 */
package com.albeto.jinnang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeto.jinnang.activity.MainActivity;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.fragment.ForecastDetailsFragment;
import com.albeto.jinnang.fragment.ForecastFragment;
import com.albeto.jinnang.fragment.adapter.ForecastAdapter;
import com.albeto.jinnang.model.Forecast;
import com.nineoldandroids.animation.ArgbEvaluator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;

import mobi.brisatia.mobile.actionbar.ActionBar;
import mobi.brisatia.mobile.actionbar.ActionBarActivity;
import mobi.brisatia.mobile.service.global.GlobalData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForecastTest {
    /**
     * The six colours the server's colour list is expected to hold, in order; index = category row
     * + page index, so row 1 page 1 uses index 2.
     */
    private static final String[] COLORS = {"#E74C3C", "#3498DB", "#27AE60", "#8E44AD", "#E67E22", "#16A085"};

    private MainActivity main;

    @Test
    public void pagerPreloadsPagesOnAndFadesTheBars() throws Exception {
        main = Screen.start();
        ViewPager pager = pager(2);
        ActionBar bar = bar();
        assertEquals("title", "A股", bar.getTitle().toString());
        assertPage(pager, 0, "平安银行", "000001", "2025-03-17 业绩预告超预期，均线多头排列，逢低关注。", "3月17日", 0);
        assertEquals("bar colour", color(0), barColor());
        assertEquals("status bar colour", color(0), main.getWindow().getStatusBarColor());
        ImageView image = page(pager).findViewById(R.id.imageview_forecast_image);
        // Chart height is two thirds of the pager width: a 720 px wide pager (360 dp at density 2)
        // gives 480 px.
        assertEquals("image height", pager.getWidth() * 2 / 3, image.getLayoutParams().height);
        Screen.waitFor(() -> loaded(image));
        settle();
        // After the image has arrived and replies have settled, the adapter still holds only two
        // pages: showing page 0 fetches exactly one page ahead.
        assertEquals("one page preloaded", 2, pager.getAdapter().getCount());

        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-pager.getWidth() / 2f);
        // Dragging half a page left puts the bar halfway between colour 0 and colour 1, as the
        // ARGB evaluator computes at fraction 0.5.
        int half = (Integer) new ArgbEvaluator().evaluate(0.5f, color(0), color(1));
        assertEquals("bar fades", half, barColor());
        assertEquals("status bar fades", half, main.getWindow().getStatusBarColor());
        // Drag back the same distance before ending, so the pager rests on page 0 and
        // setCurrentItem starts from a known state.
        pager.fakeDragBy(pager.getWidth() / 2f);
        pager.endFakeDrag();

        pager.setCurrentItem(1, false);
        idle(1000);
        assertPage(pager, 1, "贵州茅台", "600519", "2025-03-12 白酒消费旺季结束，资金有流出迹象，注意回调风险。", "3月12日", 1);
        // Landing on page 1 makes the pager request one more page, which brings the count to
        // three.
        Screen.waitFor(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2, false);
        settle();
        assertPage(pager, 2, "浦发银行", "600000", "2025-03-10 银行板块估值修复，成交量温和放大，短线有望上攻前高。", "3月10日", 2);
        // Page 2 triggers a request too, but the server has no fourth forecast here, so the count
        // stays at three.
        assertEquals("no more pages", 3, pager.getAdapter().getCount());
    }

    @Test
    public void aCategoryShowsItsOwnForecastsInColoursShiftedByItsRow() {
        main = Screen.start();
        pager(2);
        openCategory(1);
        Screen.waitFor(() -> content() instanceof ForecastFragment && content().getView() != null
                && "大盘".equals(bar().getTitle().toString()));
        ViewPager pager = pager(2);
        // Row 1's first page uses colour 1, not colour 0; the colour index is shifted by the
        // category row.
        assertPage(pager, 0, "创业板指", "399006", "2025-03-18 新能源板块企稳，创业板指有望反弹至前期平台。", "3月18日", 1);
        assertEquals("bar colour", color(1), barColor());
        assertEquals("status bar colour", color(1), main.getWindow().getStatusBarColor());
        pager.setCurrentItem(1, false);
        idle(1000);
        assertPage(pager, 1, "深证成指", "399001", "2025-03-13 科技股获利盘较多，短期或有震荡整理。", "3月13日", 2);
    }

    @Test
    public void tappingAButtonOrAPageOpensThatForecastsDetails() {
        main = Screen.start();
        ViewPager pager = pager(2);
        // Both the details button and a tap on the page layout itself (below) must open the
        // details fragment.
        page(pager).findViewById(R.id.button_forecast_details).performClick();
        idle(100);
        assertDetails("平安银行", "000001", "2025-03-17", "看涨", "业绩预告超预期，均线多头排列，逢低关注。");
        // On the details screen, the share button takes the page's colour: colour 0 for page 0 of
        // row 0.
        assertEquals("share colour", color(0), color(Screen.find(main, R.id.button_forecast_shared)));
        ImageView image = Screen.find(main, R.id.imageview_forecast_image);
        Screen.waitFor(() -> loaded(image));

        // Back must restore the pager at the same page, with the same texts and colour, not a
        // reloaded or shifted one.
        main.onBackPressed();
        idle(500);
        ViewPager again = pager(2);
        assertPage(again, 0, "平安银行", "000001", "2025-03-17 业绩预告超预期，均线多头排列，逢低关注。", "3月17日", 0);
        again.setCurrentItem(1, false);
        idle(500);
        page(again).findViewById(R.id.layout_forecast).performClick();
        idle(100);
        assertDetails("贵州茅台", "600519", "2025-03-12", "看跌", "白酒消费旺季结束，资金有流出迹象，注意回调风险。");
        assertEquals("share colour = bar colour", barColor(), color(Screen.find(main, R.id.button_forecast_shared)));
        main.onBackPressed();
        idle(500);
        assertPage(pager(2), 1, "贵州茅台", "600519", "2025-03-12 白酒消费旺季结束，资金有流出迹象，注意回调风险。", "3月12日", 1);
    }

    @Test
    public void shareHandsTitleRemarkAndLinkToTheShareSheet() throws Exception {
        main = Screen.start();
        ViewPager pager = pager(2);
        pager.setCurrentItem(1, false);
        idle(500);
        page(pager).findViewById(R.id.button_forecast_details).performClick();
        idle(100);
        Screen.find(main, R.id.button_forecast_shared).performClick();
        // Share must start a chooser wrapping an ACTION_SEND intent, not start the send intent
        // directly.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("chooser", Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("send", Intent.ACTION_SEND, send.getAction());
        assertEquals("title", "锦囊预测：贵州茅台", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String pkid;
        // The link's pk must be the pkid of the second forecast of category 1 (skipcount 1),
        // fetched straight from the server to match page index 1.
        try (InputStream in = new URL("http://127.0.0.1:18080/api/forecast_new?type=1&skipcount=1").openStream()) {
            pkid = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getString("pkid");
        }
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("白酒消费旺季结束，资金有流出迹象，注意回调风险。") && text.endsWith("?pk=" + pkid));
    }

    @Test
    public void aFailedFirstRequestShowsTheRetryMessage() {
        main = Screen.start();
        pager(2);
        // Repoints the configured API server at an address that refuses connections; the category
        // list is already loaded, so only the next request fails.
        Application app = main.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("api_server", "http://127.0.0.1:1/api/");
        // Proves that ApiContants reads the meta-data at call time, so the change reaches the app
        // without a restart.
        assertTrue(ApiContants.instance(main).getActionUrl("x", "").startsWith("http://127.0.0.1:1/"));
        openCategory(2);
        String message = main.getString(R.string.common_network_error) + "\n" + main.getString(R.string.common_retry);
        Screen.waitFor(() -> Screen.texts(main.getWindow().getDecorView()).contains(message));
        // The title switches to the chosen category even when its first request fails.
        assertEquals("title", "贵金属", bar().getTitle().toString());
    }

    @Test
    public void aRebuiltScreenShowsItsSavedPages() {
        Screen.start();
        // A separate controller is needed to call recreate, which exercises the saved-state path
        // instead of a fresh load.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        pager(2);
        main = screen.recreate().get();
        assertPage(pager(2), 0, "平安银行", "000001", "2025-03-17 业绩预告超预期，均线多头排列，逢低关注。", "3月17日", 0);
    }

    @Test
    public void withoutColoursACategoryStillOpens() {
        main = Screen.start();
        // Clearing the saved "colors" entry removes the colour list the pages are tinted from;
        // opening a category must still work and show the full page texts.
        pager(2);
        ((GlobalData) main.getAppService("GlobalData")).save("colors", null);
        openCategory(1);
        ViewPager pager = pager(2);
        assertEquals("title", "大盘", bar().getTitle().toString());
        assertEquals(Arrays.asList("创业板指", "399006", "2025-03-18 新能源板块企稳，创业板指有望反弹至前期平台。",
                main.getString(R.string.forecast_details)), Screen.texts(page(pager)));
    }

    @Test
    public void aCategoryWithoutForecastsShowsTheEmptyPrompt() {
        main = Screen.start();
        pager(2);
        Bundle args = new Bundle();
        args.putString("type", "9");
        args.putString("name", "期货");
        // Type 9 is not in the menu, so the fragment is placed directly with its own tag and
        // arguments.
        main.setContentFragment(ForecastFragment.class, "ForecastFragment9", args, 9);
        Screen.waitFor(() -> Screen.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.common_empty)));
        // The empty prompt must replace the loading text, not appear alongside it.
        assertFalse("no loading", Screen.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.common_loading)));
    }

    @Test
    public void forecastsAreEqualByPkidAlone() {
        // A bare Activity is enough, because only the adapter's add and count are used.
        ForecastAdapter adapter = new ForecastAdapter(Robolectric.setupActivity(android.app.Activity.class));
        Forecast first = new Forecast();
        first.setPkid("1");
        adapter.add(first);
        adapter.add(new Forecast());
        // A Forecast without a pkid does not equal one with a pkid, so both are kept.
        assertEquals("no pkid is another forecast", 2, adapter.getCount());
        Forecast same = new Forecast();
        same.setPkid("1");
        assertFalse(first.equals(null) || first.equals("1"));
        // Two forecasts with the same pkid collapse to one in a HashSet, which needs both equals
        // and hashCode to depend on pkid.
        assertEquals("one in a set", 1, new HashSet<>(Arrays.asList(first, same)).size());
    }

    /**
     * Checks that the page shown matches index: the texts in layout order, the details button
     * colour, the date in the action bar and which indicator dot is filled.
     */
    private void assertPage(ViewPager pager, int index, String name, String symbol, String remark, String date, int colorIndex) {
        assertEquals("page", index, pager.getCurrentItem());
        assertTrue("pager shown", pager.isShown());
        View page = page(pager);
        assertEquals("page texts", Arrays.asList(name, symbol, remark, main.getString(R.string.forecast_details)), Screen.texts(page));
        assertEquals("details colour", color(colorIndex), color(page.findViewById(R.id.button_forecast_details)));
        // The forecast date is shown as the text of action-menu item 1.
        assertEquals("date", date, ((TextView) bar().getActionMenu().getActionMenuItemView(1)).getText().toString());
        assertEquals("dot", index, filledDot(Screen.find(main, R.id.forecast_indicator_dot), pager.getAdapter().getCount()));
    }

    private void assertDetails(String name, String symbol, String time, String direction, String remark) {
        assertTrue("details", content() instanceof ForecastDetailsFragment);
        assertEquals("title", name + "  " + symbol, bar().getTitle().toString());
        assertEquals(name, ((TextView) Screen.find(main, R.id.textview_forecast_name)).getText().toString());
        assertEquals("代码：" + symbol, ((TextView) Screen.find(main, R.id.textview_forecast_symbol)).getText().toString());
        assertEquals(time, ((TextView) Screen.find(main, R.id.textview_forecast_time)).getText().toString());
        assertEquals(direction, ((TextView) Screen.find(main, R.id.textview_forecast_direction)).getText().toString());
        assertEquals(remark, ((TextView) Screen.find(main, R.id.textview_forecast_remark)).getText().toString());
    }

    /**
     * Waits until the content fragment is a ForecastFragment with a view and at least count pages,
     * then idles briefly so layout finishes.
     */
    private ViewPager pager(int count) {
        Screen.waitFor(() -> content() instanceof ForecastFragment && content().getView() != null
                && ((ViewPager) content().getView().findViewById(R.id.forecast_viewPager)).getAdapter().getCount() >= count);
        idle(100);
        return content().getView().findViewById(R.id.forecast_viewPager);
    }

    /**
     * The current page is the child whose left edge equals the pager's scroll offset; during a
     * drag no child lines up, and this fails.
     */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private void openCategory(int row) {
        main.showMenu(true);
        ListView list = Screen.find(main, R.id.listview_menu);
        // The list creates no child views until populated, and getChildAt(row) needs them.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle(100);
    }

    private android.app.Fragment content() {
        return main.getFragmentManager().findFragmentById(R.id.content_view);
    }

    private ActionBar bar() {
        return ((ActionBarActivity) main).getCustomActionBar();
    }

    private int barColor() {
        return ((ColorDrawable) bar().getBackground()).getColor();
    }

    private static int color(int index) {
        return Color.parseColor(COLORS[index]);
    }

    private static int color(View view) {
        Drawable d = view.getBackground();
        // The button background is a state list, so the drawable for the current state is the
        // ShapeDrawable that holds the colour.
        if (d instanceof StateListDrawable) {
            d = d.getCurrent();
        }
        return ((ShapeDrawable) d).getPaint().getColor();
    }

    /** The index of the filled dot, as the indicator draws it (radius 4dp, centres 13dp apart, row centred). */
    private static int filledDot(View indicator, int count) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float spacing = 13 * indicator.getResources().getDisplayMetrics().density;
        // Centre of the first dot: at density 2 the spacing is 26 px, so three dots in a 100 px
        // view start at (100 - 52) / 2 = 24 px, then 50 and 76.
        float left = (indicator.getWidth() - (count - 1) * spacing) / 2f;
        int filled = -1;
        for (int i = 0; i < count; i++) {
            // Only the centre pixel of each dot is sampled on the middle row; an unfilled dot must
            // leave it transparent, and a second opaque dot fails the test.
            if (Color.alpha(bitmap.getPixel(Math.round(left + i * spacing), indicator.getHeight() / 2)) > 0) {
                assertEquals("one filled dot", -1, filled);
                filled = i;
            }
        }
        // -1 means no dot was drawn filled.
        return filled;
    }

    /** The served chart (3:2), not the square placeholder. */
    private static boolean loaded(ImageView image) {
        Drawable d = image.getDrawable();
        // A 300x200 bitmap passes because 300*2 == 200*3; a square placeholder of any size fails.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() * 2 == ((BitmapDrawable) d).getBitmap().getHeight() * 3;
    }

    /** Lets replies in flight arrive. */
    private static void settle() throws InterruptedException {
        // Replies come back on other threads in real time, so a real sleep comes first; the idle
        // then runs the callbacks they posted to the paused main looper.
        Thread.sleep(500);
        idle(500);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
