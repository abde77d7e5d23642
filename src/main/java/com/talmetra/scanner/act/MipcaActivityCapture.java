/*
 * Opens the camera in onResume and releases it in onPause. It starts the preview once a surface
 * exists and tries to decode every preview frame. The first decoded frame sets handled and hands
 * the text on, and then the activity finishes.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talmetra.scanner.handler.ScanSucess;

/**
 * 扫一扫：相机预览帧用 zxing 解码，解出的文字交给 ScanSucess 打开对应页面
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceView preview;
	private MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Frames can still arrive after a successful decode; this flag makes sure the text is handed
	 * on only once.
	 */
	private boolean handled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera cannot be had, and the screen
			// then simply closes.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			// When resuming over a surface that already exists, surfaceCreated will not fire
			// again, so it is called by hand to start the preview.
			if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
				surfaceCreated(preview.getHolder());
			}
		} catch (RuntimeException e) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Does nothing while no camera is open; onResume calls this again once it has one.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handled) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			handled = true;
			new ScanSucess(this, result.getText());
			finish();
		} catch (ReaderException e) {
			// 这一帧没有码，等下一帧
		} finally {
			// decodeWithState keeps reader state between calls, so it is reset after every frame,
			// found or not.
			reader.reset();
		}
	}
}
