/*
 * Drives the release feature end to end in Robolectric, one test per user job, through the helpers
 * of ReleaseTestBase: sign in, open the release tab or management screen, wait with idleUntil for
 * asynchronous loads, then click views and read texts as a user would. Started screens are never
 * launched by Robolectric itself; each test takes the next started intent from the shadow of the
 * host and builds it with start. The fixtures behind the lists give fixed counts, 21 events, 5
 * issues and 4 joins, so a test that adds an item waits for one row more.
 */
package com.brarator.appx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.activity.AddNewsActivity;
import com.brarator.appx.activity.AddTaskActivity;
import com.brarator.appx.activity.AddVoteActivity;
import com.brarator.appx.activity.ChoseScoreActivity;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.TaskDetailActivity;
import com.brarator.appx.activity.VoteDetailActivity;
import com.brarator.appx.data.CategoryInfo;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test each for the release tab, events, tasks, votes, scores and management, as their users run them. */
public class ReleaseJobsTest extends ReleaseTestBase {

    /** Two pages; the tiles open the three editors; the local category table is refreshed. */
    @Test
    public void releaseTab() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        ViewPager pager = pager(main, R.id.release_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The category table is filled in the background after the tab shows, so the test polls
        // the local FinalDb store until it holds three rows instead of reading it once.
        idleUntil(() -> FinalDb.create(main).findAll(CategoryInfo.class).size() == 3);
        int[] tiles = {R.id.news_image, R.id.recruit_image, R.id.vote_image};
        Class<?>[] screens = {AddNewsActivity.class, AddTaskActivity.class, AddVoteActivity.class};
        for (int i = 0; i < 3; i++) {
            page(pager, 0).findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the intent its own tile started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // events taps the events tab, which is what moves the pager to page 1 for the next
        // assertion.
        events(main, 21);
        assertEquals(1, pager.getCurrentItem());
    }

    /** News, votes and recruitments; a row opens its detail screen. */
    @Test
    public void allEvents() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        ListView lv = events(main, 21);
        assertEquals(21, lv.getAdapter().getCount());
        // The row is built by the adapter directly with no parent recycling, so its views hold the
        // texts of item 0, the newest event.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("招募", ((TextView) first.findViewById(R.id.type_view)).getText().toString());
        assertEquals("外事接待志愿者招募", ((TextView) first.findViewById(R.id.title_view)).getText().toString());
        Intent vote = open(main, lv, "年会节目投票");
        assertEquals(VoteDetailActivity.class.getName(), vote.getComponent().getClassName());
        // The intent carries only the vote id; the detail screen loads the rest itself.
        assertEquals("v1", vote.getStringExtra("voteId"));
    }

    /** A new recruitment goes to the server, shows in all events and my issues, and opens. */
    @Test
    public void addTask() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        page(pager(main, R.id.release_viewpager), 0).findViewById(R.id.recruit_image).performClick();
        // The editor is started from the intent the tile queued, the same way the app would start
        // it.
        Activity add = start(shadowOf(main).getNextStartedActivity());
        type(add, R.id.task_name_view, "周末植树");
        type(add, R.id.task_content_view, "植树节志愿活动");
        type(add, R.id.task_start_time_view, "2099-03-12 08:00");
        type(add, R.id.task_end_time_view, "2099-03-12 17:00");
        // The three time fields use a full yyyy-MM-dd HH:mm date-time far ahead, so neither the
        // format check nor a deadline in the past can refuse the form.
        type(add, R.id.task_hend_time_view, "2099-03-10 18:00");
        add.findViewById(R.id.add_button).performClick();
        // Publishing goes through the server asynchronously and the editor finishes only on
        // success, so the test waits for that before reading the toast.
        idleUntil(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Asking for at least 22 rows waits until the refreshed list holds the new recruitment
        // next to the 21 fixture events.
        assertEquals("招募", ((TextView) row(events(main, 22), "周末植树").findViewById(R.id.type_view)).getText().toString());
        Activity manage = management(main);
        // My issues must now hold 6 rows, one more than the 5 seen by the management test, before
        // the new row is looked up and opened.
        Activity task = start(open(manage, list(pager(manage, R.id.viewpager), 0, 6), "周末植树"));
        idleUntil(() -> "周末植树".equals(text(task, R.id.title_view2)));
        assertEquals("2099-03-12 08:00  至  2099-03-12 17:00", text(task, R.id.time_text_view));
        // A new recruitment starts with no applicants and no confirmations.
        assertEquals("0人报名，0人确认", text(task, R.id.user_num_view));
    }

