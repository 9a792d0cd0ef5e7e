/*
 * Downloads the remote file attached to a file message that arrives in the launching intent under
 * "msgbody", and shows the download progress in a bar. On success it opens the local copy and
 * closes the screen. On failure it deletes whatever was written locally, shows a toast with the
 * error text and closes. Each download callback posts its work through runOnUiThread, so the views
 * and the finish call are only touched on the UI thread.
 */
package com.brarator.appx.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brarator.appx.R;
import com.brarator.appx.activity.BaseActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载非图片文件
 */
public class ShowNormalFileActivity extends BaseActivity {
    private ProgressBar progressBar;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_file);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
        // The message body's local path serves as the download target and is also the file that is
        // later opened or deleted.
        file = new File(messageBody.getLocalUrl());
        Map<String, String> headers = new HashMap<String, String>();
        // The share-secret header is added only when the message carries a non-empty secret;
        // otherwise the header map stays empty.
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            headers.put("share-secret", messageBody.getSecret());
        }
        EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), headers,
                new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                FileUtils.openFile(file, ShowNormalFileActivity.this);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress, String status) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String msg) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Only an existing regular file is deleted, so a partial download
                                // is removed while an absent path or a directory is left alone.
                                if (file != null && file.exists() && file.isFile()) {
                                    file.delete();
                                }
                                // The library's raw error message is appended straight after the
                                // localized failure text.
                                Toast.makeText(ShowNormalFileActivity.this, getResources().getString(R.string.Failed_to_download_file)+msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
    }
}
