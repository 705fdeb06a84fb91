package page;

import com.zennolor.jp.view.play.browser.BrowserPage;

/**
 * Page for items the camera plays back itself and streams over its live view (policy modes
 * "liveview" and "liveview_av_mix").
 */
public class LiveViewBrowserPage extends BrowserPage {
}
