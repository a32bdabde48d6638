/*
 * Drives the page's scanCode bridge call end to end under Robolectric. Each test runs the scanner
 * activity that the main activity started for a result, and gives it a camera frame, a manual
 * entry, a cancel or a missing camera. It then hands the scanner's result back to the main
 * activity and reads the event the page received. setUp resets the app's statics and grants
 * permissions before launching. It also registers one camera so the scanner's view can open it,
 * and the camera-failure test clears that camera again before calling the bridge.
 */
package com.raltelio.app.android.xuanwuoperator;

import static com.raltelio.app.android.xuanwuoperator.TestSupport.bridge;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.deliverResult;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.pageEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.grantAllPermissions();
        // Without this camera info the scanner cannot open a camera, which is the path
        // cameraThatCannotOpenToastsAndCancels takes by clearing it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        main = TestSupport.launchMain();
    }

    /** The scanner the page's call started. */
    private ZBarActivity startedScanner() {
        return TestSupport.startedBy(main, ZBarActivity.class);
    }

    /** Shows the camera a frame holding the code: its Y plane is the code's image. */
    private static void showCamera(ZBarActivity scanner, BarcodeFormat format, String text) throws Exception {
        // The camera is read from a private field of the scanner view by reflection, so renaming
        // that field breaks every decoding test.
        Camera camera = ReflectionHelpers.getField(scanner.findViewById(R.id.zbarview), "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 320 by 240 matrix encoded below, so the scanner reads
        // the frame with the same width and height it was written with.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        BitMatrix code = new MultiFormatWriter().encode(text, format, 320, 240);
        // A YUV 4:2:0 frame holds 320*240 = 76800 luma bytes plus half as many chroma bytes,
        // 115200 in all. The chroma part stays zero and only the Y plane carries the code.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // Set modules become luma 0 and unset ones 255, so the decoder sees a dark code on
                // a light ground.
                frame[y * 320 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scanner view registered, as a real camera
        // delivery would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private void finishScan(ZBarActivity scanner) {
        // The scanner must already have finished itself; only a finished scanner's result is
        // handed to the main activity.
        assertTrue(scanner.isFinishing());
        deliverResult(main, scanner);
    }

    @Test
    public void scannedQrCodeReachesThePage() throws Exception {
        bridge(main).scanCode();
        ZBarActivity scanner = startedScanner();
        showCamera(scanner, BarcodeFormat.QR_CODE, "XW-0042-QR");
        finishScan(scanner);
        assertEquals("{\"type\":\"ScanCode\",\"scanCode\":\"XW-0042-QR\"}", pageEvent(main));
    }

    @Test
    public void manualInputIsOfferedOnlyWhenAllowedAndItsSerialReachesThePage() {
        bridge(main).scanCode();
        ZBarActivity plain = startedScanner();
        assertEquals(View.GONE, plain.findViewById(R.id.manualInputButton).getVisibility());
        // The first scanner is closed by back so that the second bridge call starts a fresh one.
        plain.onBackPressed();
        finishScan(plain);

        // With true, the scanner shows its manual input button, and the serial confirmed in the
        // dialog becomes the scanCode.
        bridge(main).scanCode(true);
        ZBarActivity scanner = startedScanner();
        View manual = scanner.findViewById(R.id.manualInputButton);
        assertEquals(View.VISIBLE, manual.getVisibility());
        manual.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_sn)).setText("SN12345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_basic_dialog_determine).performClick();
        finishScan(scanner);
        assertEquals("{\"type\":\"ScanCode\",\"scanCode\":\"SN12345678\"}", pageEvent(main));
    }

    @Test
    public void cancelInTheDialogOrBackIsScanCodeCancelled() {
        bridge(main).scanCode(true);
        ZBarActivity scanner = startedScanner();
        scanner.findViewById(R.id.manualInputButton).performClick();
        // Cancel in the manual-input dialog ends the whole scan as cancelled, not just the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_basic_dialog_cancel).performClick();
        finishScan(scanner);
        assertEquals("{\"type\":\"ScanCodeCancelled\"}", pageEvent(main));

        bridge(main).scanCode();
        scanner = startedScanner();
        scanner.onBackPressed();
        // Back finishes with RESULT_CANCELED, which the main activity turns into
        // ScanCodeCancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        finishScan(scanner);
        assertEquals("{\"type\":\"ScanCodeCancelled\"}", pageEvent(main));
    }

    @Test
    public void barCodeButtonDecodesOneDimensionalCodes() throws Exception {
        bridge(main).scanCode();
        ZBarActivity scanner = startedScanner();
        // After the bar-code button the QR frame is not accepted and the scanner keeps running;
        // only the CODE_128 frame finishes it.
        scanner.findViewById(R.id.tv_scan_bar_code).performClick();
        showCamera(scanner, BarcodeFormat.QR_CODE, "NOT-A-BARCODE");
        assertTrue(!scanner.isFinishing());
        showCamera(scanner, BarcodeFormat.CODE_128, "72040001");
        finishScan(scanner);
        assertEquals("{\"type\":\"ScanCode\",\"scanCode\":\"72040001\"}", pageEvent(main));
    }

    @Test
    public void cameraThatCannotOpenToastsAndCancels() {
        // With no camera registered, the scanner shows its toast and finishes as cancelled
        // straight from its start.
        ShadowCamera.clearCameraInfo();
        bridge(main).scanCode();
        ZBarActivity scanner = startedScanner();
        assertEquals("无法打开相机", ShadowToast.getTextOfLatestToast());
        finishScan(scanner);
        assertEquals("{\"type\":\"ScanCodeCancelled\"}", pageEvent(main));
    }
}
