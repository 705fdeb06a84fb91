/*
 * Scans a QR code with the camera and returns it as the activity result. onCreate requests the
 * camera permission if needed, then checkServicesAndShowCamera verifies Google Play services and
 * places a CameraPreviewFragment, which calls back into this activity as its listener. A code is
 * accepted when parseQrPayload finds an SSID in it. finishWithResult then puts the raw text under
 * "QrKey" with RESULT_OK, while errors, cancels and back presses finish with an empty key and
 * RESULT_CANCELED. onResume repeats the check on later resumes unless an error dialog was just
 * shown.
 */
package com.zennolor.jp.view.home;

import com.google.android.gms.common.GoogleApiAvailability;
import app.base.BaseConnectActivity;
import app.dialog.CameraAppEvent;
import app.log.AppUtils;
import app.log.Logger2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.jp.R;

import java.util.Hashtable;

public class QrCodeReaderVisionActivity extends BaseConnectActivity
		implements CameraPreviewFragment.CameraListener {

	/**
	 * Passed to the Play services error dialog; onCameraActivityResult matches it so that this
	 * activity finishes once that dialog's flow returns.
	 */
	private final int cameraRequestCode = 10001;
	/**
	 * Set when the error dialog is shown and cleared at the end of every onResume, so it
	 * suppresses only the resume that follows the dialog.
	 */
	private boolean errorDialogShown = false;
	/**
	 * Counts resumes so the first one, which directly follows onCreate's own check, does not run
	 * the check a second time.
	 */
	private int resumeCount = 0;

	private void checkServicesAndShowCamera() {
		int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		Logger2.debug(getClass().getSimpleName(), "errorCode = " + errorCode);

		// A code of zero means services are available; any other code either shows the recovery
		// dialog or posts an open-camera failure event.
		if (errorCode != 0) {
            if (errorCode == 1
                    || errorCode == 2
                    || errorCode == 3) { //Google Play Servicesの導入・更新・有効化で回復できる場合
                //Google Play Services更新ダイアログを表示
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, errorCode, cameraRequestCode, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishWithResult(false);
                    }
                });
                errorDialogShown = true;
            } else {
                //開発者サービスが利用できない場合（アップデートでも回復しない場合）
                Logger2.debug(getClass().getSimpleName(), "開発者サービスが利用できないので終了");
                if (handler != null) {
                    handler
							.post(
									new Runnable() {
										@Override
										public void run() {
											sendEvent(CameraAppEvent.ON_OPEN_CAMERA_FAILED, null);
										}
									})
							;
				}
			}
		} else {
			// Replacing rather than adding means a repeat call from onResume or from the
			// permission result swaps in a fresh preview instead of stacking a second one.
			FragmentTransaction fragmentT = getSupportFragmentManager().beginTransaction();
			Fragment cameraPreviewFragment = new CameraPreviewFragment();
			fragmentT.replace(R.id.CAM_PREVIEW, cameraPreviewFragment); //カメラ画像プレビューへの登録を行う
			fragmentT.commit();
		}
	}

	/**
	 * qrCode is read only when result is true, so a true call must pass at least one code; a false
	 * call always sends an empty key. Example: finishWithResult(true, "SSID:abc") returns
	 * RESULT_OK with QrKey "SSID:abc".
	 */
	private void finishWithResult(boolean result, String... qrCode) {
		String qrKey;

		if (result) {
			qrKey = qrCode[0];
		} else {
			qrKey = "";
		}
		Bundle valueMap = new Bundle();
		valueMap.putString("QrKey", qrKey);
		Intent intent = new Intent();
		intent.putExtras(valueMap);
		//これでQRコードを読み取ったかどうかをBACKボタンと区別できる
		setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the Play services dialog, whether it succeeded or not, ends this
		// activity as cancelled.
		if (requestCode == cameraRequestCode) {
			Logger2.debug(getClass().getSimpleName(), "resultCode = " + resultCode);
			finishWithResult(false);
		} else {
			super.onCameraActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCameraReady() {
	}

	@Override
	public void onCameraError(CameraPreviewFragment.CameraError error) {
		// Both error kinds lead to the same cancelled finish below; the cases themselves do
		// nothing.
		switch (error) {
			case NotPermitted: {
				break;
			}
			case Unavailable: {
				break;
			}
		}

		finishWithResult(false);
	}

	@Override
	public void onBackPressed() {
		finishWithResult(false);
	}

	/**
	 * Unlike onBackPressed, this finishes without calling setResult, so no QrKey extra is
	 * returned.
	 */
	public void onClickBackButton(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler();

		setContentView(R.layout.activity_camera_for_qr);

		// When the permission is missing, the service check waits for onRequestPermissionsResult
		// with request code 17.
		if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, this)) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 17);
			return;
		}

		checkServicesAndShowCamera();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The check runs whatever the grant outcome. If services are available and the permission
		// was denied, the fragment's own check reports NotPermitted and the activity finishes.
		if (requestCode == 17) {
			checkServicesAndShowCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (resumeCount++ > 0) {
			//エラーダイアログ表示直後のonResumeでは本処理は行わない。
			if (!errorDialogShown) {
				checkServicesAndShowCamera();
			}
		}
		errorDialogShown = false;
	}

	/** QRコード読み取り時に呼び出されるメソッド */
	@Override
	public void onQrCodeRead(String code) {
		// SSIDを含むQRコードを読み取ったら結果をセットし、カメラを終了する
		Hashtable<String, String> parseQR = parseQrPayload(code);
		// Codes without an SSID are ignored and scanning continues; this includes BASE64 and AES
		// payloads, which yield only MDL, CRYPT and BODY.
		if (parseQR != null && parseQR.containsKey("SSID")) {
			finishWithResult(true, code);
		}
	}

	/**
	 * Camera系のイベントが発生した場合のイベントを処理する.
	 * @param event イベント
	 */
	@Override
	public void onPositive(CameraAppEvent event) {
		switch (event) {
			// Camera起動失敗
			case ON_OPEN_CAMERA_FAILED: {
				finishWithResult(false);
				break;
			}
		}
	}

	/** QRコードのパース. */
	public Hashtable<String, String> parseQrPayload(String payload) {
		Hashtable<String, String> qrParseData;

		if (payload == null) {
			return null;
		}

		String[] payloadChunks;
		try {
			// In a single-line code such as "SSID:home PASS:secret", splitting on spaces gives
			// SSID "home" and PW "secret". A chunk of five characters or fewer leaves its value
			// empty. An empty chunk, produced by a double space, stops the scan.
			payloadChunks = payload.split("\n");

			// Reached when the payload holds only newlines, since split drops trailing empty
			// strings.
			if (payloadChunks.length == 0) {
				return null;
			}

			if (payloadChunks.length == 1) {
				// 1行だけの場合
				// 空白区切りの "SSID:" と "PASS:" を読み取る
				String ssid = "";
				String ssidPass = "";
				String[] statements = payload.split(" ");
				for (String statement : statements) {
					if ((statement.indexOf("PASS:")) == 0) {
						if (statement.length() > 5) {
							ssidPass = statement.substring(5);
						}
					} else if ((statement.indexOf("SSID:")) == 0) {
						if (statement.length() > 5) {
							ssid = statement.substring(5);
						}
					} else if ((statement.length()) == 0) {
						break;
					}
				}
				// An empty SSID returns null even if a password was found, while a missing PASS:
				// just gives PW "".
				if (ssid.equals("")) {
					return null;
				}

				qrParseData = new Hashtable<>();
				qrParseData.put("SSID", ssid);
				qrParseData.put("PW", ssidPass);
				return qrParseData;
			}

			/////////////////
			// ２行以上の場合
			// 空行までがヘッダ（MDL: / CRYPT:）、その後に本文が続く
			// PLANEの場合の本文: SSID: / PW: / PASS: / DeviceID:
			// BASE64, AESの場合の本文: 暗号化されたデータ1行

			String model = "MV-1"; // デフォルトMV-1
			String encOption = "PLANE"; // default PLANE
			int current = 0;

			// Each line is counted before it is tested, so after the blank separator current
			// indexes the first body line. Example: "MDL: X\nCRYPT: PLANE\n\nSSID: net" stops at
			// the third line with current 3, and the body starts at payloadChunks[3].
			for (String statement : payloadChunks) {
				++current;
				if ((statement.indexOf("MDL: ")) == 0) {
					if (statement.length() > 4) {
						model = statement.substring(5);
					}
				} else if ((statement.indexOf("CRYPT: ")) == 0) {
					if (statement.length() > 6) {
						encOption = statement.substring(7);
					}
				}
				// 空行でヘッダ終了
				else if ((statement.length()) == 0) {
					break;
				}
			}

			// A blank line found here can never be the last element, because split drops trailing
			// empties. So this is reached only when the header has no blank line and current ran
			// to the end.
			if (payloadChunks.length <= current) {
				return null;
			}

			qrParseData = new Hashtable<>();
			qrParseData.put("MDL", model);
			qrParseData.put("CRYPT", encOption);
			// Each body prefix ends in one space and the value starts after it, so "DeviceID: 42"
			// stores "42". A later duplicate overwrites an earlier one, unknown lines are skipped,
			// and PW and PASS are kept as separate keys.
			if (encOption.equalsIgnoreCase("PLANE")) {
				while (current < payloadChunks.length) {
					if ((payloadChunks[current].indexOf("SSID: ")) == 0) {
						String value =
								(payloadChunks[current].length() > 5)
										? payloadChunks[current].substring(6)
										: "";
						qrParseData.put("SSID", value);
					} else if ((payloadChunks[current].indexOf("PW: ")) == 0) {
						String value =
								(payloadChunks[current].length() > 3)
										? payloadChunks[current].substring(4)
										: "";
						qrParseData.put("PW", value);
					} else if ((payloadChunks[current].indexOf("PASS: ")) == 0) {
						String value =
								(payloadChunks[current].length() > 5)
										? payloadChunks[current].substring(6)
										: "";
						qrParseData.put("PASS", value);
					} else if ((payloadChunks[current].indexOf("DeviceID: ")) == 0) {
						String value =
								(payloadChunks[current].length() > 9)
										? payloadChunks[current].substring(10)
										: "";
						qrParseData.put("DeviceID", value);
					}
					++current;
				}
			} else if (encOption.equalsIgnoreCase("BASE64")
					|| encOption.equalsIgnoreCase("AES")) {
				if (payloadChunks.length > current) {
					qrParseData.put("BODY", payloadChunks[current]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return qrParseData;
	}
}
