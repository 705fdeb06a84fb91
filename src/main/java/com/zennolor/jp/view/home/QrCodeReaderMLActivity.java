/*
 * Shows a back-camera preview, feeds its frames to an ML Kit barcode scanner, and returns the
 * first scanned text that parses into fields including an SSID to the calling activity. onCreate
 * checks camera permission, then checkServicesAndStart verifies Google Play services before
 * startCamera binds a lifecycle camera controller with an MlKitAnalyzer. Each detected barcode
 * goes through handleScannedText and parseQrContent, and a match ends the activity through
 * finishWithResult with RESULT_OK and the raw text under "QrKey". The Play services dialog, a
 * camera-open failure and a back press all end through finishWithResult(false).
 */
package com.zennolor.jp.view.home;

import androidx.camera.mlkit.vision.MlKitAnalyzer;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.mlkit.vision.barcode.common.Barcode;
import base.BaseActivity;
import androidx.camera.core.CameraSelector;
import androidx.activity.result.contract.ActivityResultContracts;
import app.dialog.CameraAppEvent;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import java.util.Collections;
import app.log.Logger2;
import app.log.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Hashtable;

public class QrCodeReaderMLActivity extends BaseActivity {
  private ActivityResultLauncher<IntentSenderRequest> resultLauncher;
  /**
   * Set while the Play services dialog is up so onResume skips one retry of the service check.
   */
  private boolean errorDialogShown = false;
  private PreviewView previewView = null;
  /**
   * Stays null until startCamera runs, which onResume uses to avoid starting the camera twice.
   */
  private LifecycleCameraController cameraController = null;
  private BarcodeScanner barcodeScanner = null;

