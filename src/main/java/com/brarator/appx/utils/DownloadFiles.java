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

/**
 * Fetches a manual from the OSS bucket into Citic/File, named by the given name plus whatever
 * follows it in the URL.
 */
public class DownloadFiles {

	Context mContext;
	String name;
	String type;
	WebView view;

	public DownloadFiles() {

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param s
	 * @param urlString
	 * @param view
	 */
	public DownloadFiles(Context context, String s, String urlString, WebView view) {
		this.view = view;
		this.mContext = context;
		name = s;
		new Load_and_save_image().execute(urlString);

	}

	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	class Load_and_save_image extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... sUrl) {
			
			try {
				// name is used as a regex; for name "guide" and ".../guide.pdf", type is ".pdf".
				// If name is absent, ss[1] throws and nothing is downloaded.
				String[] ss = sUrl[0].split(name);
				type = ss[1];
				// 创建文件夹
				File createSDDir = new File(Environment.getExternalStorageDirectory() + "/Citic/File");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					createSDDir.mkdirs();
				}
				// If name plus type points outside Citic/File, it returns without downloading.
				if (!isInsideDir(createSDDir, new File(createSDDir, name + type))) {
					return null;
				}
				OSSBucket bucket = new OSSBucket("citic");
				bucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
				bucket.setBucketACL(AccessControlList.PUBLIC_READ);
				// The key is "manual" plus the text up to the next "manual".
				String[] split2 = sUrl[0].toString().split("manual");				
				final OSSFile imgUrl = new OSSFile(bucket, "manual" + split2[1]);
				imgUrl.downloadTo(Environment.getExternalStorageDirectory() + "/Citic/File/" + name + type);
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
