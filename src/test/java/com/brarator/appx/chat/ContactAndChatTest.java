/*
 * Runs the contacts and chat screens end to end under Robolectric for a signed-in user. The
 * contacts helper signs in, waits for the chat login and the saved contact list, and opens the
 * contacts tab; chat then opens a conversation from a contact row, and openFile opens the file
 * screen from a message. Tests chain these helpers and read ListView rows, the extras of started
 * Intents, toasts and downloaded files. The static tab fragment fields are reset before each
 * sign-in, and BASE, taken from the appx.server property, builds the expected head-image
 * addresses.
 */
package com.brarator.appx.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.R;
import com.brarator.appx.activity.MainActivity;
import com.brarator.appx.activity.UserInfoActivity;
import com.brarator.appx.activity.UserMessageListActivity;
import com.brarator.appx.easemob.chatuidemo.activity.ChatActivity;
import com.brarator.appx.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.brarator.appx.easemob.chatuidemo.activity.ShowNormalFileActivity;
import com.brarator.appx.fragment.ContactAndChatFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contacts, chat, chat history and chat files, as a signed-in user runs them. */
public class ContactAndChatTest extends JobTestBase {

    /**
     * Read from a system property, so the expected image links start with whatever base address
     * that property holds when the tests run.
     */
    private static final String BASE = System.getProperty("appx.server");