    /** A new vote with its options, in all events and my issues, opening with its options. */
    @Test
    public void addVote() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        page(pager(main, R.id.release_viewpager), 0).findViewById(R.id.vote_image).performClick();
        Activity add = start(shadowOf(main).getNextStartedActivity());
        type(add, R.id.vote_name_view, "午餐菜单");
        type(add, R.id.vote_content_view, "下周午餐吃什么");
        type(add, R.id.vote_end_time_view, "2099-01-01 12:00");
        type(add, R.id.vote_option1_view, "面条");
        type(add, R.id.vote_option2_view, "米饭");
        // Option 3 is left empty, so the saved vote must skip it and keep the order of the filled
        // ones.
        type(add, R.id.vote_option4_view, "饺子");
        add.findViewById(R.id.add_button).performClick();
        idleUntil(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        row(events(main, 22), "午餐菜单");
        Activity manage = management(main);
        Activity vote = start(open(manage, list(pager(manage, R.id.viewpager), 0, 6), "午餐菜单"));
        idleUntil(() -> "午餐菜单".equals(text(vote, R.id.vote_title_view)));
        ViewGroup options = vote.findViewById(R.id.option_layout);
        // Three filled options give three option rows; the empty third slot leaves no gap, so 饺子
        // is the third child.
        assertEquals(3, options.getChildCount());
        assertEquals("饺子", ((TextView) options.getChildAt(2).findViewById(R.id.option_view)).getText().toString());
        assertEquals("0", text(vote, R.id.user_count_view));
    }