  public QrCodeReaderMLActivity() {
    // Registered in the constructor so the launcher exists before the activity starts, as the
    // Activity Result API requires; any result from the Play services resolution flow ends the
    // scan as canceled.
    resultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
      onScannerResult(result);
    });
  }

  /**
   * Runs on the main executor for each analyzed frame; the first barcode whose text parses with an
   * SSID finishes the activity.
   */
  private void processScanResult(BarcodeScanner scanner, MlKitAnalyzer.Result result) {
    Throwable error = result.getThrowable(scanner);
    if (error != null) {
      // A runtime error occurred while processing the image, so stop any
      // further processing and report the error.
      error.printStackTrace();
      return;
    }
    // Each detected barcode's raw value is logged and parsed as a QR payload.
    for (Barcode barcode : result.getValue(scanner)) {
      Logger2.log("QR Code", barcode.getRawValue());
      handleScannedText(barcode.getRawValue());
    }
  }

  private void startCamera() {
    // Restricts detection to a single barcode format; the client is kept in barcodeScanner so
    // onDestroy can close it.
    BarcodeScanner scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
        .setBarcodeFormats(256)
        .build()
    );
    barcodeScanner = scanner;

    // Creates a camera controller bound to this activity's lifecycle.
    cameraController = new LifecycleCameraController(this);
    cameraController.bindToLifecycle(this);
    cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);
    // The analyzer and its result callback both run on the main thread, so handleScannedText and
    // finish are called from the UI thread.
    cameraController.setImageAnalysisAnalyzer(ContextCompat.getMainExecutor(this), new MlKitAnalyzer(
        Collections.singletonList(scanner),
        1,
        ContextCompat.getMainExecutor(this),
        result -> processScanResult(scanner, result)
    ));
    // Skipped when the layout supplied no preview view.
    if (previewView != null) {
      previewView.setController(cameraController);
    }
  }

  private void checkServicesAndStart() {
    int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    Logger2.log(getClass().getSimpleName(), "errorCode = " + errorCode);
    // Only code 0 starts the camera. Codes 1 to 3 show the Play services dialog, whose result
    // returns through resultLauncher and whose cancel finishes as canceled. Any other code posts
    // ON_OPEN_CAMERA_FAILED, which handleEvent turns into a canceled finish.
    switch (errorCode) {
    case 0: {
      startCamera();
      break;
    }
    case 1:
    case 2:
    case 3: {
      GoogleApiAvailability.getInstance().showErrorDialogFragment(this, errorCode, resultLauncher, new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          finishWithResult(false);
        }
      });
      errorDialogShown = true;
      return;
    }
    default: {
      Logger2.log(getClass().getSimpleName(), "開発者サービスが利用できないので終了");
      // Nothing is posted if handler has not been set.
      if (handler != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            sendEvent(CameraAppEvent.ON_OPEN_CAMERA_FAILED, null);
          }
        });
      }
      return;
    }
    }
  }

  /**
   * On success data[0] must be present and becomes the QrKey extra; on failure data is ignored and
   * QrKey is an empty string.
   */
  private void finishWithResult(boolean success, String... data) {
    Bundle bundle = new Bundle();
    bundle.putString("QrKey", success ? data[0] : "");
    Intent intent = new Intent();
    intent.putExtras(bundle);
    setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    finish();
  }

  /**
   * Any non-null result, even a successful resolution, ends the scan as canceled; the code is only
   * logged.
   */
  private void onScannerResult(ActivityResult result) {
    if (result == null) {
      return;
    }
    int resultCode = result.getResultCode();
    Logger2.log(getClass().getSimpleName(), "resultCode = " + resultCode);
    finishWithResult(false);
  }

  /**
   * Returns without finishing when parsing fails or yields no SSID, so scanning continues.
   * Multi-line BASE64 or AES payloads never carry SSID, so they never finish here. On a match the
   * raw text, not the parsed map, is returned.
   */
  public void handleScannedText(String content) {
    Hashtable<String, String> datas = parseQrContent(content);
    if(datas == null) return;
    if(!datas.containsKey("SSID")) return;

    finishWithResult(true, content);
  }

  /**
   * Returns null for null content, content of only newlines, a caught exception, or input without
   * the required fields. String.split drops trailing empty strings, so "SSID:a\n\n" counts as one
   * line and takes the single-line path.
   */
  public Hashtable<String, String> parseQrContent(String content) {
    if (content == null) {
      return null;
    }
    try {
      if (content.split("\n").length == 0) {
        return null;
      }
      // Single-line form: space-separated "SSID:" and "PASS:" fields.
      if (content.split("\n").length == 1) {
        // Example: "SSID:home PASS:secret" gives SSID=home and PW=secret. A double space yields an
        // empty token that stops the loop, so in "SSID:a  PASS:b" the password stays empty.
        String[] strs = content.split(" ");
        String ssid = "";
        String pass = "";
        for (String str : strs) {
          if (str.indexOf("PASS:") == 0 && str.length() > 5) {
            pass = str.substring(5);
          } else if (str.indexOf("SSID:") == 0 && str.length() > 5) {
            ssid = str.substring(5);
          } else if (str.length() == 0) {
            break;
          }
        }
        // PW is always stored, as "" when no PASS: field appears; a missing SSID rejects the
        // content.
        if (ssid.equals("")) {
          return null;
        }

        Hashtable<String, String> datas = new Hashtable<String, String>();
        datas.put("SSID", ssid);
        datas.put("PW", pass);

        return datas;
      } else {
        // Multi-line form: header lines up to the first empty line, then the body.
        int cnt = 0;
        // cnt ends as the count of header lines including the blank separator, which is also the
        // index of the first body line. MV-1 and PLANE are used when MDL: or CRYPT: is absent.
        String mdl = "MV-1";
        String crypt = "PLANE";
        for (String str : content.split("\n")) {
          cnt++;
          if (str.indexOf("MDL: ") == 0 && str.length() > 4) {
            mdl = str.substring(5);
          } else if (str.indexOf("CRYPT: ") == 0 && str.length() > 6) {
            crypt = str.substring(7);
          } else if (str.length() == 0) {
            break;
          }
        }
        // Rejects content with no blank line or nothing after it. Example: "MDL: X\nCRYPT:
        // PLANE\n\nSSID: net\nPW: abc" has five lines and cnt 3, so indices 3 and 4 are read as
        // body.
        if (content.split("\n").length <= cnt) {
          return null;
        }
        Hashtable<String, String> datas = new Hashtable<String, String>();
        datas.put("MDL", mdl);
        datas.put("CRYPT", crypt);
        if (crypt.equalsIgnoreCase("PLANE")) {
          // Every body line is checked and a repeated key overwrites the earlier value; other
          // lines are ignored.
          for (int i = cnt; i < content.split("\n").length; i++) {
            if (content.split("\n")[i].indexOf("SSID: ") == 0) {
              datas.put("SSID", content.split("\n")[i].length() > 5 ? content.split("\n")[i].substring(6) : "");
            } else if (content.split("\n")[i].indexOf("PW: ") == 0) {
              datas.put("PW", content.split("\n")[i].length() > 3 ? content.split("\n")[i].substring(4) : "");
            } else if (content.split("\n")[i].indexOf("PASS: ") == 0) {
              datas.put("PASS", content.split("\n")[i].length() > 5 ? content.split("\n")[i].substring(6) : "");
            } else if (content.split("\n")[i].indexOf("DeviceID: ") == 0) {
              datas.put("DeviceID", content.split("\n")[i].length() > 9 ? content.split("\n")[i].substring(10) : "");
            }
          }
        } else if ((crypt.equalsIgnoreCase("BASE64") || crypt.equalsIgnoreCase("AES")) && content.split("\n").length > cnt) {
          // Only the first body line is kept, undecoded, as BODY; any other CRYPT value yields
          // just MDL and CRYPT.
          datas.put("BODY", content.split("\n")[cnt]);
        }

        return datas;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void handleEvent(CameraAppEvent event) {
    switch (event) {
    case ON_OPEN_CAMERA_FAILED:
      finishWithResult(false);
      break;
    default:
      break;
    }
  }

  @Override
  public void onBackPressed() {
    finishWithResult(false);
  }

  /**
   * Finishes without setResult, so the caller gets the default RESULT_CANCELED with no data,
   * unlike onBackPressed.
   */
  public void onClickBackButton(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    currentActivity = this;
    handler = new Handler();

    setContentView(2131492918);
    previewView = (PreviewView) findViewById(2131296612);

    // カメラへのアクセス許可が必要
    if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, this)) {
      // Request code 17 is matched in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 17);
    } else {
      checkServicesAndStart();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both are null if the camera never started.
    if (cameraController != null) {
      cameraController.unbind();
    }
    if (barcodeScanner != null) {
      barcodeScanner.close();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == 17) {
      // A denial does nothing here; onResume retries only once the permission is held.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        checkServicesAndStart();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // エラーダイアログを表示していない場合はカメラ起動試行
    if (!errorDialogShown && cameraController == null
        && AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, this)) {
      checkServicesAndStart();
    }
    // Cleared after one skipped resume, so a later resume retries the check.
    errorDialogShown = false;
  }
}
