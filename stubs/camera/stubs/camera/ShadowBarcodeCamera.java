// Stand-in for the phone's camera (a device), kept in stubs/: a Robolectric shadow of
// android.hardware.Camera whose preview shows a barcode made from a text. Not app code.
package stubs.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * Register with {@code @Config(shadows = ShadowBarcodeCamera.class)}; {@link #show} (or the system
 * property {@code camera.barcode}) gives the text the camera looks at. While previewing, the camera
 * hands its preview callback an NV21 frame of the preview size every 100 ms on the main looper:
 * the text as a Code 128 barcode, black on white across the middle of the frame (a blank frame when
 * there is no text). A one-shot callback gets one frame and is then cleared, as Android does. The
 * rest (open, parameters with a 640x480 preview, release) is Robolectric's ShadowCamera.
 */
@Implements(Camera.class)
public class ShadowBarcodeCamera extends ShadowCamera {

    private static final long FRAME_INTERVAL_MS = 100;
    private static String text;

    @RealObject private Camera camera;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Camera.PreviewCallback callback;
    private boolean oneShot;
    private boolean framePending;

    /** The text the camera sees from now on, as a barcode; null: the property camera.barcode. */
    public static void show(String barcodeText) {
        text = barcodeText;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        callback = cb;
        oneShot = true;
        scheduleFrame();
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        callback = cb;
        oneShot = false;
        scheduleFrame();
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        scheduleFrame();
    }

    private void scheduleFrame() {
        if (framePending || callback == null || !isPreviewing()) return;
        framePending = true;
        main.postDelayed(this::deliverFrame, FRAME_INTERVAL_MS);
    }

    private void deliverFrame() {
        framePending = false;
        Camera.PreviewCallback cb = callback;
        if (cb == null || !isPreviewing() || isReleased()) return;
        if (oneShot) {
            super.setOneShotPreviewCallback(null);
            callback = null;
        }
        cb.onPreviewFrame(frame(), camera);
        scheduleFrame();
    }

    /** An NV21 frame of the preview size: luminance plane with the barcode, neutral chroma. */
    private byte[] frame() {
        Camera.Size size = getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        String shown = text != null ? text : System.getProperty("camera.barcode");
        if (shown == null || shown.isEmpty()) return nv21;
        BitMatrix code;
        try {
            code = new MultiFormatWriter().encode(shown, BarcodeFormat.CODE_128, width * 3 / 4, height / 3);
        } catch (WriterException e) {
            throw new IllegalArgumentException("no Code 128 barcode for " + shown, e);
        }
        int left = Math.max(0, (width - code.getWidth()) / 2);
        int top = Math.max(0, (height - code.getHeight()) / 2);
        for (int y = 0; y < code.getHeight() && top + y < height; y++) {
            for (int x = 0; x < code.getWidth() && left + x < width; x++) {
                if (code.get(x, y)) nv21[(top + y) * width + left + x] = 0;
            }
        }
        return nv21;
    }
}
