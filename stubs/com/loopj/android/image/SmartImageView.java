/* Stand-in for android-smart-image-view's SmartImageView (not served by any registry): an ImageView
 * that loads the picture at a URL on a background thread, with a memory cache. */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SmartImageView extends ImageView {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** One loading thread, so views of the same URL share one download. */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SmartImageView");
            thread.setDaemon(true);
            return thread;
        }
    });

    public SmartImageView(Context context) {
        super(context);
    }

    /** Loads the picture in the background and shows it on the main thread; nothing changes when it fails. */
    public void setImageUrl(final String url) {
        loader.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = cache.get(url);
                if (bitmap == null) {
                    try {
                        InputStream in = new URL(url).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        Log.w("SmartImageView", "cannot load " + url, e);
                        return;
                    }
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                }
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        setImageBitmap(loaded);
                    }
                });
            }
        });
    }
}
