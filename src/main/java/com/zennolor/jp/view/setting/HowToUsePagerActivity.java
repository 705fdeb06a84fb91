/*
 * Shows the numbered pages of one how-to topic, each page a string paired with an image, picked by
 * the int extra through HowToUseType.fromCode. The page index is the screen's only state: the Next
 * and Prev handlers change it, and showPage then redraws the text, the image and the indicator
 * from it. The back key goes through the same Prev path, so it steps back a page before it closes
 * the screen.
 */
package com.zennolor.jp.view.setting;

import app.base.BaseViewModel;

import com.zennolor.jp.R;
import com.zennolor.jp.view.home.hm_parts.PageIndicator;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * How-to pages of one topic, opened by HowToUseGuideActivity (request 30) with the
 * "HowToUseType" extra. Next and Prev walk the pages; Next on the last page, or Prev on the first,
 * closes the screen.
 */
public class HowToUsePagerActivity extends SettingBaseActivity {

	/** Topic of the pages; code is the value of the "HowToUseType" extra. */
	public enum HowToUseType {
		/**
		 * Each constant's texts and images are parallel arrays indexed by page, so both must have
		 * the same length; the page count is taken from texts alone.
		 */
		TYPE_AUTO_WIRELESS(0, R.string.howto_auto_wireless,
				new int[] {R.string.howto_auto_wireless_1, R.string.howto_auto_wireless_2},
				new int[] {R.drawable.bg_howtouse_search_page1, R.drawable.bg_howtouse_search_page3_camera}),
		TYPE_IMAGE_TRANSFER(1, R.string.howto_image_transfer,
				new int[] {R.string.howto_image_transfer_1, R.string.howto_image_transfer_2},
				new int[] {R.drawable.bg_howtouse_search_page2_camera, R.drawable.bg_howtouse_search_page3_camera}),
		/**
		 * A topic with a single page closes on both Next and Prev, because page 0 is both the
		 * first and the last page.
		 */
		TYPE_HIGHSPEED_TRANSFER(2, R.string.howto_highspeed_transfer,
				new int[] {R.string.howto_highspeed_transfer_1},
				new int[] {R.drawable.bg_howtouse_search_page2_camera}),
		TYPE_REMOTE_CAMERA(3, R.string.howto_remote_camera,
				new int[] {R.string.howto_remote_camera_1, R.string.howto_remote_camera_2},
				new int[] {R.drawable.bg_howtouse_search_page1, R.drawable.bg_howtouse_search_page2_camera}),
		TYPE_COLLECT_PICTURE(4, R.string.howto_collect_picture,
				new int[] {R.string.howto_collect_picture_1, R.string.howto_collect_picture_2},
				new int[] {R.drawable.bg_howtouse_search_page2_camera, R.drawable.bg_howtouse_search_page3_camera});

		public final int code;
		final int title;
		final int[] texts;
		final int[] images;

		HowToUseType(int code, int title, int[] texts, int[] images) {
			this.code = code;
			this.title = title;
			this.texts = texts;
			this.images = images;
		}

		public static HowToUseType fromCode(int code) {
			for (HowToUseType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			// An unknown code falls back to the first topic instead of returning null, so code 7
			// shows the auto-wireless pages.
			return TYPE_AUTO_WIRELESS;
		}
	}

	/**
	 * These start values hold until onCreate reads the extra, and page always starts at the first
	 * page.
	 */
	private HowToUseType type = HowToUseType.TYPE_AUTO_WIRELESS;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_use_pager);

		// A missing extra defaults to code 0, the same topic that fromCode falls back to.
		type = HowToUseType.fromCode(getIntent().getIntExtra("HowToUseType", HowToUseType.TYPE_AUTO_WIRELESS.code));
		((TextView) findViewById(R.id.howto_title)).setText(type.title);
		((PageIndicator) findViewById(R.id.page_indicator)).setPageNum(type.texts.length);
		showPage();
	}

	/**
	 * Reads type.texts[page] and type.images[page]; OnClickNext and OnClickPrev keep page within 0
	 * to texts.length - 1, so neither lookup can go out of range.
	 */
	private void showPage() {
		((TextView) findViewById(R.id.howto_text)).setText(type.texts[page]);
		((ImageView) findViewById(R.id.howto_img)).setImageResource(type.images[page]);
		((PageIndicator) findViewById(R.id.page_indicator)).setPosition(page);
	}

	public void OnClickNext(View view) {
		// With two pages: on page 0, 0 + 1 >= 2 is false, so page becomes 1; on page 1, 2 >= 2 is
		// true, so the screen closes.
		if (page + 1 >= type.texts.length) {
			finish();
			return;
		}
		page++;
		showPage();
	}

	public void OnClickPrev(View view) {
		if (page == 0) {
			finish();
			return;
		}
		page--;
		showPage();
	}

	public void onClickBackButton(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Passing null is fine because OnClickPrev never reads its view.
		OnClickPrev(null);
	}

	@Override
	protected BaseViewModel getSessionArgs() {
		return settingViewModel;
	}
}
