/*
 * Minimal web screen. The title and the address come from the "title" and "url" intent extras and
 * are applied once in onCreate. The WebView is used with its default settings and this single load
 * call.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarator.appx.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 网页页面：显示标题"title"，加载地址"url"
 */
public class WebViewActivity extends BaseActivity {

	@ViewInject(click = "backClick", id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		titleView.setText(getIntent().getStringExtra("title"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
