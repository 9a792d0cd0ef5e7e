/*
 * Opens a manual's link in a Tencent SDK WebView created in code, instead of loading a local PDF.
 * onCreate sets the title from the intent, then puts that view into the parent of the pdfView
 * view, filling it, and loads the link there.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.net.Request;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文档查看器
 */
public class WorkBookDetailActivity0913bak extends BaseActivity{

	@ViewInject(id = R.id.webView)
	private android.webkit.WebView webView;

	@ViewInject(id = R.id.title_view)
	private TextView		titleView;
	
	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView		leftBack;


	private com.tencent.smtt.sdk.WebView		tcWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_book_detail);

		String title = getIntent().getStringExtra("title");
		titleView.setText(title);
		String link = getIntent().getStringExtra("link");
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/citic/shouce";
		// Index 1 places the web view right after the parent's first child, and MATCH_PARENT in
		// both directions makes it fill the parent.
		tcWebView = new com.tencent.smtt.sdk.WebView(this);
		((ViewGroup) findViewById(R.id.pdfView).getParent()).addView(tcWebView, 1,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tcWebView.loadUrl(link);

	}
	@Override
	public void getResult(Request r) {
		super.getResult(r);
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		app.showMsg(errorMsg);
	}

	public void leftBack(View v){
		onBackPressed();
	}
}
