/* Stand-in for Alibaba OSS's OSSFile of its old storage API (OSS itself can't be had): an object of a
 * bucket, downloaded from the server stand-in at <appx.server>/oss/<bucket>/<key>. */
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSFile {

    private final OSSBucket bucket;
    private final String key;

    public OSSFile(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    /** Writes the object to the file path; blocking. A missing object (not 200) throws and writes nothing. */
    public void downloadTo(String path) throws IOException {
        URL url = new URL(System.getProperty("appx.server") + "/oss/" + bucket.name + "/" + key);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(new File(path));
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
