package app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolor.jp.R;

/**
 * Shows the firmware history page in the activity's WebView (id web_view). The view given by
 * setTitleResource (the loading box) is shown until the page has loaded. A failed load of the
 * page reports WebViewClient's error code to the ErrorCallback (ERROR_CONNECT -6 and
 * ERROR_HOST_LOOKUP -2 mean no connection); a null URL reports ERROR_BAD_URL.
 */
public class FwHistoryLoader {

    public interface ErrorCallback {
        void onError(int errorCode);
    }

    private final Activity activity;
    private final ErrorCallback callback;
    private int loadingViewId = View.NO_ID;
    private boolean failed = false;

    public FwHistoryLoader(Activity activity, ErrorCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Id of the view shown while the page loads. */
    public void setTitleResource(int viewId) {
        loadingViewId = viewId;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setUrl(String url) {
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        if (url == null || webView == null) {
            callback.onError(WebViewClient.ERROR_BAD_URL);
            return;
        }
        failed = false;
        showLoading(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself counts; a missing image or script does not.
                if (request.isForMainFrame() && !failed) {
                    failed = true;
                    showLoading(false);
                    callback.onError(error.getErrorCode());
                }
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                showLoading(false);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    private void showLoading(boolean show) {
        View loading = activity.findViewById(loadingViewId);
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
