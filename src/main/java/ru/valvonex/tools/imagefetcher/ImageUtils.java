package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import ru.valvonex.utils.NetworkUtils;

/**
 * Утилиты по работе с bitmap'ами
 *
 */
public class ImageUtils {

    public static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

    static {
        // ARGB_8888 takes 4 bytes per pixel, so a 1000x1000 image needs about 4 MB.
        sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Decodes at full size with the shared options. Returns null on any failure and always closes
     * the stream.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream in) throws IOException {
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(in, null, sBitmapOptions);
        } catch (OutOfMemoryError e) {
            // On out-of-memory the memory cache is emptied to free space and null is returned; the
            // decode is not retried.
            ImageCache.getInstance().clearMemCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e){
                //игнорируем
            }
        }

        return result;
    }

    public static Bitmap downloadBitmap(String urlString) {
        return NetworkUtils.handleConnection(urlString, new NetworkUtils.InputHandler<Bitmap>() {
            @Override
            public Bitmap handleInput(final InputStream inputStream) throws IOException {
                return decodeSampledBitmapFromStream(inputStream);
            }
        });
    }

    /**
     * Blocking chain: memory, then disk, then network. A disk hit is copied into memory, and a
     * download is stored in both caches. Returns null if all three fail.
     */
    public static Bitmap loadSync(String bitmapUrl) {
        final ImageCache imageCache = ImageCache.getInstance();

        Bitmap bitmapResult = imageCache.getBitmapFromMemCache(bitmapUrl);
        if (bitmapResult == null) {
            bitmapResult = imageCache.getFromDiscCache(bitmapUrl);
            if (bitmapResult != null) {
                imageCache.addBitmapToMemCache(bitmapUrl, bitmapResult);
            } else {
                bitmapResult = downloadBitmap(bitmapUrl);
                if (bitmapResult != null) {
                    imageCache.addBitmapToMemCache(bitmapUrl, bitmapResult);
                    imageCache.putToDiscCache(bitmapUrl, bitmapResult);
                }
            }
        }
        return bitmapResult;
    }

    /**
     * Example 8000x1000 to 400x300: ratios are 3 and 20, so it starts at 3. With 8,000,000 pixels
     * and a cap of 240,000, it grows to 6, since 8,000,000/36 = 222,222 is within the cap.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory allocated to our
            // app, so we check a variable proportional size as well :)
            final float totalPixels = width * height;

            // Anything more than 2x our target size and we'll scale down...
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Grows by one, not by powers of two, until the sampled pixel count is at most twice
            // the requested area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
}
