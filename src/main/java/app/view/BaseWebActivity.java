/*
 * Activity base that shows a web page in a WebView while a loading dialog is up. onCreate keeps
 * the screen on, reuses or creates the shared settings view model, and shows the loading dialog
 * only on a fresh start. Subclasses call loadWebPage, which installs clients that dismiss the
 * loading dialog when a page finishes, show a connect error when the main frame fails, and finish
 * the activity when the page closes its window. Saved state from onCreate later stops the error
 * dialog from appearing after a recreation.
 */
package app.view;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.common.CommonDialog;

import com.zennolor.jp.view.setting.RemotePowerController;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base class for camera application activities
 */
public abstract class BaseWebActivity extends BaseConnectActivity {

    /**
     * Picks the connect error variant: 0 shows the help error dialog, and any other value shows
     * the plain connect error. The default is 1.
     */
    protected int connectionMode = 1;
    /**
     * Null on a fresh start and non-null after recreation. When it is non-null, showConnectError
     * only dismisses dialogs.
     */
    private Bundle savedInstanceState = null;
    private RemotePowerController settingsViewModel;
    private WebView webView;

    /**
     * Dismisses every dialog first, so the loading dialog is gone before one error dialog is
     * shown.
     */
    private void showConnectError() {
        DialogManager.dismissAllOnUiThread(this);
        if (savedInstanceState != null) {
            return;
        }

        if (connectionMode == 0) {
            DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_NO_CONNECT_HELP_ERROR,null,
                    new CommonDialog.DialogSetup() {
                        @Override
                        public void setUp() {
                            // Supplies the text resources for this event's dialog through the
                            // setup callback.
                            DialogManager.callSetTextResource(BaseWebActivity.this, CameraAppEvent.ON_NO_CONNECT_HELP_ERROR,
                                    2131297398, 2131690998);
                        }
                    });
        } else {
            DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_NO_CONNECT_ERROR,null,
                    new CommonDialog.DialogSetup() {
                        @Override
                        public void setUp() {
                            DialogManager.callSetTextResource(BaseWebActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR,
                                    2131297398, 2131690996);
                        }
                    });
        }

    }

    /**
     * Request 12 puts a LiveView entry under MoveToOtherKey in the view model's bundle and
     * finishes, but only when a view model exists. Request 10 is consumed with no action. Both
     * return false; every other code goes to the superclass.
     */
    @Override
    protected boolean canHandleRequest(int requestCode) {
        switch (requestCode) {
            case 12: {
                BaseViewModel vm = settingsViewModel;
                if (vm != null) {
                    vm.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                break;
            }
            case 10:
                break;

            default: {
                return super.canHandleRequest(requestCode);
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedState) {

        super.onCreate(savedState);
        // FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        allowScreenSleep = false;
        // Sets the result to OK with an empty intent up front, so every finish path reports
        // RESULT_OK unless a later call changes it.
        setResult(RESULT_OK, new Intent());

        context = this;
        handler = new Handler();

        // The view model is shared through the registry under AppSettingViewModel. A later
        // activity therefore reuses the same instance and only rebinds it to its own context and
        // handler.
        settingsViewModel = (RemotePowerController) ViewModelRegistry.get("AppSettingViewModel");
        if (settingsViewModel == null) {
            settingsViewModel = new RemotePowerController(context, handler);
            settingsViewModel.setContext(context, handler);
            ViewModelRegistry.put("AppSettingViewModel", settingsViewModel);
        } else {
            settingsViewModel.setContext(context, handler);
        }

        this.savedInstanceState = savedState;
        // On recreation the loading dialog is not shown again.
        if (savedState == null) {
            DialogManager.showDialog(this, CameraAppEvent.ON_WEB_LOADING, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // webView is set only once loadWebPage runs, so it is null if no page was ever loaded.
        // clearCache(true) removes disk files as well as the memory cache.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    @Override
    public void onAction(CameraAppEvent event) {
        switch (event) {
            case ON_WEB_LOADING: {
                finish();
                break;
            }
            default:
                super.onAction(event);
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {

        // Returns the shared settings view model, which is null only before onCreate has run.
        return settingsViewModel;
    }

    /**
     * Loads given URL into WebView replacing the current content
     * If URL is null then Activity will be finished
     *
     * @param webView View with set up settings
     * @param url     HTTP URL
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadWebPage(final WebView webView, final String url) {

        // Stored before the null check, so onDestroy still clears this WebView when url is null
        // and the activity finishes.
        this.webView = webView;

        if (url == null) {
            finish();
        } else {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The default handling runs first, before any error dialog is shown.
                    super.onReceivedError(view, request, error);
                    // This callback also fires for failed subresources, not only for the main
                    // page, so only a main-frame failure shows the connect error.
                    if (request.isForMainFrame()) {
                        showConnectError();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // If showConnectError has already run, the loading dialog is gone, so this
                    // check leaves the error dialog on screen.
                    if (DialogManager.isDialogShowing(BaseWebActivity.this, CameraAppEvent.ON_WEB_LOADING)) {
                        DialogManager.dismissAllOnUiThread(BaseWebActivity.this);
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView view) {
                    super.onCloseWindow(view);
                    // Called when page script closes its window, which ends the activity.
                    finish();
                }
            });

            // Gives the WebView focus so the page receives key input.
            webView.requestFocus(View.FOCUS_DOWN);

            // JavaScript is enabled and the clients are set before loadUrl, so the first load
            // already runs with these callbacks in place.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        }
    }
}
