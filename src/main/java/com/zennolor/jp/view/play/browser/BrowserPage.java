package com.zennolor.jp.view.play.browser;

/**
 * How one content item is shown when opened; ConnectionManager.createBrowserPage picks the kind
 * from the item's policy mode.
 */
public abstract class BrowserPage {
}
