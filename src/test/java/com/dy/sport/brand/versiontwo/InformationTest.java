/*
 * Checks the news tab of MainActivity and the article screen that it opens, against the Backend
 * rule's fake server. Every test logs in u7 first. open() builds MainActivity and takes the first
 * fragment of its manager as the news page, so the news tab must stay the first fragment added.
 * Without additions the server holds four news items, as readsArticle expects.
 */
package com.dy.sport.brand.versiontwo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;

import com.dy.sport.brand.activity.MainActivity;

import com.dy.sport.brand.versiontwo.activity.InformationDetailActivity;
import com.dy.sport.brand.versiontwo.fragment.InformationFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;
    private InformationFragment news;
    private RecyclerView list;

    @Before
    public void logIn() {
        // fastjson accepts this lenient form with unquoted keys and single quotes.
        JSONObject user = JSON.parseObject("{userId:'u7',phone:'13800138007',roleId:'1',sexCode:'1'}");
        backend.logIn(user);
    }

    private void open() {
        main = Robolectric.setupActivity(MainActivity.class);
        news = (InformationFragment) main.getSupportFragmentManager().getFragments().get(0);
        list = news.getView().findViewById(R.id.recyclerview);
    }

    // the news tab pages through the stored news, ten at a time, while more are left
    @Test
    public void pagesThroughNews() throws Exception {
        // The 4 stored items plus these 8 make 12: the first page holds 10, loading more adds the
        // last 2, and a further request returns false because nothing is left.
        for (int i = 0; i < 8; i++) {
            backend.server.list("news").add(JSON.parseObject("{type:'1',title:'文章" + i + "',image:'news.png',html:''}"));
        }
        open();
        backend.await(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(news.onBGARefreshLayoutBeginLoadingMore(null));
        backend.await(() -> list.getAdapter().getItemCount() == 12);
        assertFalse(news.onBGARefreshLayoutBeginLoadingMore(null));
    }

    // an article opens with its title and its HTML body
    @Test
    public void readsArticle() throws Exception {
        open();
        backend.await(() -> list.getAdapter().getItemCount() == 4);
        // RecyclerView creates holders only after measure and layout, so the list gets an exact
        // full-screen size first; ORing the size with EXACTLY equals makeMeasureSpec while the
        // size stays below the mode bits.
        list.measure(1080 | MeasureSpec.EXACTLY, 1920 | MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Built from the started intent, so the detail screen gets exactly the extras that the
        // list passed.
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, next).setup().get();
        assertEquals("每天快走三十分钟的好处", ((TextView) detail.findViewById(R.id.title_view)).getText().toString());
        // The body is read from the last loadData call that the WebView shadow recorded; nothing
        // is rendered.
        String body = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadData().data;
        assertTrue(body.contains("快走是最简单的有氧运动"));
    }
}