    /** An open vote: pick an option, poll, the results with percentages. */
    @Test
    public void vote() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        Activity vote = start(open(main, events(main, 21), "年会节目投票"));
        // The options arrive asynchronously; three option rows mean the vote has loaded, with 2
        // voters so far.
        idleUntil(() -> ((ViewGroup) vote.findViewById(R.id.option_layout)).getChildCount() == 3);
        assertEquals("2", text(vote, R.id.user_count_view));
        ((ViewGroup) vote.findViewById(R.id.option_layout)).getChildAt(1).performClick();
        vote.findViewById(R.id.add_button).performClick();
        ViewGroup results = vote.findViewById(R.id.option_percent_layout);
        idleUntil(() -> results.getChildCount() == 3);
        // Each result is count(percent) out of 3 voters, rounded: 1 of 3 gives 33%, 2 of 3 gives
        // 67%, 0 gives 0%.
        String[] expected = {"1(33%)", "2(67%)", "0(0%)"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) results.getChildAt(i).findViewById(R.id.percent_view)).getText().toString());
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.option_layout).getVisibility());
        // After voting the option list hides, the results show, the voter count rises by one and
        // the button locks as voted.
        assertEquals("3", text(vote, R.id.user_count_view));
        assertEquals("已投票", text(vote, R.id.add_button));
    }

    /** The owner after recruitment: tick, 确认选中, 评分 through ChoseScoreActivity, 关闭. */
    @Test
    public void task() throws Exception {
        MainActivity main = releaseTab("zhangsan");
        TaskDetailActivity task = start(open(main, events(main, 21), "年报资料整理"));
        // Opened by its owner after recruitment: two applicants, none confirmed yet, so the button
        // offers 确认选中 and the header offers 关闭.
        idleUntil(() -> "2人报名，0人确认".equals(text(task, R.id.user_num_view)));
        assertEquals("李四", headText(task, 0, R.id.name_view));
        assertEquals("确认选中", text(task, R.id.add_button));
        assertEquals("关闭", text(task, R.id.right_view));
        // Both applicants are ticked, so confirming employs both and the count becomes 2 of 2.
        heads(task).get(0).findViewById(R.id.check_view).performClick();
        heads(task).get(1).findViewById(R.id.check_view).performClick();
        task.findViewById(R.id.add_button).performClick();
        idleUntil(() -> "2人报名，2人确认".equals(text(task, R.id.user_num_view)));
        assertEquals("已完成", text(task, R.id.add_button));
        assertEquals("评分", headText(task, 0, R.id.score_view));
        heads(task).get(0).findViewById(R.id.score_view).performClick();
        // The score screen is started for a result, so its intent is read from the for-result
        // queue, not the plain one.
        Intent chose = shadowOf(task).getNextStartedActivityForResult().intent;
        Activity score = start(chose);
        // Each click on the first picker steps the tens digit and each click on the second the
        // units digit: 8 and 5 clicks give 85.
        for (int i = 0; i < 8; i++) score.findViewById(R.id.numberPicker).performClick();
        for (int i = 0; i < 5; i++) score.findViewById(R.id.numberPicker2).performClick();
        score.findViewById(R.id.right_view).performClick();
        // Robolectric does not return results by itself, so the score screen's result code and
        // intent are handed back to the task screen as the framework would.
        shadowOf(task).receiveResult(chose, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
        idleUntil(() -> "85".equals(headText(task, 0, R.id.score_view)));
        // Only the scored applicant shows a number; the other still offers 评分.
        assertEquals("评分", headText(task, 1, R.id.score_view));
        task.findViewById(R.id.right_view).performClick();
        // 关闭 closes the task and finishes the screen once the server answers.
        idleUntil(task::isFinishing);
    }

    /** Two digits give the score handed back for the applicant. */
    @Test
    public void score() throws Exception {
        // In this fixture the first applicant already has 85, so the second applicant is scored.
        TaskDetailActivity task = detail("lisi", TaskDetailActivity.class, "taskId", "t3", R.id.user_num_view);
        assertEquals("85", headText(task, 0, R.id.score_view));
        heads(task).get(1).findViewById(R.id.score_view).performClick();
        Intent chose = shadowOf(task).getNextStartedActivityForResult().intent;
        assertEquals(ChoseScoreActivity.class.getName(), chose.getComponent().getClassName());
        Activity score = start(chose);
        // Nine tens and two units give the 92 read back below.
        for (int i = 0; i < 9; i++) score.findViewById(R.id.numberPicker).performClick();
        for (int i = 0; i < 2; i++) score.findViewById(R.id.numberPicker2).performClick();
        score.findViewById(R.id.right_view).performClick();
        assertTrue(score.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
        assertEquals(92, shadowOf(score).getResultIntent().getIntExtra("score", 0));
        // The result names the applicant by the id the task screen passed in, so the task screen
        // knows whose score it is.
        assertEquals("u4", shadowOf(score).getResultIntent().getStringExtra("headUserId"));
    }

    /** My issues and my joins; delete after the confirm dialog; a row opens its detail. */
    @Test
    public void management() throws Exception {
        Activity manage = management(releaseTab("zhangsan"));
        // My issues holds the five fixture rows and my joins the four, each on its own pager page.
        ListView issues = list(pager(manage, R.id.viewpager), 0, 5);
        assertEquals(5, issues.getAdapter().getCount());
        ListView joins = list(pager(manage, R.id.viewpager), 1, 4);
        assertEquals(4, joins.getAdapter().getCount());
        row(issues, "团建地点投票").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm label sits on the negative button, so that is the one clicked to delete.
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The row disappears only after the server answers, so the test waits for the count to
        // drop from 5 to 4.
        idleUntil(() -> issues.getAdapter().getCount() == 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Intent task = open(manage, joins, "年会筹备小组");
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("t3", task.getStringExtra("taskId"));
    }
}
