/*
 * Lets the user pick SD, XQD or CFexpress media and leaves that choice as boolean flags in a view
 * model's bundle rather than in a result intent. onCreate reuses or registers the shared view
 * model, reads any earlier choice from the intent extras, and shows the layout and icon that match
 * the current camera's slot 1 type. It then highlights the chosen medium and starts a camera
 * session. Each click handler sets the three flags, with at most one true, and finishes the
 * activity. Disconnect events also write a flag into the same bundle before finishing.
 */
package com.zennolor.jp.view.play.browser;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.dialog.CameraAppEvent;
import app.store.AppContainer;
import app.store.AppPreferences;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.zennolor.jp.R;

import app.camera.CameraInfo;
import app.renrotro.CameraConfig;
import viewmodel.DeviceSelectViewModel;

/**
 * Device selection activity between SD, XQD and CFexpress cards
 */
public class DeviceSelectActivity extends BaseConnectActivity {

    /** View model */
    private DeviceSelectViewModel viewModel;

    /** Sd card button */
    private ImageButton sdButton;
    /** Xqd card button */
    private ImageButton xqdButton;
    /**
     * CFexpress card button; like the other two, it is looked up in onCreate and only changed
     * through showSelection.
     */
    private ImageButton cfExpressButton;

    /** Select CancelButton */
    public void OnClickCancel(View v) {
        // Cancel clears all three flags, so the bundle shows no medium selected instead of a
        // choice left over from an earlier visit.
        viewModel.getBundle().putBoolean("DeviceSelectXQD", false);
        viewModel.getBundle().putBoolean("DeviceSelectSD", false);
        viewModel.getBundle().putBoolean("DeviceSelectCfExpress", false);
        this.finish();
    }

    /**
     * The highlight is repainted before the flags are written; exactly one flag is true, so a
     * reader of the bundle never sees two media chosen.
     */
    public void OnClickCfExpress(View v) {
        showSelection(3);
        viewModel.getBundle().putBoolean("DeviceSelectXQD", false);
        viewModel.getBundle().putBoolean("DeviceSelectSD", false);
        viewModel.getBundle().putBoolean("DeviceSelectCfExpress", true);
        this.finish();
    }

    /**
     * Same pattern as the CFexpress handler, with only the SD flag set to true.
     */
    public void OnClickSD(View v) {
        showSelection(1);
        viewModel.getBundle().putBoolean("DeviceSelectXQD", false);
        viewModel.getBundle().putBoolean("DeviceSelectSD", true);
        viewModel.getBundle().putBoolean("DeviceSelectCfExpress", false);
        this.finish();
    }

