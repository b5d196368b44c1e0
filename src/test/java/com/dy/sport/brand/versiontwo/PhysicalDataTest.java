/*
 * Exercises the physical-test screens of MainActivity. On the data tab, a value typed into a
 * dialog is sent, scored and shown on its row; the mine tab lists past reports and opens one in
 * MineReportActivity. Every test logs in u7, seeds the reports list through storeReport when
 * needed and opens a tab with tab(). It reads rows through row() and text(), which lay the list
 * out first so that holders exist. The list field is shared: tab() points it at the visible
 * fragment's list, and opensPastReport repoints it at the report screen's list.
 */
package com.dy.sport.brand.versiontwo;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;

import com.dy.sport.brand.activity.MainActivity;

import com.dy.sport.brand.versiontwo.activity.MineReportActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhysicalDataTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void logIn() {
        JSONObject user = JSON.parseObject("{userId:'u7',phone:'13800138007',roleId:'1',sexCode:'1',height:'170'}");
        backend.logIn(user);
    }

    /** Stores a report of u7 from TIME with the lung capacity VALUE. */
    private void storeReport(String pId, String time, String value) {
        // Built by string concatenation, so time and value must contain no quote; the single
        // lung-capacity item's finding embeds the value as text.
        backend.server.list("reports").add(JSON.parseObject("{pId:'" + pId + "',userId:'u7',testTime:'" + time
                + "',items:[{type:'3',testName:'肺活量',testData:'" + value + "',score:'2',levels:'较差',"
                + "des:'你的肺活量为" + value + "ml，较差。',recipe:'多练深呼吸。',dateTime:'" + time + "'}]}"));
    }

    /** Opens the home tab TAB and answers the list of its page. */
    private RecyclerView tab(int tab) {
        // A new MainActivity on each call; main is kept for reading started intents.
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(tab).performClick();
        // Fragment switches are committed through posted main-thread work, so the looper is idled
        // before looking for the visible fragment.
        ShadowLooper.idleMainLooper();
        // The last visible fragment wins; if none is visible, list keeps its earlier value, which
        // is null on first use.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                list = fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        return list;
    }

    private View row(int position) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, for
        // example one below the 1920 px height, and that makes this line throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Types VALUE for the item at POSITION of the data tab and submits it; answers the dialog. */
    private AlertDialog enter(int position, String value) {
        // The click opens an input dialog, picked up as the latest dialog.
        row(position).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_view)).setText(value);
        dialog.findViewById(R.id.submit_view).performClick();
        // Returned so that a caller can check whether it stayed open.
        return dialog;
    }

    // a value entered on the data tab is scored and shown on its item
    @Test
    public void entersTestValue() throws Exception {
        tab(R.id.btn_data_layout);
        // The data tab has nine items; position 2 is lung capacity, as the next line checks.
        backend.await(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("肺活量", text(2, R.id.type_name_view));
        enter(2, "3200");
        backend.await(() -> text(2, R.id.data_value_view).equals("3200"));
        assertEquals("中等", text(2, R.id.suggest_view));
        // With no stored report, entering a value creates one.
        assertEquals(1, backend.server.list("reports").size());
    }

    // a stored value shows when the tab opens, and a new value updates it in its own report
    @Test
    public void storedValueShowsAndUpdatesInPlace() throws Exception {
        storeReport("r1", "2020-01-01 08:00", "2000");
        tab(R.id.btn_data_layout);
        backend.await(() -> text(2, R.id.data_value_view).equals("2000"));
        enter(2, "4100");
        backend.await(() -> text(2, R.id.data_value_view).equals("4100"));
        assertEquals("优秀", text(2, R.id.suggest_view));
        JSONArray reports = backend.server.list("reports");
        // Still one report: the new value overwrote r1's item instead of adding a second report.
        assertEquals(1, reports.size());
        assertEquals("4100", reports.getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("testData"));
    }

    // an empty value is asked for again; a value that is no number is refused with the server's message
    @Test
    public void refusesEmptyAndBadValues() throws Exception {
        tab(R.id.btn_data_layout);
        backend.await(() -> list.getAdapter().getItemCount() == 9);
        // An empty value is refused before any request: the dialog stays showing and a prompt
        // names the item.
        assertTrue(enter(2, "").isShowing());
        assertEquals("请输入肺活量", ShadowToast.getTextOfLatestToast());
        // "." passes the empty check but is no number; the refusal comes back as a toast, and
        // nothing is stored.
        enter(2, ".");
        backend.await(() -> "请输入正确的数值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.server.list("reports").isEmpty());
    }

    // the mine tab lists my tests, newest first, with the phone masked
    @Test
    public void listsTestHistory() throws Exception {
        storeReport("r1", "2020-01-01 08:00", "2000");
        storeReport("r2", "2020-02-01 08:00", "2600");
        tab(R.id.btn_mine_layout);
        backend.await(() -> list.getAdapter().getItemCount() == 2);
        // The later of the two stored times comes first.
        assertEquals("2020-02-01 08:00", text(0, R.id.time_view));
        // The eleven-digit phone keeps its first three and last three digits, with five asterisks
        // between them.
        assertEquals("138*****007", text(0, R.id.phone_number_view));
    }

    // no tests yet, which the server answers with empty data, is an empty history
    @Test
    public void emptyTestHistory() throws Exception {
        // Answers the history endpoint with an empty string as data, which must give zero rows
        // rather than an error.
        backend.server.on("physical/findAllPhysicals", "", call -> "");
        tab(R.id.btn_mine_layout);
        backend.await(() -> list.getAdapter().getItemCount() == 0);
    }

    // a past test opens its report: the chart row, then each item's finding and advice
    @Test
    public void opensPastReport() throws Exception {
        storeReport("r1", "2020-01-01 08:00", "2000");
        tab(R.id.btn_mine_layout);
        backend.await(() -> list.getAdapter().getItemCount() == 1);
        // The click starts the report screen, and the intent it records is fed to buildActivity.
        row(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MineReportActivity report = Robolectric.buildActivity(MineReportActivity.class, next).setup().get();
        list = report.findViewById(R.id.recyclerview);
        // Two rows: the chart row at position 0, then one row for the single stored item.
        backend.await(() -> list.getAdapter().getItemCount() == 2);
        // The item's finding and advice are joined with nothing in between.
        assertEquals("你的肺活量为2000ml，较差。多练深呼吸。", text(1, R.id.desc_view));
    }
}
