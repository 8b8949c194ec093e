/*
 * Decodes images into bitmaps sized to fit in memory and builds rounded or masked copies for
 * display. decodeStream buffers a whole stream into bytes and passes them to decodeBytes.
 * decodeBytes reads the bounds first, then decodes with a sample size that grows after each
 * OutOfMemoryError. decodeDrawable and applyMask wrap their results in a ContactPhotoDrawable.
 * decodeStream, decodeDrawable and applyMask return null on the failures they catch, while
 * decodeBytes throws.
 */
package com.jb.zerosms.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.ContactPhotoDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

  /**
   * Reads the stream to its end in 128-byte chunks, so the whole encoded image is in memory before
   * decoding; only the buffer is closed here, not the input stream. Any exception, including one
   * thrown by decodeBytes, is printed and yields null.
   */
  public static Bitmap decodeStream(InputStream inputStream) {
    Bitmap bitmap = null;
    byte[] temp = null;
    ByteArrayOutputStream outstream = null;
    try {
      temp = new byte[128];
      int size = 0;
      outstream = new ByteArrayOutputStream();
      while ((size = inputStream.read(temp)) != -1) {
        outstream.write(temp, 0, size);
      }
      byte[] contents = outstream.toByteArray();
      bitmap = decodeBytes(contents);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (outstream != null) {
        try {
          outstream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Makes two passes over the same bytes: a bounds-only pass fills outWidth and outHeight, then a
   * full decode uses the sample size derived from them.
   */
  public static Bitmap decodeBytes(byte[] values) throws Exception {
    Options options = new Options();
    options.inJustDecodeBounds = true;
    try {
      BitmapFactory.decodeByteArray(values, 0, values.length, options);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    final int targetPixel = 512 * 1024;
    // The sample size is one plus the linear factor by which the image exceeds targetPixel pixels,
    // truncated; e.g. 2048x1024 is 2,097,152 pixels, ratio 4, square root 2, sample size 3, while
    // an image below the target gets sample size 1.
    double scale = Math.sqrt((options.outWidth * options.outHeight * 1.0) / targetPixel);
    int sampleSize = (int) (1.0 + scale);
    options.inJustDecodeBounds = false;
    OutOfMemoryError lastErr = null;
    // Retry with a larger sample size until decoding no longer runs out of memory
    while (true) {
      Bitmap bitamp;
      try {
        options.inSampleSize = sampleSize;
        bitamp = BitmapFactory.decodeByteArray(values, 0, values.length, options);
      } catch (OutOfMemoryError e) {
        lastErr = e;
        ++sampleSize;
        continue;
      } catch (Exception e) {
        Loger.e("BitmapUtil", "Exception: " + e.getLocalizedMessage());
        throw e;
      }
      // A null result counts as an error only if no OutOfMemoryError happened first; after a
      // retry, a null bitmap is returned as is.
      if ((bitamp == null) && (lastErr == null)) {
        throw new Exception("decode_bitmap_error");
      }
      return bitamp;
    }
  }

  /**
   * Returns null for null input or when decoding runs out of memory. The sample size is the longer
   * side divided by 100, e.g. 640x480 gives 6, while under 200 pixels max stays at 1 or less and
   * the photo decodes at full size.
   */
  public static BitmapDrawable decodeDrawable(byte[] value) {
    ContactPhotoDrawable bitmap = null;
    if (value != null) {
      try {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        Bitmap temp = BitmapFactory.decodeByteArray(value, 0, value.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int max = height > width ? height / 100 : width / 100;
        if (max > 1) {
          options.inSampleSize = max;
        }
        options.inJustDecodeBounds = false;
        temp = BitmapFactory.decodeByteArray(value, 0, value.length, options);
        bitmap = new ContactPhotoDrawable(MmsApp.getApplication().getResources(), temp);
      } catch (OutOfMemoryError e) {
      }
    }
    return bitmap;
  }

  /**
   * 圆角部分
   */
  public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
    // Null or recycled input is returned unchanged rather than copied.
    if ((bitmap == null) || (bitmap.isRecycled())) {
      return bitmap;
    }

    // ARGB_8888 gives the cut-off corners room to be transparent, whatever the input's config.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    Paint paint = new Paint();
    Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF rectF = new RectF(srcRect);
    float roundX = pixels;
    float roundY = pixels;

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    canvas.drawRoundRect(rectF, roundX, roundY, paint);

    // The rounded rectangle is the destination; SRC_IN keeps the source pixels only where that
    // shape is opaque, so only the paint's alpha matters, not its colour.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, srcRect, srcRect, paint);
    bitmap = output;

    return output;
  }

  /**
   * Scales the mask to the original's size, draws the original, then draws the mask with DST_IN so
   * the original's pixels are kept weighted by the mask's alpha. Since both are the same size, the
   * centring offsets are 0. Any Throwable, e.g. a null argument or running out of memory, yields
   * null.
   */
  public static BitmapDrawable applyMask(Bitmap origBitmap, Bitmap mask) {
    BitmapDrawable bitmap = null;
    try {
      int paddingSize = origBitmap.getWidth();
      int paddingHeight = origBitmap.getHeight();
      Bitmap maskScaledBitmap = Bitmap.createScaledBitmap(mask,
          paddingSize,
          paddingHeight, true);

      int maskWidth = maskScaledBitmap.getWidth();
      int maskHeight = maskScaledBitmap.getHeight();

      Bitmap resultBitmap = Bitmap.createBitmap(maskScaledBitmap.getWidth(),
          maskScaledBitmap.getHeight(), Config.ARGB_8888);
      Canvas mCanvas = new Canvas(resultBitmap);
      Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

      mCanvas.drawBitmap(origBitmap, Math.abs(maskWidth - paddingSize) / 2,
          Math.abs(maskHeight - paddingHeight) / 2, null);
      mCanvas.drawBitmap(maskScaledBitmap, 0, 0, mPaint);
      mPaint.setXfermode(null);
      bitmap = new ContactPhotoDrawable(MmsApp.getApplication().getResources(),
          resultBitmap);
    } catch (Throwable t) {
    }

    return bitmap;
  }
}
