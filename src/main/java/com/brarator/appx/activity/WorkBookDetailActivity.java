/*
 * Shows a manual as a PDF in PDFView, downloading it first when the device is online. With a
 * network, downLoadFile fetches the file from an OSS bucket into Citic/File on external storage,
 * named from the title plus the link's extension, and its onPostExecute opens that file. Offline,
 * the same kind of path is built from the link and opened only if the file exists. filePath builds
 * each local file path, and display hands the file to PDFView, whose page changes come back to
 * onPageChanged.
 */
package com.brarator.appx.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.brarator.appx.R;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.Request;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文档查看器
 */
public class WorkBookDetailActivity extends BaseActivity implements OnPageChangeListener{

    /**
     * The page PDFView opens on; onPageChanged keeps it at the current page, and display resets it
     * to 1 when asked.
     */
    private Integer pageNumber = 1;
    private String pdfName;

    @ViewInject(id = R.id.pdfView)
    private PDFView pdfView;

    @ViewInject(id = R.id.title_view)
    private TextView		titleView;

    @ViewInject(click = "leftBack", id = R.id.left_back)
    private TextView leftBack;
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_book_detail);
        titleView.setText("手册详情");
        name = getIntent().getStringExtra("title");
        // pdfName feeds the page counter in onPageChanged, while name feeds the local file names.
        pdfName = name;
        String link = getIntent().getStringExtra("link");
        if (NetManager.getNetWorkStatus(this)) {
            new downLoadFile().execute(link);
        }else{
            // The text after the title in the link is taken as the file extension. For example,
            // the link ".../manual/Guide.pdf" with the title "Guide" gives ".pdf". The link must
            // contain the title, taken literally, or linkParts[1] throws.
            String[] linkParts = link.split(Pattern.quote(name));
            String localPath = filePath(name + linkParts[1]);
            if (localPath != null && new File(localPath).exists())
                display(localPath,true);
        }




    }

    /**
     * doInBackground runs off the UI thread and onPostExecute runs on it afterwards; extension and
     * failed carry the outcome from one to the other.
     */
    class downLoadFile extends AsyncTask<String,Void,Void> {
        String extension = null;
        boolean failed = false;

        @Override
        protected Void doInBackground(String... sUrl) {
            try {
                Log.i("手册详情",sUrl[0]);
                Log.i("手册详情",name);
                // The extension is the link from its last dot onward, e.g. ".pdf". A link with no
                // dot makes substring throw, and the catch turns that into failed.
                extension = sUrl[0].substring(sUrl[0].lastIndexOf('.'));
                File dir = new File(Environment.getExternalStorageDirectory() + "/Citic/File");
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    dir.mkdirs();
                }
                OSSBucket bucket = new OSSBucket("citic");
                bucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
                bucket.setBucketACL(AccessControlList.PUBLIC_READ);
                // The object key is "manual" plus the link's text after its first "manual", e.g.
                // ".../manual/Guide.pdf" gives "manual/Guide.pdf". A link without "manual" throws
                // at urlParts[1] and counts as failed.
                String[] urlParts = sUrl[0].split("manual");
                OSSFile object = new OSSFile(bucket, "manual" + urlParts[1]);
                String target = filePath(name + extension);
                // A title that leads outside the directory gives no path. This returns without
                // setting failed, so onPostExecute gets the same null and shows nothing.
                if (target == null) {
                    return null;
                }
                object.downloadTo(target);
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Rebuilds the same path as doInBackground from name and extension. A failed download
            // loads nothing and says so.
            if (failed) {
                app.showMsg("下载文件失败");
                return;
            }
            String localPath = filePath(name + extension);
            if (localPath == null) {
                return;
            }
            display(localPath, true);
        }
    }

    private String filePath(String fileName) {
        // Returns the path only when its canonical form lies inside Citic/File. A name with "../"
        // that climbs out gives null, and so does an IOException while resolving.
        File dir = new File(Environment.getExternalStorageDirectory(), "Citic/File");
        try {
            File file = new File(dir, fileName);
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void display(String pdfPath, boolean jumpToFirstPage) {

        // Both callers pass true, so each load starts at page 1.
        if (jumpToFirstPage) pageNumber = 1;

        // 文件保存在外部存储中，按文件路径加载
        pdfView.fromFile(new File(pdfPath))
                .defaultPage(pageNumber)
                .onPageChange(this)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Remembers the page and shows it in the window title, e.g. "Guide 3 / 10".
        pageNumber = page;
        setTitle(String.format("%s %s / %s", pdfName, page, pageCount));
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
