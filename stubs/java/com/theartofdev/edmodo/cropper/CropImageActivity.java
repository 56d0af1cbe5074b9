// Stand-in for Android-Image-Cropper's CropImageActivity: with no cropping screen, it crops the largest
// centred area of the asked aspect ratio (the whole image when the ratio is not fixed), writes it as a
// PNG file in the cache dir and returns that file's uri, or the error code with the exception.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent result = new Intent();
        try {
            Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
            Bitmap bitmap = readBitmap(source);
            if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                bitmap = cropCentre(bitmap, intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                        intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
            }
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                // Always writes PNG, unlike the library, whose default output is JPEG at quality
                // 90.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write " + file);
                }
            } finally {
                out.close();
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Bitmap readBitmap(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        Bitmap bitmap;
        try {
            // The image is decoded at full size and its EXIF orientation is ignored, unlike the
            // library, which samples large images down and rotates them by their EXIF data.
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + source);
        }
        return bitmap;
    }

    private static Bitmap cropCentre(Bitmap bitmap, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) Math.round((double) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) Math.round((double) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, Math.min(width, cropWidth));
        cropHeight = Math.max(1, Math.min(height, cropHeight));
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }
}
