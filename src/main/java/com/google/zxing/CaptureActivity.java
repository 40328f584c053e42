package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.common.HybridBinarizer;

/**
 * Scan screen. The camera is a device, so this stand-in decodes an image handed to it instead of
 * camera frames: the file named by the extra EXTRA_IMAGE_PATH, the bitmap put in nextImage before
 * the start, or one passed to decodeImage later. A decoded text is returned as the extra "result"
 * with RESULT_OK, as the callers read it.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /** Image for the next start of this screen; taken and cleared by onCreate. */
    public static Bitmap nextImage;

    public TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hintText = new TextView(this);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("将二维码放入框内，即可自动扫描");
        setContentView(hintText);

        Bitmap image = nextImage;
        nextImage = null;
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (image == null && path != null) {
            image = BitmapFactory.decodeFile(path);
        }
        if (image != null) {
            decodeImage(image);
        }
    }

    /** Decodes the image; on success finishes with the text, otherwise says so and stays open. */
    public boolean decodeImage(Bitmap image) {
        String text = decode(image);
        if (text == null) {
            hintText.setText("未发现二维码");
            return false;
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    /** The text of the code in the image, or null when none is found. */
    public static String decode(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(bitmap).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
