// Stand-in for the app's ZXing camera scanner (com.Zxing.client.CaptureActivity): decodes sFrame, a picture standing
// for the camera frame, with zxing core and returns the text ("data"), "type" and the echoed "needUpdateCourse".
package com.Zxing.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

    /** The picture the "camera" sees; set by a test or the run before this activity starts. */
    public static Bitmap sFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(sFrame);
        if (text == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent in = getIntent();
        Intent result = new Intent();
        result.putExtra("data", text);
        // callers asking only for a physical test pass onlyPhysical; the general scan follows venues and users
        result.putExtra("type", in.getBooleanExtra("onlyPhysical", false) ? "physical" : "attention");
        result.putExtra("needUpdateCourse", in.getBooleanExtra("needUpdateCourse", false));
        setResult(RESULT_OK, result);
        finish();
    }

    private static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // a camera sees translucent pixels over a white screen background
            int a = Color.alpha(pixels[i]);
            int white = 255 * (255 - a);
            pixels[i] = Color.rgb((Color.red(pixels[i]) * a + white) / 255, (Color.green(pixels[i]) * a + white) / 255,
                    (Color.blue(pixels[i]) * a + white) / 255);
        }
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h,
                    pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
