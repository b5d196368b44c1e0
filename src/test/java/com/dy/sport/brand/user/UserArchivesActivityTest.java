/*
 * Robolectric test that opens another user's archive screen and checks that it shows the newer of
 * two stored reports. The user record supplies the fat ratio, and the newer report supplies the
 * height, weight, total, evaluation and item cells. The test waits for the total score to appear
 * before reading the rest.
 */
package com.dy.sport.brand.user;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.user.activity.UserArchivesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserArchivesActivityTest {

    @Rule
    public Backend backend = new Backend();

    private static String text(UserArchivesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Another user's archive shows their newest full test: body data, total, and one cell per item tested
    @Test
    public void showsNewestTest() throws Exception {
        backend.server.list("users").add(JSON.parseObject("{\"userId\":\"u2\",\"nickName\":\"小红\",\"roleId\":\"1\",\"sexCode\":\"2\",\"fatRatio\":\"22\"}"));
        // The viewer is the stored c1 account, not u2, so the screen shows someone else's archive.
        SportApplication.setAcccountInfo(JSON.toJavaObject(backend.server.find("users", "userId", "c1"), AccountInfo.class));
        // r0 is added first; its height 165, weight 60 and total 9 all differ from r1's, so any
        // value taken from it fails the asserts below.
        backend.server.list("reports").add(JSON.parseObject("{\"pId\":\"r0\",\"testResultId\":\"r0\",\"userId\":\"u2\",\"height\":\"165\","
                + "\"weight\":\"60\",\"bmi\":\"22.0\",\"totalScore\":\"9\",\"overallEval\":\"较差\",\"values\":{\"grip\":\"20\"},"
                + "\"scores\":{\"grip\":\"2\",\"bmi\":\"5\"}}"));
        // r1 is added last and is the report shown: height 166, weight 55, total 15.
        backend.server.list("reports").add(JSON.parseObject("{\"pId\":\"r1\",\"testResultId\":\"r1\",\"userId\":\"u2\",\"height\":\"166\","
                + "\"weight\":\"55\",\"bmi\":\"20.0\",\"totalScore\":\"15\",\"overallEval\":\"良好\","
                + "\"values\":{\"pulmonary\":\"2800\",\"grip\":\"25\",\"sitUps\":\"30\"},"
                + "\"scores\":{\"pulmonary\":\"4\",\"grip\":\"4\",\"sitUps\":\"3\",\"bmi\":\"5\"}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserArchivesActivity.class).putExtra("id", "u2");
        UserArchivesActivity activity = Robolectric.buildActivity(UserArchivesActivity.class, intent).setup().get();
        backend.await(() -> text(activity, R.id.mine_eval_text_overall_score).length() > 0);
        assertEquals("15", text(activity, R.id.mine_eval_text_overall_score));
        assertEquals("166", text(activity, R.id.mine_eval_text_height));
        assertEquals("55", text(activity, R.id.mine_eval_text_weight));
        // The 22 comes from the user record's fatRatio, since neither report carries one.
        assertEquals("22", text(activity, R.id.mine_eval_text_fat_ratio));
        assertEquals("良好", text(activity, R.id.mine_eval_text_overall_evaluation));
        ViewGroup cells = activity.findViewById(R.id.mine_eval_container);
        // Three valued items, pulmonary, grip and sitUps, fill two cells. The first cell's "one"
        // slots hold the pulmonary label and 2800, and the second cell is read through its plain
        // name field.
        assertEquals(2, cells.getChildCount());
        assertEquals("肺活量", ((TextView) cells.getChildAt(0).findViewById(R.id.eval_item_text_name_one)).getText().toString());
        assertEquals("2800", ((TextView) cells.getChildAt(0).findViewById(R.id.eval_item_text_val_one)).getText().toString());
        assertEquals("耐力", ((TextView) cells.getChildAt(1).findViewById(R.id.eval_item_text_name)).getText().toString());
    }
}
