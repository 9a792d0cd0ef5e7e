/* Stand-in for the afinal library's FinalHttp (not served by any registry): a form POST on a
 * background thread with HttpURLConnection; the callback runs on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Posts the params to url; the answer's text goes to callBack.onSuccess. */
    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final byte[] body = params.getBody();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", params.getContentType());
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    for (int sent = 0; sent < body.length; ) {
                        int n = Math.min(16384, body.length - sent);
                        out.write(body, sent, n);
                        sent += n;
                        final long current = sent;
                        // onLoading is posted after every 16384-byte chunk of the request body,
                        // whatever the callback asks; afinal calls it only when progress was
                        // turned on with the callback's progress method.
                        handler.post(new Runnable() {
                            public void run() {
                                callBack.onLoading(body.length, current);
                            }
                        });
                    }
                    out.close();
                    final int code = connection.getResponseCode();
                    // Any status other than 200 is a failure here, while afinal fails only on 300
                    // and above, so a 201 reaches onSuccess there.
                    if (code != HttpURLConnection.HTTP_OK) {
                        final String message = connection.getResponseMessage();
                        connection.disconnect();
                        handler.post(new Runnable() {
                            public void run() {
                                callBack.onFailure(new IOException("HTTP " + code + " " + message), code, message);
                            }
                        });
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        text.write(buffer, 0, n);
                    }
                    in.close();
                    final String result = text.toString("UTF-8");
                    handler.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e, 0, e.toString());
                        }
                    });
                }
            }
        }.start();
    }
}