    /**
     * Same pattern, with only the XQD flag set to true.
     */
    public void OnClickXQD(View v) {
        showSelection(2);
        viewModel.getBundle().putBoolean("DeviceSelectXQD", true);
        viewModel.getBundle().putBoolean("DeviceSelectSD", false);
        viewModel.getBundle().putBoolean("DeviceSelectCfExpress", false);
        this.finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the decor view's hit rectangle returns false without being dispatched,
        // so the views never receive it; touches inside go through normal dispatch.
        Rect close = new Rect();
        getWindow().getDecorView().getHitRect(close);
        if (!close.contains((int) ev.getX(), (int) ev.getY())){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);

        AppPreferences.setLastActivityToBrowser(this);

        // アクティビティアクセス用コンテキストとハンドラの取得
        this.context = this;
        this.handler = new Handler();

        // 登録済みのViewModelを再利用する
        viewModel = (DeviceSelectViewModel) ViewModelRegistry.get("DeviceSelectViewModel");
        // The first launch creates and registers the view model. Later launches reuse it, so its
        // bundle lives on between launches. Both branches rebind it to this activity's context and
        // handler.
        if (viewModel == null) {
            viewModel = new DeviceSelectViewModel(this.context, this.handler);
            // コンテキストとイベント受信ハンドラをViewModelにバインド
            viewModel.setContext(this.context, this.handler);
            // ViewModelRegistryに登録
            ViewModelRegistry.put("DeviceSelectViewModel", viewModel);
        } else {
            // コンテキストとイベント受信ハンドラをViewModelにバインド
            viewModel.setContext(this.context, this.handler);
        }

        // インテントの取得
        Intent intent = getIntent();
        // The default is 1 (SD). The extras are checked in the order XQD, SD, CFexpress, and the
        // first true flag wins. For example, extras with only CFexpress true give 3, and missing
        // extras or all-false flags keep 1.
        int stayselect = 1;
        Bundle b = intent.getExtras();
        if (b != null) {
            boolean stayselectType = b.getBoolean("DeviceSelectXQD", false);
            if (stayselectType) {
                stayselect = 2;
            }
            else {
                stayselectType = b.getBoolean("DeviceSelectSD", false);
                if (stayselectType) {
                    stayselect = 1;
                }
                else {	// CfExpress_BEGIN
                    stayselectType = b.getBoolean("DeviceSelectCfExpress", false);
                    if (stayselectType) {
                        stayselect = 3;
                    }
                }	//CfExpress_END
            }
        }

        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        View layout1 = findViewById(R.id.memoryselect2);
        View layout2 = findViewById(R.id.memoryselect3);
        ImageButton mediaButton = (ImageButton) findViewById(R.id.memorySelectImage2);
        // A slot 1 type of 1 shows memoryselect2 with the XQD icon. Types 3 and 4 show
        // memoryselect3 with the CFexpress or CFA icon. Any other type, or a missing camera or
        // config, leaves both layouts as inflated.
        if(cameraInfo != null && cameraInfo.config != null && cameraInfo.config.getSlot1Type() == 1){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.INVISIBLE);
            mediaButton.setImageResource(R.drawable.ic_xqd);
        }
        else if(cameraInfo != null && cameraInfo.config != null && cameraInfo.config.getSlot1Type() == 3){
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.VISIBLE);
            mediaButton = (ImageButton) findViewById(R.id.memorySelectImage3);
            mediaButton.setImageResource(R.drawable.ic_cfexpress);
        }
        else if(cameraInfo != null && cameraInfo.config != null && cameraInfo.config.getSlot1Type() == 4){
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.VISIBLE);
            mediaButton = (ImageButton) findViewById(R.id.memorySelectImage3);
            mediaButton.setImageResource(R.drawable.ic_cfa);
        }

        // All three buttons must be found before showSelection runs, because it sets an image on
        // each of them.
        sdButton = (ImageButton) findViewById(R.id.sdButton);
        xqdButton = (ImageButton) findViewById(R.id.xqdButton);
        cfExpressButton = (ImageButton) findViewById(R.id.cfExpressButton);

        //デフォルト選択
        this.showSelection(stayselect);
        // The session is started last, after the view model, the layouts and the default highlight
        // are in place.
        startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);
    }

    /** Highlights the selected medium: 1 = SD, 2 = XQD, 3 = CFexpress */
    void showSelection(int dlg) {
        // Any value other than 2 or 3 falls through to the SD branch, so both 1 and unexpected
        // values highlight SD. Exactly one button gets the enabled drawable.
        if (dlg == 2) {
            xqdButton.setImageResource(R.drawable.ic_sd_enable);
            sdButton.setImageResource(R.drawable.ic_sd_normal);
            cfExpressButton.setImageResource(R.drawable.ic_sd_normal);
        }else if (dlg == 3){
            xqdButton.setImageResource(R.drawable.ic_sd_normal);
            sdButton.setImageResource(R.drawable.ic_sd_normal);
            cfExpressButton.setImageResource(R.drawable.ic_sd_enable);
        }
        else {
            sdButton.setImageResource(R.drawable.ic_sd_enable);
            xqdButton.setImageResource(R.drawable.ic_sd_normal);
            cfExpressButton.setImageResource(R.drawable.ic_sd_normal);
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        // Returns the shared view model, which is null only before onCreate assigns it.
        return viewModel;
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        // The three disconnect events set DeviceDisconnectedKey in the shared bundle and close the
        // activity. Every other event is handled by the base class.
        switch(event) {
            case ON_DISCONNECT_FINISH:
            case ON_DISCONNECT_NO_FINISH:
            case ON_DISCONNECT_FINISH_WIFI:
                getSessionArgs().getBundle().putBoolean("DeviceDisconnectedKey", true);
                finish();
                break;
            default:
                super.onPositive(event);
                break;
        }
    }

}
