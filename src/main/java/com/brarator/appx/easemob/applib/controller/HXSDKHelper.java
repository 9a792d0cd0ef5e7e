/*
 * Keeps the most recently constructed helper in a static field. getInstance therefore returns null
 * before any helper is constructed. The settings model from getModel stays null until init has run
 * on that instance.
 */
package com.brarator.appx.easemob.applib.controller;

import android.content.Context;

import com.brarator.appx.easemob.chatuidemo.DemoHXSDKModel;

/**
 * 环信聊天助手：App创建唯一的实例并调用init
 */
public class HXSDKHelper {

    private static HXSDKHelper me;
    protected DemoHXSDKModel hxModel;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void init(Context context) {
        hxModel = new DemoHXSDKModel(context);
    }

    /**
     * 聊天设置
     */
    public DemoHXSDKModel getModel() {
        return hxModel;
    }
}
