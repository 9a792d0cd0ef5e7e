/*
 * Sends requests through NetManager's excute with one shared observer that writes each callback it
 * gets into the told list as a line of text. Tests then wait on the size of that list and compare
 * lines. A result becomes the user's name, an error becomes type, code and message, and a re-post
 * becomes the request type, so every check is a plain string comparison.
 */
package com.brarator.appx.account;

import static org.junit.Assert.assertEquals;

import com.brarator.appx.JobTestBase;
import com.brarator.appx.net.Action;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.LoginAction;
import com.brarator.appx.net.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What NetManager hands its observer for each kind of answer of the server stand-in. */
public class NetManagerTest extends JobTestBase {

    /** Records what the observer is told, one line each. */
    private final List<String> told = new ArrayList<String>();
    /**
     * The cast to LoginResponse holds because send always pairs the action with a new
     * LoginResponse.
     */
    private final NetObserver observer = new NetObserver() {
        public void getResult(Request r) {
            told.add("result " + ((LoginResponse) r.getResponse()).appUser.getNAME());
        }

        public void notifyError(int type, int code, String msg) {
            told.add(type + " " + code + " " + msg);
        }

        public void rePost(Request r) {
            told.add("rePost " + r.getType());
        }
    };

    /**
     * Every request carries the type Const.LOGIN_ACTION whatever its address, so every error line
     * starts with that type.
     */
    private void send(NetManager manager, Action action) {
        manager.excute(new Request(action, new LoginResponse(), Const.LOGIN_ACTION), observer, RuntimeEnvironment.getApplication());
    }

    /**
     * The told list only grows, so waiting for at least count lines is enough for told.get(count -
     * 1) to exist.
     */
    private void await(int count) throws Exception {
        idleUntil(() -> told.size() >= count);
    }

    /** An action on an address of the server stand-in that no call of the app names. */
    private static Action at(final String address) {
        return new Action() {
            public String getAddress() {
                return address;
            }
        };
    }

    @Test
    public void anInFlightRepeatIsToldToRePost() throws Exception {
        // the first request stays in flight until the second is sent
        PausedExecutorService background = new PausedExecutorService();
        // The paused executor holds both AsyncTask bodies until runAll, so the second excute is
        // made while the first request is still unanswered.
        ShadowPausedAsyncTask.overrideExecutor(background);
        NetManager manager = NetManager.getManager();
        send(manager, new LoginAction("zhangsan", "123456", ""));
        send(manager, new LoginAction("zhangsan", "123456", ""));
        background.runAll();
        await(2);
        // The re-post line comes first, so the repeat is answered before the first request's own
        // result is recorded.
        assertEquals("rePost " + Const.LOGIN_ACTION, told.get(0));
    }

    @Test
    public void bodyNotJsonIsFormatErrorAndNoAnswerIsNoNetwork() throws Exception {
        send(NetManager.getManager(), at("agreement.html"));
        await(1);
        // The message is empty here, which is why the expected line ends in a space after the
        // code.
        assertEquals(Const.LOGIN_ACTION + " " + Const.SERVER_DATA_FORMAT_ERROR + " ", told.get(0));
        send(NetManager.getManager(), at("user/nothing.json"));
        await(2);
        assertEquals(Const.LOGIN_ACTION + " " + Const.NO_NETWORK + " ", told.get(1));
    }
}
