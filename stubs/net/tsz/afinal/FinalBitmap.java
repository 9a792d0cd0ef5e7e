/* Stand-in for the afinal library's FinalBitmap (not served by any registry): shows a picture from an
 * http URL or a local file path in a view, loading it on a background thread, with a memory cache
 * and, for URLs, a disk cache under the app's cache folder. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The address each view is to show last, so that an older load does not overwrite a newer one. */
    private final Map<View, String> wanted = new WeakHashMap<View, String>();
    private int loadingImage;
    private int loadfailImage;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void configLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configLoadfailImage(int resId) {
        loadfailImage = resId;
    }

    /** Call on the main thread. An ImageView gets the picture as its image, another view as its background. */
    public void display(final View view, final String uri) {
        wanted.put(view, uri);
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            show(view, cached, 0);
            return;
        }
        if (loadingImage != 0) {
            show(view, null, loadingImage);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri);
                handler.post(new Runnable() {
                    public void run() {
                        // Only while this call's address is still the one the view is to show.
                        if (uri == wanted.get(view)) {
                            if (bitmap != null) {
                                show(view, bitmap, 0);
                            } else if (loadfailImage != 0) {
                                show(view, null, loadfailImage);
                            }
                        }
                    }
                });
            }
        });
    }

    /** The picture of url if it was loaded before, else null. */
    public Bitmap getBitmapFromDiskCache(String url) {
        File file = diskFile(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private Bitmap load(String uri) {
        try {
            String path = uri;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                File file = diskFile(uri);
                if (!file.isFile()) {
                    download(uri, file);
                }
                path = file.getPath();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                memoryCache.put(uri, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            Log.w("FinalBitmap", "cannot load " + uri, e);
            return null;
        }
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new Exception("HTTP " + code + " " + url);
        }
        file.getParentFile().mkdirs();
        File part = File.createTempFile("part", null, file.getParentFile());
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!part.renameTo(file)) {
            part.delete();
        }
    }

    private File diskFile(String url) {
        String name;
        try {
            name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new File(new File(context.getCacheDir(), "afinal_bitmap"), name);
    }

    private void show(View view, Bitmap bitmap, int resId) {
        if (view instanceof ImageView) {
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ImageView) view).setImageResource(resId);
            }
        } else if (bitmap != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
