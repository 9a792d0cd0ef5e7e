/*
 * Shows one news item in a WebView, loaded from a server URL built from the stored user's id and
 * the "newsId" extra, with a progress dialog while it loads. Link navigation is intercepted: the
 * image link opens the image gallery with the "images" list passed in. The reply link and the
 * right-hand "评论" button both open the reply screen with the same newsId. Any other link loads in
 * the same WebView. The back arrow, the back key and onDestroy all detach the WebView from its
 * parent and destroy it.
 */
package com.brarator.appx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新闻详情页
 * @ClassName: NewsDetailActivity 
 *
 */
public class NewsDetailActivity extends BaseActivity {
	@ViewInject(click="backClick",id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(click="replayClick",id = R.id.right_view)
	private TextView rightView;
	@ViewInject(id = R.id.webView)
	private WebView webView;
    private String newsId;
    private AppUser appUser;
    /**
     * True until the first progress callback of a load, so the dialog is opened only once per
     * loadingWebView call.
     */
    private boolean flag;
    private String newsDetailUrl="";
    private ArrayList<String> imagesList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail_view);
		rightView.setText("评论");
		appUser=SharedPreUtil.getInstance().getUser();
		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");
		imagesList=intent.getStringArrayListExtra("images");
        // appUser comes from SharedPreUtil and must be non-null here; the query carries USERS_ID
        // and NEWS_ID.
        newsDetailUrl = Const.server("http://203.0.113.9:8080/citic/app/news/newsDetail_android?USERS_ID=")+appUser.getUSERS_ID()+"&NEWS_ID="+newsId;
       
        loadingWebView(newsDetailUrl);
	}

	private void loadingWebView(String newsUrl) {
		webView.getSettings().setJavaScriptEnabled(true);
        // Reset before loading so the next progress callback opens the dialog.
        flag=true;
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				if(flag){
					showProgress("页面加载中....");
					flag=false;
				}
				// The dialog opened by showProgress closes only when progress reaches 100.
				if(progress==100){
					myProgressDialog.dismiss();
				}
			}
		});
		 webView.loadUrl(newsUrl);
		 webView.setWebViewClient(new MyWebViewClient());
		
	}
	class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("citicimage:")){
				Intent intent=new Intent(NewsDetailActivity.this,NewsDetailImageActivity.class);
				// The whole list is passed regardless of which image was tapped, and the gallery
				// always opens at its first page.
				intent.putStringArrayListExtra("images", imagesList);
				startActivity(intent);
			}else if(url.contains("citic://reply")){
				Intent intent=new Intent(NewsDetailActivity.this,NewsReplyActivity.class);
				intent.putExtra("newsId", newsId);
				startActivity(intent);
			}else{
			  view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void getResult(Request r) {

	}

	@Override
	public void notifyError(int type,int errorCode, String errorMsg) {
        

	}

	@Override
	public void rePost(Request r) {


	}
	@Override
	public void backClick(View view){
		// The WebView is removed from its parent before removeAllViews and destroy, so it is no
		// longer attached to the layout when destroyed.
		finish();
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
	}
	public void replayClick(View view){
		Intent intent=new Intent(this,NewsReplyActivity.class);
		intent.putExtra("newsId", newsId);
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the WebView is torn down before onBackPressed. The method returns false
		// for every key, including back.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (webView != null) {
				ViewGroup parent = (ViewGroup) webView.getParent();
				if (parent != null) {
					parent.removeView(webView);
				}
				webView.removeAllViews();
				webView.destroy();
			}
			onBackPressed();
		}
		return false;
		
	}
	@Override
	public void onDestroy() {
		if (webView != null) {
		    ViewGroup parent = (ViewGroup) webView.getParent();
		    if (parent != null) {
		        parent.removeView(webView);
		    }
		    webView.removeAllViews();
		    webView.destroy();
		}
		super.onDestroy();
	}

}
