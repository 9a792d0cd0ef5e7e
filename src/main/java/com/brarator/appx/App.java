/*
 * Holds app-wide state. onCreate stores the instance in a static field, so getInstance and getApp
 * (which return the same object) work from then on. It also creates the chat helper and sets up
 * the shared ImageLoader with default settings. The user data and chat credentials are plain
 * fields that nothing here persists, so they last only as long as the process.
 */
package com.brarator.appx;

import android.app.Application;
import android.widget.Toast;

import com.brarator.appx.data.AppUser;
import com.brarator.appx.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application：保存当前登录用户，初始化聊天助手和ImageLoader
 */
public class App extends Application {

    private static App instance;
    /**
     * Null until setUserData is called.
     */
    private AppUser userData;
    // 聊天服务器的登录名和密码
    private String userName;
    private String password;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The helper's constructor registers itself as the static instance returned by
        // HXSDKHelper.getInstance, so no reference is kept here.
        new DemoHXSDKHelper().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    /**
     * 显示提示信息
     */
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public AppUser getUserData() {
        return userData;
    }

    public void setUserData(AppUser userData) {
        this.userData = userData;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
