/*
 * Shows a live camera preview and passes any QR codes found in its frames to the hosting activity.
 * onCreate builds a barcode detector whose multi-processor gives each detected code its own
 * tracker. When the detector is operational, onCreate also wraps it in a camera source.
 * onCreateView attaches a surface callback that starts that source once the surface exists and the
 * camera permission is granted. Readiness, errors and decoded values reach the activity only if it
 * implements the listener interface, and onDestroyView stops and releases the source.
 */
package com.zennolor.jp.view.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;

import com.zennolor.jp.R;

import java.io.IOException;

public class CameraPreviewFragment extends Fragment {
	/**
	 * Stays null when the detector was not operational in onCreate, and every use checks for that.
	 */
	private CameraSource cameraController;
	private SurfaceView surfaceView;
	private SurfaceHolder.Callback surfaceCallback;

	/**
	 * The host activity implements this interface; getListener finds it by casting, so an activity
	 * that does not implement it receives no calls.
	 */
	public interface CameraListener {
		public void onCameraReady();

		public void onCameraError(CameraError error);

		public void onQrCodeRead(String code);
	}

	public enum CameraError {
		/** カメラの権限を取得していない場合 */
		NotPermitted,
		/** 読み取り機能が利用できない場合 */
		Unavailable,
	}

	public CameraPreviewFragment() {
		surfaceCallback = new SurfaceCallback();
	}

	/**
	 * The listener is looked up on each call rather than stored, so this returns null when no
	 * activity is attached or the activity lacks the interface; every caller checks for null
	 * first.
	 */
	private CameraListener getListener() {
		if (getActivity() instanceof CameraListener) {
			return (CameraListener) getActivity();
		} else {
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final BarcodeDetector.Builder cb = new BarcodeDetector.Builder(getActivity());
		cb.setBarcodeFormats(256); // QRコード

		final BarcodeDetector cameraSession = cb.build();
		MultiProcessor.Builder<Barcode> builder = new MultiProcessor.Builder<>(new SessionCallbackFactory());

		final MultiProcessor<Barcode> detectListener = builder.build();
		cameraSession.setProcessor(detectListener);

		// When the detector cannot run, cameraController stays null, which makes the surface
		// callback skip starting the camera; the listener gets Unavailable instead.
		if (cameraSession.isOperational()) {
			cameraController =
					new CameraSource.Builder(getActivity(), cameraSession)
							.setAutoFocusEnabled(true)
							.setFacing(0)
							.setRequestedFps(15.0f)
							.build();
		} else {
			if (getListener() != null) {
				getListener().onCameraError(CameraError.Unavailable);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_camera_prev_for_qr, container, false);

		surfaceView = view.findViewById(R.id.cameraSurfaceViewForQr);
		// The camera can only be started on an existing surface, so starting is left to the
		// surface callback rather than done here.
		surfaceView.getHolder().addCallback(surfaceCallback);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (cameraController != null) {
			cameraController.stop();
			cameraController.release();
		}

		// Removes the callback added in onCreateView so the holder stops calling into this
		// fragment.
		surfaceView.getHolder().removeCallback(surfaceCallback);
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			try {
				// Permission is checked each time a surface is created, so a permission granted
				// after the fragment was added is picked up when the surface is next created.
				int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

				if (result != PackageManager.PERMISSION_GRANTED) {
					if (getListener() != null) {
						getListener().onCameraError(CameraError.NotPermitted);
					}
				} else if (cameraController != null) {
					// The listener hears "ready" before start is called, so it is notified even if
					// start then throws an IOException, which is only printed.
					if (getListener() != null) {
						getListener().onCameraReady();
					}

					cameraController.start(surfaceHolder);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}
	}

	/**
	 * The multi-processor calls this for each newly tracked barcode, giving every code its own
	 * tracker instance.
	 */
	private class SessionCallbackFactory implements MultiProcessor.Factory<Barcode> {
		@Override
		public Tracker<Barcode> create(Barcode session) {
			return new SessionCallback();
		}
	}

	private class SessionCallback extends Tracker<Barcode> {
		@Override
		public void onDone() {}

		@Override
		public void onMissing(Detector.Detections<Barcode> sessionWrapper) {}

		/**
		 * onNewItem fires when a code first appears, and onUpdate fires again on later frames
		 * while it stays in view. The listener can therefore receive the same value many times and
		 * must tolerate repeats.
		 */
		@Override
		public void onNewItem(int count, Barcode frame) {
			if (getListener() != null) {
				getListener().onQrCodeRead(frame.rawValue);
			}
		}

		@Override
		public void onUpdate(Detector.Detections<Barcode> sessionWrapper, Barcode session) {
			if (getListener() != null) {
				getListener().onQrCodeRead(session.rawValue);
			}
		}
	}
}
