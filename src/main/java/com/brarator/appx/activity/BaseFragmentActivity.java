/*
 * Base screen for fragment activities. onCreate sets up a title-less window, a progress dialog, an
 * image loader with a placeholder drawable and the network manager, and subclasses reuse these
 * through its fields. The request callbacks getResult and notifyError close the dialog, and
 * notifyError also shows a message for the no-network code. onStop records on a worker thread
 * whether the app's own activity is still on top of the task, and stores that flag in default
 * shared preferences. onRestart reads the flag and, if it is false and a gesture password is
 * stored, opens GestureLockScreenActivity, so the lock depends on onStop having written the flag
 * before the next restart.
 */
package com.brarator.appx.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarator.appx.App;
import com.brarator.appx.R;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.utils.PreferencesUtils;
import com.brarator.appx.view.MyProgressDialog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity implements NetObserver {

    /**
     * Empty by default and public, so it can be assigned; getResult and notifyError use it as
     * their log tag.
     */
    public String TAG = "";
    protected App app;
    protected FinalBitmap fb;
    public MyProgressDialog myProgressDialog;
    public NetManager netManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, otherwise the platform
        // throws, so this stays ahead of layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (App) getApplication();
        netManager = NetManager.getManager();
        myProgressDialog = new MyProgressDialog(this);
        // The dialog can be cancelled with the back key but not by tapping outside it.
        myProgressDialog.setMyCancelable(true);
        myProgressDialog.setMyTouchOutside(false);
        fb = FinalBitmap.create(this);
        // The same drawable is shown while an image loads and when loading fails.
        fb.configLoadingImage(R.drawable.pictures_no);
        fb.configLoadfailImage(R.drawable.pictures_no);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    /**
     * 显示ProgressDialog
     *
     * @param message 显示内容
     */
    public void showProgress(String message) {
        myProgressDialog.setMyMessage(message);
        myProgressDialog.myShow();
    }

    /**
     * 显示ProgressDialog
     *
     * @param resId 显示内容String ID
     */
    public void showProgress(int resId) {
        myProgressDialog.setMyMessage(getString(resId));
        myProgressDialog.myShow();
    }

    /**
     * 触发返回按钮上的点击事件
     */
    public void backClick(View v) {
        onBackPressed();
    }

    /**
     * 显示默认ProgressDialog
     */
    public void showDefaultProgress() {
        myProgressDialog.setMyMessage(getString(R.string.default_process_string));
        myProgressDialog.myShow();
    }

    /**
     * 设置MyProgressDialog显示内容
     *
     * @param message 显示内容
     */
    public void setMessage(String message) {
        myProgressDialog.setMyMessage(message);
    }

    /**
     * 停止ProgressDialog显示
     */
    public void dismissProgress() {
        // Skips the dismiss call when the dialog is not showing.
        if (isShow()) {
            myProgressDialog.mydismiss();
        }
    }

    /**
     * 判断ProgressDialog是否显示
     *
     * @return ProgressDialog是否显示
     */
    public boolean isShow() {
        return myProgressDialog.isShowing();
    }

    @Override
    public void getResult(Request r) {
        Log.v(TAG, "getResult");
        if (isShow()) {
            dismissProgress();
        }
    }

    @Override
    public void rePost(Request r) {

    }

    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {
        Log.v(TAG, "notifyError");
        Log.v("notifyError", errorCode + "");
        if (isShow()) {
            dismissProgress();
        }
        // Only NO_NETWORK produces a message here; every other code just closes the dialog and is
        // left to overriding screens.
        switch (errorCode) {
            // 无网络连接
            case Const.NO_NETWORK:
                app.showMsg("无网络连接,请检查网络");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //从后台回到前台时，若已设置手势密码则进入手势锁屏
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so if onStop never wrote the flag, a restart still shows the lock
        // whenever a password exists.
        boolean wasForeground = prefs.getBoolean("isCurrentRunningForeground", false);
        if (!wasForeground) {
            String keyPassword = PreferencesUtils.getString(this,
                    GestureLockScreenActivity.KEY_PASSWORD, "");
            // An empty stored value means no gesture password has been set, so no lock is shown.
            if(!"".equals(keyPassword)){
                Intent intent = new Intent(this, GestureLockScreenActivity.class);
                startActivity(intent);
            }
        }
    }

    protected void onStop() {
        super.onStop();
        try {
            // The one-second pause runs on the calling thread before the check thread starts, so
            // the top task is read only after that delay has passed.
            Thread.sleep(1000);
            // 记录应用是否仍在前台运行
            new Thread() {
                @Override
                public void run() {
                    boolean currentRunningForeground = isRunningForeground();
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isCurrentRunningForeground", currentRunningForeground);
                    editor.commit();

                }
            }.start();
        } catch (Exception e) {

        }
    }

    /**
     * 判断当前是否运行在前台
     */
    public boolean isRunningForeground() {
        // Foreground means the top activity's class name starts with this package name; for
        // example, a top class of com.brarator.appx.activity.LoginActivity gives true, while
        // another app's activity gives false.
        String packageName = getPackageName(BaseFragmentActivity.this);
        String topActivityClassName = getTopActivityName(BaseFragmentActivity.this);
        System.out.println("packageName=" + packageName + ",topActivityClassName="
                + topActivityClassName);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }

    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(Context.ACTIVITY_SERVICE));
        // getRunningTasks(1) asks for at most the single topmost task, and its top activity's
        // class name is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        if (runningTaskInfo != null) {
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * Returns the package name of the given context, which isRunningForeground uses as the prefix
     * to match.
     */
    public String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

}
