/*
 * Downloads one image from a URL into an Img folder under external storage on a background thread,
 * then shows a toast that reports success or failure. The two-argument constructor starts the task
 * at once. The last path segment of the URL becomes the file name, and a canonical-path check
 * rejects any name that would land outside the folder. URLs containing "upload" are fetched
 * through the OSS storage client by object key, and all other URLs are streamed over HTTP. The
 * background step returns "1" or "0", and the UI step turns that into the toast.
 */
package com.brarator.appx.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImage {

	/**
	 * Read only by onPostExecute to show the toast; it is set by the two-argument constructor,
	 * which also starts the task.
	 */
	Context mContext;

	public DownLoadImage() {

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param urlString
	 */
	public DownLoadImage(Context context, String urlString) {
		this.mContext = context;
		// execute runs the download on a worker thread, so the constructor returns before the file
		// is saved.
		new downLoad().execute(urlString);
	}

	/**
	 * Compares canonical paths, which have "." and ".." resolved, and requires the base plus a
	 * separator as prefix, so a sibling such as "Img2/x" or the base itself does not count as
	 * inside.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	class downLoad extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			File imageDir = new File(Environment.getExternalStorageDirectory() + "/Citic/Img");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				imageDir.mkdirs();
				System.out.println("createSDDir:" + imageDir.mkdir());
			}
			// 取URL最后一段作为图片名称
			String[] split = sUrl[0].split("/");
			String imageName = split[split.length - 1];
			try {
				// A name such as "..%2F" stays literal, but a segment ".." would resolve to the
				// parent folder and fail the prefix check, returning "0" before any network
				// access.
				if (!isInsideDir(imageDir, new File(imageDir, imageName))) {
					return "0";
				}
			} catch (IOException e) {
				return "0";
			}
			if (sUrl[0].contains("upload")) {
				try {
					OSSBucket bucket = new OSSBucket("citic");
					bucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
					bucket.setBucketACL(AccessControlList.PUBLIC_READ);
					// Element 1 is the text after the first "upload": ".../upload/img/a.png" gives
					// the key "upload/img/a.png"; a URL ending in "upload" has no element 1 and
					// throws, which the catch turns into "0".
					String[] urlParts = sUrl[0].split("upload");

					final OSSFile ossFile = new OSSFile(bucket, "upload" + urlParts[1]);
					ossFile.downloadTo(Environment.getExternalStorageDirectory() + "/Citic/Img/" + imageName);
				} catch (Exception e) {

					e.printStackTrace();
					return "0";
				}
			} else {
				InputStream input = null;
				OutputStream out = null;
				HttpURLConnection connection = null;
				try {
					URL url = new URL(sUrl[0]);
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					input = connection.getInputStream();
					File file = new File("file://" + (Environment.getExternalStorageDirectory().toString()) + "/Citic/Img/" + imageName);
					if (file.exists()) {
						file.delete();
					}
					out = new FileOutputStream("" + (Environment.getExternalStorageDirectory().toString()) + "/Citic/Img/" + imageName);
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						out.write(data, 0, count);
					}
				} catch (Exception e) {

					return "0";
				} finally {
					// Close errors are swallowed so that they do not change the result already
					// chosen.
					try {
						if (input != null) input.close();
						if (out != null) out.close();
					} catch (IOException ignored) {}
					if (connection != null) connection.disconnect();
				}
			}
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so showing a toast here is allowed.
			if (result.equals("1")) {
				Toast.makeText(mContext, "图片保存成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "图片保存失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
