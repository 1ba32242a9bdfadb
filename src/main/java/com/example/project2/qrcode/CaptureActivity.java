/*
 * Scans QR codes from the camera preview. onCreate registers the surface callback, limits the
 * reader to QR_CODE and requests camera permission if needed. The camera opens in onResume or once
 * permission is granted, and preview starts when both camera and surface exist, whichever comes
 * second. Each preview frame goes through decode; the first frame that yields text releases the
 * camera, opens QRScanResultActivity with that text under "result" and finishes this screen.
 * onPause and onDestroy release the camera.
 */
package com.example.project2.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：相机预览，逐帧用 zxing 解码二维码，解出后跳转到结果页
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_CAMERA = 1;

    private Activity activity;
    private CustomTitle customTitle;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks; it tells openCamera whether preview can start now or must wait
     * for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Null whenever no camera is held; openCamera uses this to avoid opening twice, and
     * releaseCamera uses it to skip when nothing is open.
     */
    private Camera camera;
    /**
     * One reader is reused for every frame, and decode resets it after each attempt.
     */
    private MultiFormatReader reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        activity = this;
        initView();
        initData();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setTitleText(getString(R.string.home_scan));
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    private void initData() {
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        // 没有相机权限先申请，授权后在 onRequestPermissionsResult 打开相机
        if (!hasCameraPermission()) {
            // The answer arrives in onRequestPermissionsResult; until permission is granted,
            // onResume does not open the camera.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(activity, getString(R.string.qr_camera_no_permission), Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    // 打开相机并设置预览回调；surface 已就绪时开始预览
    private void openCamera() {
        // onResume and the permission result can both reach here; the guard stops a second
        // Camera.open while one camera is held.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open opens the first back-facing camera and returns null if there is none; a
            // failure to connect throws RuntimeException, caught below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera: " + e.getMessage());
        }
        if (camera == null) {
            Toast.makeText(activity, getString(R.string.qr_camera_open_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Frames are delivered to onPreviewFrame on the thread that opened the camera, here the
        // main thread.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // 相机是横向的，竖屏显示需旋转 90 度
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Covers the case where the camera opened before the surface existed.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        // setDisplayOrientation only rotates the on-screen image, so frames keep the sensor's
        // preview width and height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = decode(reader, data, size.width, size.height);
        if (result != null) {
            // 解出结果：停止预览，跳转结果页
            releaseCamera();
            Intent intent = new Intent(activity, QRScanResultActivity.class);
            intent.putExtra("result", result);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 解码一帧 NV21 预览数据，解不出返回 null
     */
    private static String decode(MultiFormatReader reader, byte[] data, int width, int height) {
        // The source covers the whole frame and reads its first width × height bytes, the Y plane,
        // as grey levels.
        Result result = decode(reader, new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        return result == null ? null : result.getText();
    }

    private static Result decode(MultiFormatReader reader, PlanarYUVLuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Most frames hold no readable code, so this returns null and waits for the next
            // frame.
            return null;
        } finally {
            // Runs on success and failure alike, so no state carries over between frames.
            reader.reset();
        }
    }
}
