/*
 * Robolectric tests of the dynamic detail screen, run against the server lists of the Backend
 * rule. They cover paging and answering comments, refusing empty ones, deleting and reporting, the
 * more menu, tags, likes, saving the picture and opening profiles. Each test seeds rows through
 * Social and logs a viewer in, then opens the screen through open. The helpers item, count and
 * option reach rows and dialog options. Loading is asynchronous, so each check on server or list
 * state waits in backend.await. Adapter position 0 is the dynamic itself, and comments follow with
 * the latest at position 1.
 */
package com.dy.sport.brand.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.dynamic.activity.HDImageActivity;
import com.dy.sport.brand.dynamic.activity.PraiseUsersActivity;
import com.dy.sport.brand.dynamic.activity.TagDynamicActivity;
import com.dy.sport.brand.dynamic.bean.DynamicTagBean;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** dy1 (the author) and dy2 are users, dy1's dynamic d1 is tagged 跑步; VIEWER is logged in. */
    private void setUp(String viewer) throws Exception {
        Social.user(backend, "dy1", "小明", "1");
        Social.user(backend, "dy2", "小红", "1");
        // VIEWER must be a user added here: find gives null for an unknown id and login would then
        // fail on it.
        Social.login(backend.server.find("users", "userId", viewer));
        Social.join(backend, "dy1");
        // The tag text in d1's content becomes the clickable span that the tag tests tap; its tag
        // id is "3".
        Social.dynamic(backend, "d1", "dy1", "今天练腿 #跑步# ", "3");
    }

    private DynamicDetailActivity open(String id) throws Exception {
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // One child only means the header row is bound, not that every comment is in, so tests
        // needing comments also await count.
        backend.await(() -> ((RecyclerView) activity.findViewById(R.id.recycler)).getChildCount() > 0);
        return activity;
    }

    private static View item(android.app.Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // A holder exists only for a laid-out row, so the row is scrolled into view and the looper
        // idled first; otherwise findViewHolderForAdapterPosition gives null and this line throws.
        recycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(android.app.Activity activity) {
        // Counts adapter rows including the header: n loaded comments give n + 1.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /** Clicks the option titled TITLE of the latest option dialog. */
    private static void option(String title) {
        // Only the most recent dialog is searched, so call this straight after the click that
        // opened the menu.
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.option_dialog_linear_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(title)) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        // Failing with the missing title makes a renamed or hidden option show up plainly instead
        // of a silent no-op.
        throw new AssertionError("no option " + title);
    }

    private static String startedClass(android.app.Activity activity) {
        // peek leaves the intent queued, so a later getNextStartedActivity still returns it.
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    // The detail pages through its comments; a tap on another's comment answers it
    @Test
    public void pagesCommentsAndReplies() throws Exception {
        // dy1 is both author and viewer, so the comments by dy2 are another's and a tap on one
        // answers it.
        setUp("dy1");
        for (int i = 1; i <= 11; i++) {
            Social.comment(backend, "c" + i, "d1", "dy2", "加油" + i);
        }
        Social.Events events = new Social.Events("commentComment");
        DynamicDetailActivity activity = open("d1");
        // Eleven comments first give 11 rows: the header plus one page of ten. Loading more adds
        // the eleventh comment, for 12 rows.
        backend.await(() -> count(activity) == 11);
        assertEquals("加油11", ((TextView) item(activity, 1).findViewById(R.id.recycler_dynamic_detail_comment_text_content)).getText().toString());
        activity.onBGARefreshLayoutBeginLoadingMore(activity.findViewById(R.id.refresh));
        backend.await(() -> count(activity) == 12);

        // Position 2 holds a comment by dy2, so the tap opens a reply to dy2, named in the input's
        // hint by nickname.
        item(activity, 2).findViewById(R.id.recycler_dynamic_detail_comment_linear_container).performClick();
        EditText edit = activity.findViewById(R.id.dynamic_detail_edit_comment);
        assertEquals("回复:小红", edit.getHint().toString());
        edit.setText("谢谢");
        activity.findViewById(R.id.dynamic_detail_btn_comment).performClick();
        backend.await(() -> count(activity) == 13);
        // The 11 seeded comments sit at indices 0 to 10, so index 11 is the reply; its
        // responseUserId names the user answered.
        assertEquals("dy2", backend.server.list("comments").getJSONObject(11).getString("responseUserId"));
        assertEquals("回复: 小红 谢谢", ((TextView) item(activity, 1).findViewById(R.id.recycler_dynamic_detail_comment_text_content)).getText().toString());
        // One posted comment raises exactly one commentComment event, keyed by the dynamic's id.
        assertEquals(Arrays.asList("commentComment:d1"), events.seen);
    }

    // An empty comment is refused; your own comment is deleted, another's reported
    @Test
    public void refusesEmptyCommentDeletesAndReports() throws Exception {
        setUp("dy2");
        Social.comment(backend, "c1", "d1", "dy1", "欢迎");
        Social.comment(backend, "c2", "d1", "dy2", "不错");
        Social.Events events = new Social.Events("deleteComment");
        DynamicDetailActivity activity = open("d1");
        backend.await(() -> count(activity) == 3);
        View send = activity.findViewById(R.id.dynamic_detail_btn_comment);
        // The button starts disabled, yet performClick still runs its click listener, which
        // answers an empty input with a toast.
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals("说点什么吧…", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.dynamic_detail_edit_comment)).setText("  ");
        send.performClick();
        // Whitespace-only text gets a different toast, awaited here; the server must still hold
        // only the two seeded comments.
        backend.await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.server.list("comments").size());

        // The latest comment, c2, is the viewer's own, so its menu deletes. Afterwards c1, by dy1,
        // moves up to position 1 and its menu reports.
        item(activity, 1).findViewById(R.id.recycler_dynamic_detail_comment_btn_more).performClick();
        option("删除");
        backend.await(() -> count(activity) == 2);
        assertEquals(null, backend.server.find("comments", "commentId", "c2"));
        assertEquals(Arrays.asList("deleteComment:d1"), events.seen);

        item(activity, 1).findViewById(R.id.recycler_dynamic_detail_comment_btn_more).performClick();
        option("举报");
        backend.await(() -> backend.server.list("accusations").size() == 1);
        assertEquals("c1", backend.server.list("accusations").getJSONObject(0).getString("commentId"));
    }

    // A tag opens the dynamics under it; a like shows there at once, and is taken back
    @Test
    public void tagListShowsLikes() throws Exception {
        setUp("dy2");
        // d2 is also dy1's but carries only tag "1", so the list for tag "3" holds d1 alone.
        Social.dynamic(backend, "d2", "dy1", "#晒腹肌# ", "1");
        DynamicDetailActivity activity = open("d1");
        TextView content = item(activity, 0).findViewById(R.id.recycler_dynamic_detail_text_content);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the content is the tag; its click must start
        // TagDynamicActivity for that tag.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent tag = shadowOf(activity).getNextStartedActivity();
        TagDynamicActivity tagged = Robolectric.buildActivity(TagDynamicActivity.class, tag).setup().get();
        assertEquals("#跑步#", ((TextView) tagged.findViewById(R.id.title)).getText().toString());
        backend.await(() -> count(tagged) == 1);

        // Both screens stay alive. A like in the detail must reach the tag list's row, and taking
        // it back must return that row to 0.
        item(activity, 0).findViewById(R.id.recycler_dynamic_detail_btn_praise).performClick();
        backend.await(() -> backend.server.list("praises").size() == 1);
        backend.await(() -> "1".equals(((TextView) item(tagged, 0).findViewById(R.id.recycler_dynamic_city_text_praise)).getText().toString()));
        assertEquals("1", ((TextView) item(activity, 0).findViewById(R.id.recycler_dynamic_detail_text_praise)).getText().toString());
        item(activity, 0).findViewById(R.id.recycler_dynamic_detail_btn_praise).performClick();
        backend.await(() -> backend.server.list("praises").isEmpty());
        backend.await(() -> "0".equals(((TextView) item(tagged, 0).findViewById(R.id.recycler_dynamic_city_text_praise)).getText().toString()));
    }

    // In the tag's list a dynamic posted at no gym shows none, also in a row that showed one before
    @Test
    public void tagListShowsGymsOnlyWhereSet() throws Exception {
        setUp("dy2");
        for (int i = 0; i < 8; i++) {
            // Even i gives an empty venueId and content with the no-gym marker; odd i gives gym
            // t9v. The put changes the stored row, because dynamic returns it.
            Social.dynamic(backend, "g" + i, "dy1", (i % 2 == 0 ? "无馆" : "有馆") + " #跑步# ", "3").put("venueId", i % 2 == 0 ? "" : "t9v");
        }
        DynamicTagBean tag = new DynamicTagBean();
        tag.setTagId("3");
        tag.setTagName("跑步");
        TagDynamicActivity tagged = Robolectric.buildActivity(TagDynamicActivity.class, new Intent().putExtra("tag", tag)).setup().get();
        // Eight new dynamics plus d1 give 9 rows under tag "3".
        backend.await(() -> count(tagged) == 9);
        for (int i = 0; i < 9; i++) {
            // Rows alternate between gym and no gym, so scrolling through all nine binds recycled
            // holders that showed a gym to rows without one; a left-over venue text would fail the
            // assertion.
            View row = item(tagged, i);
            String content = ((TextView) row.findViewById(R.id.recycler_dynamic_city_text_content)).getText().toString();
            assertEquals(content, content.startsWith("无馆") ? "" : "动力健身馆",
                    ((TextView) row.findViewById(R.id.recycler_dynamic_city_text_venue)).getText().toString());
        }
    }

    // On another's dynamic "more" collects and reports; on your own it shares and deletes, and it is gone,
    // also from a list that shows it
    @Test
    public void moreMenu() throws Exception {
        setUp("dy2");
        // Both collecting and uncollecting raise collectionDynamic, hence the two such entries
        // checked at the end.
        Social.Events events = new Social.Events("collectionDynamic", "deleteDynamic");
        DynamicDetailActivity activity = open("d1");
        activity.findViewById(R.id.btn_more).performClick();
        option("收藏");
        backend.await(() -> backend.server.list("collects").size() == 1);
        activity.findViewById(R.id.btn_more).performClick();
        option("取消收藏");
        backend.await(() -> backend.server.list("collects").isEmpty());
        activity.findViewById(R.id.btn_more).performClick();
        option("举报");
        backend.await(() -> backend.server.list("accusations").size() == 1);
        assertEquals("d1", backend.server.list("accusations").getJSONObject(0).getString("dynamicId"));

        // With dy1 logged in, the newly opened detail is the author's own, and its menu offers
        // share and delete.
        Social.login(backend.server.find("users", "userId", "dy1"));
        DynamicDetailActivity own = open("d1");
        own.findViewById(R.id.btn_more).performClick();
        option("分享");
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_dialog_btn_wechat).performClick();
        backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        String thumbnail = backend.server.find("dynamics", "dynamicId", "d1").getString("thumbnail");
        // The share log must carry the dynamic's stored thumbnail as imageUrl.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("imageUrl=" + thumbnail));
        // d0, also under tag "3", gives the tag list two rows, so the deletion can be seen to
        // remove exactly one.
        Social.dynamic(backend, "d0", "dy1", "#跑步# ", "3");
        TextView content = item(own, 0).findViewById(R.id.recycler_dynamic_detail_text_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        TagDynamicActivity tagged = Robolectric.buildActivity(TagDynamicActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        backend.await(() -> ((RecyclerView) tagged.findViewById(R.id.recycler)).getChildCount() == 2);
        own.findViewById(R.id.btn_more).performClick();
        option("删除");
        // Deleting finishes the detail and must also drop the row from the tag list that is
        // already open.
        backend.await(own::isFinishing);
        backend.await(() -> ((RecyclerView) tagged.findViewById(R.id.recycler)).getChildCount() == 1);
        assertEquals(null, backend.server.find("dynamics", "dynamicId", "d1"));
        assertEquals(Arrays.asList("collectionDynamic:d1", "collectionDynamic:d1", "deleteDynamic:d1"), events.seen);
        // Reopening the deleted id must toast and hide the more button, so no menu is offered for
        // a missing dynamic.
        DynamicDetailActivity gone = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent().putExtra("id", "d1")).setup().get();
        backend.await(() -> "该动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, gone.findViewById(R.id.btn_more).getVisibility());
    }

    // A tall picture is marked so; the picture opens full screen and is saved
    @Test
    public void savesPicture() throws Exception {
        setUp("dy2");
        // A height of 70 against the seeded width of 40 makes the picture taller than wide, which
        // the detail marks with the large-picture badge.
        backend.server.find("dynamics", "dynamicId", "d1").put("pictureHeight", 70);
        DynamicDetailActivity activity = open("d1");
        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.recycler_dynamic_detail_image_large).getVisibility());
        item(activity, 0).findViewById(R.id.recycler_dynamic_detail_image_content).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(HDImageActivity.class.getName(), full.getComponent().getClassName());
        HDImageActivity image = Robolectric.buildActivity(HDImageActivity.class, full).setup().get();
        View save = image.findViewById(R.id.hd_dynamic_btn_save);
        backend.await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        // The toast is a prefix followed by the saved path; stripping the prefix gives the file,
        // which must lie in a DySport folder and not be empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("已保存:", ""));
        assertEquals("DySport", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
    }

    // Who liked it, and the profiles opened from a like, the author and a comment
    @Test
    public void praisersAndProfiles() throws Exception {
        setUp("dy2");
        for (int i = 3; i <= 7; i++) {
            // dy7 gets role "2", a coach, and dy3 to dy6 are plain users; each of the five likes
            // d1.
            Social.user(backend, "dy" + i, "用户" + i, i == 7 ? "2" : "1");
            backend.server.list("praises").add(Social.row("dynamicId", "d1", "userId", "dy" + i));
        }
        Social.comment(backend, "c1", "d1", "dy7", "动作很标准");
        DynamicDetailActivity activity = open("d1");
        backend.await(() -> count(activity) == 2);
        View header = item(activity, 0);
        ViewGroup praisers = header.findViewById(R.id.recycler_dynamic_detail_linear_praiser);
        // Five avatars plus one more view at index 5 that opens the full list. Likers show latest
        // first: dy7 at 0, dy3 at 4.
        assertEquals(6, praisers.getChildCount());
        praisers.getChildAt(5).performClick();
        Intent users = shadowOf(activity).getNextStartedActivity();
        assertEquals("d1", users.getStringExtra("id"));
        PraiseUsersActivity praised = Robolectric.buildActivity(PraiseUsersActivity.class, users).setup().get();
        backend.await(() -> count(praised) == 5);
        // The first liker is dy7, a coach, so the profile opens as CoachInfoActivity with that
        // user id.
        item(praised, 0).findViewById(R.id.grid_mine_dynamic_container).performClick();
        Intent coach = shadowOf(praised).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("dy7", coach.getStringExtra("userId"));

        // The author dy1 is a plain user and opens UserInfoActivity; the commenter dy7 then opens
        // CoachInfoActivity.
        header.findViewById(R.id.recycler_dynamic_detail_image_head).performClick();
        assertEquals(UserInfoActivity.class.getName(), startedClass(activity));
        assertEquals("dy1", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
        item(activity, 1).findViewById(R.id.recycler_dynamic_detail_comment_image_photo).performClick();
        assertEquals(CoachInfoActivity.class.getName(), startedClass(activity));
        praisers.getChildAt(4).findViewById(R.id.recycler_dynamic_praise_image_head).performClick();
        assertEquals("dy3", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
    }
}