    /** Signs in, waits for the chat login and the saved contacts, then opens the contacts tab. */
    private static MainActivity contacts(final String name) throws Exception {
        // a new session: the app drops its shared tab fragments when a user logs out
        ContactAndChatFragment.contactAndChatFragment = null;
        ChatAllHistoryFragment.historyFragment = null;
        // The Intent returned by signIn is used as MainActivity's launch Intent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(name, "123456")).setup().get();
        // Waits until the chat library reports this name as its current user, so later chat
        // screens run under this account.
        idleUntil(() -> name.equals(EMChatManager.getInstance().getCurrentUser()));
        // the app's AsyncTasks run one after another: two empty ones behind them wait for the
        // user list fetched at start and for its saving, which that list's result starts
        for (int i = 0; i < 2; i++) {
            final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... none) {
                    return null;
                }
            }.execute();
            idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        }
        main.findViewById(R.id.tab_contact).performClick();
        // The view is absent until the tab is shown (rows then returns 0); four laid-out rows
        // means the saved contacts are listed.
        idleUntil(() -> rows(main, R.id.list) == 4);
        return main;
    }

    /**
     * Counts the rows the ListView has laid out, not the adapter's items, and gives 0 when the
     * view is not in the layout yet.
     */
    private static int rows(MainActivity main, int list) {
        ListView view = main.findViewById(list);
        return view == null ? 0 : view.getChildCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a contact row and opens the chat it starts; waits for the conversation's messages. */
    private static ChatActivity chat(MainActivity main, int row, final int messages) throws Exception {
        ((ListView) main.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.ll_constact).performClick();
        // The row click only records the Intent; the test builds ChatActivity itself from that
        // Intent.
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // messages is the number of laid-out rows the conversation must reach, e.g. 3 for the
        // first contact in chatJob.
        idleUntil(() -> ((ListView) chat.findViewById(R.id.chat_list_view)).getChildCount() == messages);
        return chat;
    }

    /** Taps a message and opens the file screen it starts; waits until that screen is done. */
    private static ShowNormalFileActivity openFile(ChatActivity chat, int row, boolean leftPartly) throws Exception {
        ListView list = chat.findViewById(R.id.chat_list_view);
        // Clicking a file message starts the file screen with the message body in the msgbody
        // extra.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // When leftPartly is set, a few bytes are written to the body's local path before the
        // screen starts, so the screen begins with a partial file already there.
        if (leftPartly) {
            // what an earlier, broken download left behind
            File local = new File(((FileMessageBody) intent.getParcelableExtra("msgbody")).getLocalUrl());
            local.getParentFile().mkdirs();
            Files.write(local.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        }
        final ShowNormalFileActivity show = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
        // The screen finishes itself in both the success and the failure test, so isFinishing
        // marks the end of the download either way.
        idleUntil(() -> show.isFinishing());
        return show;
    }

    @Test
    public void contactsJob() throws Exception {
        MainActivity main = contacts("zhangsan");
        ListView list = main.findViewById(R.id.list);
        // On a contact row, the icon opens the user's profile and the ll_constact area opens a
        // chat, each with its own extras.
        list.getChildAt(0).findViewById(R.id.icon).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // Row 0 is 李四 after sorting, whose app user id is u2.
        assertEquals("u2", info.getStringExtra("userId"));

        list.getChildAt(3).findViewById(R.id.ll_constact).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("zhaoliu", chat.getStringExtra("userId"));
        assertEquals("赵六", chat.getStringExtra("userName"));
        assertEquals("u4", chat.getStringExtra("appUserId"));
        // Head images are built as BASE/files/head/<appUserId>.png, for the contact (u4) and for
        // the signed-in user (u1).
        assertEquals(BASE + "/files/head/u4.png", chat.getStringExtra("chatUserHeadImg"));
        assertEquals(BASE + "/files/head/u1.png", chat.getStringExtra("userSelfHeadImage"));
    }

    @Test
    public void chatJob() throws Exception {
        MainActivity main = contacts("zhangsan");
        // Row 0 is 李四, whose conversation has three messages; the second is a file and shows its
        // file name.
        ChatActivity chat = chat(main, 0, 3);
        assertEquals("李四", ((TextView) chat.findViewById(R.id.title_view)).getText().toString());
        ListView list = chat.findViewById(R.id.chat_list_view);
        assertEquals("张三你好，年会筹备的议程发你了。", text(list.getChildAt(0), R.id.chat_content_view));
        assertEquals("agenda.pdf", text(list.getChildAt(1), R.id.chat_content_view));
        assertEquals("收到，谢谢！", text(list.getChildAt(2), R.id.chat_content_view));

        chat.findViewById(R.id.left_back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatHistoryJob() throws Exception {
        MainActivity main = contacts("zhangsan");
        main.findViewById(R.id.tv_chat).performClick();
        ListView list = main.findViewById(R.id.history_list_view);
        // The wait needs both the row count and the first row's name, so it ends only once the
        // rows are in the expected order.
        idleUntil(() -> list.getChildCount() == 2 && "赵六".equals(text(list.getChildAt(0), R.id.history_name_view)));
        // newest conversation first, each with its last message and time
        assertEquals("ticket.pdf", text(list.getChildAt(0), R.id.history_message_view));
        // The expected time is formatted here with the row's pattern and locale under the same
        // default time zone, so the check does not depend on the machine's zone.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(1718064060000L)),
                text(list.getChildAt(0), R.id.history_time_view));
        assertEquals("李四", text(list.getChildAt(1), R.id.history_name_view));
        assertEquals("收到，谢谢！", text(list.getChildAt(1), R.id.history_message_view));

        // Clicking a history row starts the same ChatActivity Intent, with the same extras, as
        // tapping that contact.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lisi", chat.getStringExtra("userId"));
        assertEquals("李四", chat.getStringExtra("userName"));
        assertEquals("u2", chat.getStringExtra("appUserId"));
        assertEquals(BASE + "/files/head/u2.png", chat.getStringExtra("chatUserHeadImg"));
        assertEquals(BASE + "/files/head/u1.png", chat.getStringExtra("userSelfHeadImage"));
    }

    @Test
    public void chatFileJob() throws Exception {
        // Contact row 0, three messages, then message 1, the agenda.pdf file, with no partial file
        // left beforehand.
        ShowNormalFileActivity show = openFile(chat(contacts("zhangsan"), 0, 3), 1, false);
        // A full progress bar and a VIEW Intent of type application/pdf show that the download
        // completed and was handed on to be opened.
        assertEquals(100, ((ProgressBar) show.findViewById(R.id.progressBar)).getProgress());
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File file = new File(view.getData().getPath());
        assertEquals("agenda.pdf", file.getName());
        assertEquals("application/pdf", view.getType());
        // The saved file is compared byte for byte with the served file, so it must be complete,
        // not just present.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/chat/agenda.pdf")),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadSaysSoAndDeletesThePartialFile() throws Exception {
        // Row 3 is 赵六, whose conversation has two messages; message 1 is ticket.pdf, opened over a
        // partial file.
        ShowNormalFileActivity show = openFile(chat(contacts("zhangsan"), 3, 2), 1, true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载文件失败"));
        FileMessageBody body = show.getIntent().getParcelableExtra("msgbody");
        assertEquals("ticket.pdf", body.getFileName());
        // After the failed download the partial file is gone, and no screen is started to open it.
        assertFalse(new File(body.getLocalUrl()).exists());
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void contactsGroupUnderLettersAndTheSideBarJumps() throws Exception {
        MainActivity main = contacts("zhangsan");
        ListView list = main.findViewById(R.id.list);
        // sorted by chat name under its initial; the letter heads the first row of its group only
        String[] names = {"李四", "王五", "张三", "赵六"};
        // null marks a row in the same group as the row before it: 张三 and 赵六 are both under Z, so
        // only row 2 shows that letter.
        String[] letters = {"L", "W", "Z", null};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.title));
            assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.catalog).getVisibility());
            if (letters[i] != null) {
                assertEquals(letters[i], text(row, R.id.catalog));
            }
        }
        View sideBar = main.findViewById(R.id.sidebar);
        TextView letter = main.findViewById(R.id.dialog);
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        // Pressing on Z shows the letter overlay and selects row 2, the first row under Z.
        touch(sideBar, MotionEvent.ACTION_DOWN, 'Z');
        assertEquals("Z", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals(2, list.getSelectedItemPosition());
        touch(sideBar, MotionEvent.ACTION_MOVE, 'A'); // no one under A: the list stays
        assertEquals(2, list.getSelectedItemPosition());
        touch(sideBar, MotionEvent.ACTION_MOVE, 'L');
        assertEquals(0, list.getSelectedItemPosition());
        // Letting go hides the overlay.
        touch(sideBar, MotionEvent.ACTION_UP, 'L');
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    /** A touch on the side bar at the row of the letter (A–Z, then #). */
    private static void touch(View sideBar, int action, char letter) {
        // The bar is split into 27 equal bands, A to Z and then #, and the touch lands in the
        // middle of the letter's band; for example, Z has index 25, so y = 25.5 × height / 27.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * sideBar.getHeight() / 27;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sideBar.getWidth() / 2f, y, 0));
        // Runs whatever the touch posted to the main looper before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactsAreReadBackOffline() throws Exception {
        contacts("zhangsan");
        // Resets the tab fragments as a new session would, then removes the network, so the next
        // MainActivity must show the contacts saved by the first run.
        ContactAndChatFragment.contactAndChatFragment = null;
        ChatAllHistoryFragment.historyFragment = null;
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Unlike contacts, this MainActivity is built without the sign-in Intent; its rows can
        // only come from what the earlier run saved.
        final MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.findViewById(R.id.tab_contact).performClick();
        idleUntil(() -> rows(offline, R.id.list) == 4);
        ListView list = offline.findViewById(R.id.list);
        assertEquals("李四", text(list.getChildAt(0), R.id.title));
        assertEquals("L", text(list.getChildAt(0), R.id.catalog));
        assertEquals("赵六", text(list.getChildAt(3), R.id.title));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.catalog).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.sidebar).getVisibility());
    }

    @Test
    public void aSentMessageReachesTheOtherUserWithAnOfflineNotice() throws Exception {
        MainActivity zhangsan = contacts("zhangsan");
        ChatActivity chat = chat(zhangsan, 0, 3);
        ((EditText) chat.findViewById(R.id.chat_edit_view)).setText("下午的会改到三点");
        chat.findViewById(R.id.send_button).performClick();
        idleUntil(() -> ((ListView) chat.findViewById(R.id.chat_list_view)).getChildCount() == 4); // it appears
        chat(zhangsan, 0, 4); // kept; the offline notice goes out after that

        // lisi signs in through the same helper, which resets the fragments; lisi's history then
        // holds one conversation, with 张三, whose last message is the one just sent.
        MainActivity lisi = contacts("lisi");
        lisi.findViewById(R.id.tv_chat).performClick();
        ListView history = lisi.findViewById(R.id.history_list_view);
        idleUntil(() -> history.getChildCount() == 1 && "张三".equals(text(history.getChildAt(0), R.id.history_name_view)));
        assertEquals("下午的会改到三点", text(history.getChildAt(0), R.id.history_message_view));

        // Opened with userId u2, the app user id of 李四; the list must reach two rows, and the
        // first is the offline notice.
        UserMessageListActivity messages = Robolectric.buildActivity(UserMessageListActivity.class,
                new Intent(lisi, UserMessageListActivity.class).putExtra("userId", "u2")).setup().get();
        ListView list = messages.findViewById(R.id.lv_listview_data);
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("离线消息", text(list.getChildAt(0), R.id.msg_title_view));
        assertEquals("您有一条新的聊天消息", text(list.getChildAt(0), R.id.msg_content_view));
    }
}
