/*
 * Downloads one manual document from OSS storage into a File folder under external storage on a
 * background thread. The four-argument constructor stores the context, name and view, then starts
 * the task. The task sets the type field from the URL, checks that the name plus type stays inside
 * the folder, and builds the object key from the text after "manual". Any exception is printed and
 * swallowed, so the caller gets no signal of failure.
 */
package com.brarator.appx.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;

public class DownloadFiles {

	Context mContext;
	String name;
	/**
	 * Written by doInBackground on the worker thread and read afterwards by onPostExecute.
	 */
	String type;
	WebView view;

	public DownloadFiles() {

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param name
	 * @param urlString
	 * @param view
	 */
	public DownloadFiles(Context context, String name, String urlString, WebView view) {
		this.view = view;
		this.mContext = context;
		this.name = name;
		new DownloadFileTask().execute(urlString);

	}

	/**
	 * Same canonical-prefix check as in the image downloader: the target must resolve strictly
	 * below the base folder.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	class DownloadFileTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... sUrl) {
			
			try {
				// name is used as a regex; for name "guide" and ".../guide.pdf", type is ".pdf".
				// If name is absent, urlParts[1] throws and nothing is downloaded.
				String[] urlParts = sUrl[0].split(name);
				type = urlParts[1];
				// 创建文件夹
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/Citic/File");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					fileDir.mkdirs();
				}
				// A name such as "../x" resolves outside the folder, so the task ends here without
				// downloading.
				if (!isInsideDir(fileDir, new File(fileDir, name + type))) {
					return null;
				}
				OSSBucket bucket = new OSSBucket("citic");
				bucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
				bucket.setBucketACL(AccessControlList.PUBLIC_READ);
				// For ".../manual/guide.pdf" the key becomes "manual/guide.pdf"; without "manual",
				// manualParts[1] throws and the catch below ends the task.
				String[] manualParts = sUrl[0].split("manual");				
				final OSSFile ossFile = new OSSFile(bucket, "manual" + manualParts[1]);
				ossFile.downloadTo(Environment.getExternalStorageDirectory() + "/Citic/File/" + name + type);
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			String path = Environment.getExternalStorageDirectory().toString() + "/Citic/File/" + name + type;

		}
	}
}
