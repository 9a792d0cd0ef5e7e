/*
 * Shrinks an image by a power-of-two sample factor until its longer side is at most 1024 px. It
 * then writes a quality-80 JPEG into the app cache under a millisecond-stamped name. If decoding
 * or writing fails, the original file is returned instead.
 */
package com.brarator.appx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarator.appx.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：缩小尺寸后另存为JPEG
 */
public class ImageCompressionUtil {

    private static final int MAX_SIZE = 1024;

    /**
     * @return 压缩后的JPEG文件；读不出图片时返回原文件
     */
    public static File getImageCompressFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        // With integer division, 4000×3000 gives 4000, 2000, then 1000, so the factor is 4. If the
        // bounds could not be read, outWidth is -1, so the loop stays at 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Null means the file could not be decoded as an image.
        if (bitmap == null) {
            return file;
        }
        File out = new File(App.getInstance().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
        bitmap.recycle();
        return out;
    }
}
