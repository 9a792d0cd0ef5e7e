/*
 * Injects the @ViewInject fields and click handlers right after each setContentView, so subclasses
 * can use those fields only after setContentView has returned.
 */
package com.brarator.appx.activity;

import net.tsz.afinal.FinalActivity;

/**
 * BaseFragmentActivity加上afinal的@ViewInject注入：setContentView之后注入控件和点击事件
 */
public class BaseActivity extends BaseFragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        FinalActivity.initInjectedView(this);
    }
}
