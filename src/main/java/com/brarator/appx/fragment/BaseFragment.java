/*
 * Base for fragments that build their view in three steps. onCreateView stores the container and
 * then runs initView, setListener and processLogic in that order. It returns whatever mContentView
 * holds afterwards, so a subclass must call setContentView inside initView; getViewById and every
 * later step depend on it.
 */
package com.brarator.appx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarator.appx.App;

/**
 * Fragment基类：onCreateView依次调用initView、setListener、processLogic
 */
public abstract class BaseFragment extends Fragment {

    protected App mApp = App.getInstance();
    protected View mContentView;
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initView runs because setContentView, called from initView, needs the
        // container as the inflate parent.
        mContainer = container;
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        return mContentView;
    }

    /**
     * 初始化布局控件，在其中调用setContentView
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 处理业务逻辑
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    protected void setContentView(int layoutResID) {
        // attachToRoot is false, so the container only supplies layout params; the fragment
        // manager adds the returned view itself.
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mContainer, false);
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(int id) {
        // Unchecked cast to the caller's expected type, so a mismatch only fails with
        // ClassCastException where the result is assigned. This needs setContentView to have run
        // first.
        return (VT) mContentView.findViewById(id);
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
