/*
 * Covers the branches of the release screens that the job tests leave out: which detail screen
 * each row kind opens, the vote and task states and their buttons, score limits, the delete dialog
 * with an unreachable server, and the field checks of the two editors. Each test signs in as the
 * fixture user the case needs and waits through ReleaseTestBase until the screen has loaded. Some
 * cases are tables of user, id and expected text looped over, so each row stands for one state of
 * the data.
 */
package com.brarator.appx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarator.appx.R;
import com.brarator.appx.activity.AddTaskActivity;
import com.brarator.appx.activity.AddVoteActivity;
import com.brarator.appx.activity.ChoseScoreActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.activity.TaskDetailActivity;
import com.brarator.appx.activity.VoteDetailActivity;
import com.brarator.appx.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the release screens rest on. */
public class ReleaseRulesTest extends ReleaseTestBase {

    /** All events, my issues and my joins open the detail screen of each KEY with its id. */
    @Test
    public void rowOpensDetailByKey() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        Activity manage = management(main);
        // The same three row kinds are checked in all events, my issues and my joins; the first
        // list comes from MainActivity, the other two from the management pager.
        ListView[] lists = {events(main, 21), list(pager(manage, R.id.viewpager), 0, 5), list(pager(manage, R.id.viewpager), 1, 4)};
        String[][] rows = {{"集团召开年度工作会议", "团建地点投票", "年报资料整理"}, {"集团召开年度工作会议", "团建地点投票", "年报资料整理"},
                {"年会筹备工作全面启动", "团建地点投票", "票务系统测试"}};
        // Ids line up with rows and with screens by column: news, vote and task in that order.
        String[][] ids = {{"n1", "v2", "t2"}, {"n1", "v2", "t2"}, {"n12", "v2", "t4"}};
        Class<?>[] screens = {NewsDetailActivity.class, VoteDetailActivity.class, TaskDetailActivity.class};
        String[] extras = {"newsId", "voteId", "taskId"};
        for (int l = 0; l < 3; l++) {
            for (int k = 0; k < 3; k++) {
                // Each list's row click starts from its own host, so the intent is read from that
                // host's queue.
                Intent i = open(l == 0 ? main : manage, lists[l], rows[l][k]);
                assertEquals(screens[k].getName(), i.getComponent().getClassName());
                assertEquals(ids[l][k], i.getStringExtra(extras[k]));
                if (k == 0) {
                    // News rows also hand over their image list: one image for the news in the
                    // first two lists, three for the one in my joins.
                    assertEquals(l == 2 ? 3 : 1, i.getStringArrayListExtra("images").size());
                }
            }
        }
    }

    /** Open and not voted: options, and no option picked says so; voted or closed: results only. */
    @Test
    public void voteStates() throws Exception {
        // This user has not voted on the still open v1, so the options show.
        VoteDetailActivity open = detail("zhangsan", VoteDetailActivity.class, "voteId", "v1", R.id.vote_title_view);
        assertEquals(View.VISIBLE, open.findViewById(R.id.option_layout).getVisibility());
        open.findViewById(R.id.add_button).performClick();
        // With no option picked the vote is refused with a toast and nothing is sent.
        assertEquals("请选择一个投票选项！", ShadowToast.getTextOfLatestToast());
        // Each case is user, vote and expected button text: a voter of v1, a voter of v2, and a
        // non-voter of the closed v2, which says 已结束 instead of 已投票.
        String[][] cases = {{"zhaoliu", "v1", "已投票"}, {"zhangsan", "v2", "已投票"}, {"wangwu", "v2", "已结束"}};
        for (String[] c : cases) {
            VoteDetailActivity vote = detail(c[0], VoteDetailActivity.class, "voteId", c[1], R.id.vote_title_view);
            assertEquals(View.GONE, vote.findViewById(R.id.option_layout).getVisibility());
            assertTrue(((ViewGroup) vote.findViewById(R.id.option_percent_layout)).getChildCount() > 0);
            assertEquals(c[2], text(vote, R.id.add_button));
            // Voted or closed, the button is locked as well as relabelled.
            assertFalse(vote.findViewById(R.id.add_button).isClickable());
            // Only the closed vote v2 replaces its end time with 已结束.
            assertEquals(c[1].equals("v2"), "已结束".equals(text(vote, R.id.end_time_view)));
        }
    }

    /** Another's open task: 报名 and 取消参与 alternate, also when nobody has applied yet. */
    @Test
    public void applyAndCancel() throws Exception {
        // This user has already applied to t1, so the button starts as 取消参与.
        TaskDetailActivity task = detail("lisi", TaskDetailActivity.class, "taskId", "t1", R.id.user_num_view);
        assertEquals("1人报名，0人确认", text(task, R.id.user_num_view));
        assertEquals("取消参与", text(task, R.id.add_button));
        task.findViewById(R.id.add_button).performClick();
        // Cancelling waits for the server; the count drops to zero and the button turns back to
        // 报名.
        idleUntil(() -> "0人报名，0人确认".equals(text(task, R.id.user_num_view)));
        assertEquals("报名", text(task, R.id.add_button));
        task.findViewById(R.id.add_button).performClick();
        idleUntil(() -> "1人报名，0人确认".equals(text(task, R.id.user_num_view)));
        assertEquals("取消参与", text(task, R.id.add_button));
        assertEquals("李四", headText(task, 0, R.id.name_view));
        // Applicants cannot tick one another, so the tick box stays hidden for a user who does not
        // own the task.
        assertEquals(View.GONE, heads(task).get(0).findViewById(R.id.check_view).getVisibility());
    }

    /** The bottom button for the owner and for others, before and after recruitment. */
    @Test
    public void taskButtons() throws Exception {
        // Each case is user, task, expected bottom button and expected right header text; only the
        // owner of the open t1 gets 关闭, every other case an empty header.
        String[][] cases = {{"zhangsan", "t1", "已报名", "关闭"}, {"lisi", "t3", "已完成", ""}, {"zhaoliu", "t4", "已结束", ""},
                {"zhaoliu", "t1", "报名", ""}, {"zhaoliu", "t2", "未被确认", ""}, {"wangwu", "t2", "未参加", ""},
                {"zhaoliu", "t3", "已被确认", ""}, {"zhangsan", "t3", "已被评分", ""}};
        for (String[] c : cases) {
            TaskDetailActivity task = detail(c[0], TaskDetailActivity.class, "taskId", c[1], R.id.user_num_view);
            // The user and task joined as the message name the failing case.
            assertEquals(c[0] + c[1], c[2], text(task, R.id.add_button));
            assertEquals(c[0] + c[1], c[3], text(task, R.id.right_view));
        }
    }

    /** 确认选中 employs the ticked applicants only: the first, never ticked, is left out. */
    @Test
    public void employTicked() throws Exception {
        TaskDetailActivity task = detail("zhangsan", TaskDetailActivity.class, "taskId", "t2", R.id.user_num_view);
        // Only the second applicant is ticked.
        heads(task).get(1).findViewById(R.id.check_view).performClick();
        task.findViewById(R.id.add_button).performClick();
        idleUntil(() -> "2人报名，1人确认".equals(text(task, R.id.user_num_view)));
        // The unticked first applicant is not employed, so no score button shows for them.
        assertEquals(View.GONE, heads(task).get(0).findViewById(R.id.score_view).getVisibility());
        assertEquals("评分", headText(task, 1, R.id.score_view));
    }

    /** A score of 0 is refused; one digit alone is the score. */
    @Test
    public void scoreOfZeroRefused() throws Exception {
        // The score screen is built directly with just the applicant id, without a task screen
        // behind it.
        Activity score = Robolectric.buildActivity(ChoseScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseScoreActivity.class).putExtra("headUserId", "u4")).setup().get();
        // Both pickers still at zero give 0, which is refused with a toast and keeps the screen
        // open.
        score.findViewById(R.id.right_view).performClick();
        assertEquals("评分不能为0！", ShadowToast.getTextOfLatestToast());
        assertFalse(score.isFinishing());
        // Seven clicks on the units picker with the tens left at zero give 7.
        for (int i = 0; i < 7; i++) score.findViewById(R.id.numberPicker2).performClick();
        score.findViewById(R.id.right_view).performClick();
        assertEquals(7, shadowOf(score).getResultIntent().getIntExtra("score", 0));
    }

    /** Delete asks first: 取消 keeps the row, in my issues and my joins, and so does 确认 when the server can't be
     * reached, which says 删除失败; 确认 deletes it on the server, from my joins. */
    @Test
    public void deleteAfterDialog() throws Exception {
        Activity manage = management(releaseTab("zhangsan"));
        for (int p = 0; p < 2; p++) {
            // Both pages are checked, each waiting for at least 4 rows.
            ListView lv = list(pager(manage, R.id.viewpager), p, 4);
            int n = lv.getAdapter().getCount();
            row(lv, "团建地点投票").performLongClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您确定要删除此活动吗？", shadowOf(dialog).getMessage().toString());
            // The positive button is 取消, which only closes the dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(n, lv.getAdapter().getCount());
            row(lv, "团建地点投票").performLongClick();
            // setProperty returns the earlier value, which the finally block puts back so later
            // requests reach the test server again.
            String server = System.setProperty("appx.server", "http://127.0.0.1:1"); // nothing listens there
            try {
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle(); // the dialog's button sends the request
            } finally {
                System.setProperty("appx.server", server);
            }
            // The test waits for the failure toast and for the latest dialog to close.
            idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(n, lv.getAdapter().getCount());
            // Clearing toasts stops the next pass's wait from being met by this pass's 删除失败.
            ShadowToast.reset();
        }
        // My joins, on page 1, is where the successful delete is checked.
        ListView lv = list(pager(manage, R.id.viewpager), 1, 4);
        row(lv, "票务系统测试").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A successful delete drops the row from 4 to 3 at once.
        idleUntil(() -> lv.getAdapter().getCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // refreshed from the server: the task stays out of my joins
        Object first = lv.getAdapter().getItem(0);
        ((BGARefreshLayout) page(pager(manage, R.id.viewpager), 1).findViewById(R.id.rl_list_view_refresh)).beginRefreshing();
        // A pull to refresh replaces the adapter's items, so a new first item object shows the
        // reload has finished.
        idleUntil(() -> lv.getAdapter().getItem(0) != first);
        // Still 3 rows after the reload means the server no longer lists the deleted task in my
        // joins.
        assertEquals(3, lv.getAdapter().getCount());
    }

    /** AddTaskActivity and AddVoteActivity name the first empty field; the server's refusal is shown. */
    @Test
    public void emptyFields() throws Exception {
        signIn("zhangsan", "123456");
        Activity task = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
        int[] taskFields = {R.id.task_name_view, R.id.task_content_view, R.id.task_start_time_view, R.id.task_end_time_view,
                R.id.task_hend_time_view};
        String[] taskNames = {"任务名称", "任务内容", "开始时间", "结束时间", "招募截止时间"};
        for (int i = 0; i < 5; i++) {
            task.findViewById(R.id.add_button).performClick();
            assertEquals("请输入" + taskNames[i] + "！", ShadowToast.getTextOfLatestToast());
            // Each pass fills the field just named: the text fields get any text, the three time
            // fields a date with no time.
            type(task, taskFields[i], i < 2 ? "x" : "2099-01-01");
        }
        task.findViewById(R.id.add_button).performClick();
        // With every field filled, the date without a time comes back as a refusal after a
        // request, so the test waits for it.
        idleUntil(() -> "时间格式错误，应为 yyyy-MM-dd HH:mm".equals(ShadowToast.getTextOfLatestToast()));
        // A refused form keeps the editor open with its input.
        assertFalse(task.isFinishing());
        Activity vote = Robolectric.buildActivity(AddVoteActivity.class).setup().get();
        // Name, content and end time, then a single option, in the order the editor checks them.
        int[] voteFields = {R.id.vote_name_view, R.id.vote_content_view, R.id.vote_end_time_view, R.id.vote_option3_view};
        String[] voteNames = {"请输入投票名称！", "请输入投票内容！", "请输入截止时间！", "请至少输入两个投票选项！"};
        for (int i = 0; i < 4; i++) {
            vote.findViewById(R.id.add_button).performClick();
            assertEquals(voteNames[i], ShadowToast.getTextOfLatestToast());
            // Only the end time needs a full date-time; the other fields take any text.
            type(vote, voteFields[i], i == 2 ? "2099-01-01 12:00" : "x");
        }
        // One filled option is still too few, so the same refusal repeats.
        vote.findViewById(R.id.add_button).performClick();
        assertEquals("请至少输入两个投票选项！", ShadowToast.getTextOfLatestToast());
    }
}
