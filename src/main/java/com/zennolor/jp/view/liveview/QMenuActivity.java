/*
 * Runs a quick-settings menu over the live view: a top grid of twelve tab positions, and below it
 * either a strip of option images for list menus or a slider for numeric adjustments. Tabs 0, 2
 * and 8 to 11 read their options from the children of the live-view handler's CameraState,
 * matching menuItemId against fixed ids, while tabs 1 and 3 to 7 read a text value from the
 * presenter, where "invalid" marks that value as unavailable. onCreate picks the layout, wires
 * views and adapters, refreshes the grid icons and installs the tap handlers, and onResume then
 * wires the seek bar and the shutter button. Choosing a tab goes through setMenuIndex, and tapping
 * a strip entry maps the tapped position to an option among the enabled entries and calls
 * selectValue. The SettingChangeHandler callbacks show and dismiss the wait dialog and call
 * refreshMenu after a successful change, while onSettingsRefresh turns presenter.getZoomIndex into
 * a tab, falling back to findActiveMenuIndex when that tab is unavailable.
 */
package com.zennolor.jp.view.liveview;

import app.renrotro.CameraState;
import app.renrotro.MenuCatalog;
import app.renrotro.OptionItem;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.ButtonGridAdapter;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonEx;
import com.zennolor.jp.view.liveview.lv_parts.ImageStripAdapter;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarBinding;
import com.zennolor.jp.view.setting.ExposureMenu;

import app.control.ControlCallback;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds on the live-view activity and uses members that this class does not declare, such as
 * presenter, infoAdapter, statusText, labelText, context, handler and the newPhotoStyle,
 * isVideoMode and isStillMode flags, so those come from the superclass chain.
 */
public class QMenuActivity extends LiveViewLumixActivity {

	/**
	 * Adapter of the bottom strip; loadMenuItems sets its count and enabled flags, and
	 * setMenuIndex hands it the option names and refreshes it.
	 */
	private ImageStripAdapter valueAdapter;
	/**
	 * Created in onCreate with a SettingChangeHandler as its listener; the strip tap handlers and
	 * selectBurstItem build their ExposureMenuEntries from this instance before calling
	 * selectValue.
	 */
	private ExposureMenu exposureMenu;
	/** The alternate quick menu layout (activity_control_menu2); set from the QMenuDispType extra. */
	private boolean isAltDispType = false;
	/**
	 * Holds infoAdapter; a tap on a cell calls setMenuIndex with the cell position, so cell
	 * positions double as tab numbers 0 to 11.
	 */
	private GridView topGrid;
	/**
	 * Holds valueAdapter; in landscape with the main layout its column count and width follow the
	 * number of enabled options.
	 */
	private GridView bottomGrid;
	/**
	 * List tabs make this panel VISIBLE and bottomPanel INVISIBLE; slider tabs do the reverse.
	 * INVISIBLE keeps the hidden panel's space in the layout.
	 */
	private ViewGroup topPanel;
	private ViewGroup bottomPanel;
	/**
	 * normalPanelA/sliderPanelA and normalPanelB/sliderPanelB are toggled as pairs by
	 * setMenuIndex; any of them may be null when the layout lacks the id, so each use is
	 * null-checked.
	 */
	private View normalPanelA;
	private View sliderPanelA;
	private View normalPanelB;
	private View sliderPanelB;
	private TextView titleText;
	/**
	 * Looked up in onResume rather than onCreate, so it stays null until the first resume;
	 * setMenuIndex checks it before rebinding.
	 */
	private SeekBar seekBar;
	/**
	 * The three scale labels under the slider, set by updateLabels to either -5/0/+5 or 0/+5/+10.
	 */
	private TextView valueLow;
	private TextView valueMid;
	private TextView valueHigh;

	/**
	 * Option names of the enabled entries of the last list menu loaded; loadMenuItems replaces it,
	 * and slider tabs leave it as it was, so the strip keeps showing the previous list's names
	 * there.
	 */
	private ArrayList<String> selectedValues;
	/**
	 * Last tab passed to setMenuIndex; onCreate sets it to -1 so the first call counts as a change
	 * of tab and resets the panel pairs.
	 */
	private int currentTab;

	/**
	 * Builds the entries of one menu node, copies their enabled flags into the infoAdapter slot of
	 * the matching tab (0, 2, 9, 10 or 11), and returns true when at least one entry is enabled.
	 * refreshValue uses the result to choose the "_q" or "_q_d" icon; a menu with no entries or
	 * none enabled gives false.
	 */
	private boolean isAnyChecked(CameraState menuItems, String code) {
		// The entries are bound to the object returned by getSettingsManager, not to exposureMenu,
		// because this path only reads flags and never selects a value.
		ExposureMenu.ExposureMenuEntries menuEntries = getSettingsManager().new ExposureMenuEntries(menuItems);
		if (code.equalsIgnoreCase("menu_item_id_ph_sty")) {
			infoAdapter.setEnabled0(menuEntries.enabledFlags);
		} else if (code.equalsIgnoreCase("menu_item_id_whitebalance")) {
			infoAdapter.setEnabled2(menuEntries.enabledFlags);
		} else if (code.equalsIgnoreCase("menu_item_id_asprat")) {
			infoAdapter.setEnabled9(menuEntries.enabledFlags);
		} else if (code.equalsIgnoreCase("menu_item_id_lightmet")) {
			infoAdapter.setEnabled10(menuEntries.enabledFlags);
		} else if (code.equalsIgnoreCase("menu_item_id_v_quality")) {
			infoAdapter.setEnabled11(menuEntries.enabledFlags);
		}
		int checkCount = 0;
		for (int i = 0; i < menuEntries.getCount(); i++) {
			if (menuEntries.enabledFlags.get(i)) {
				checkCount++;
			}
		}
		if (checkCount > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Walks the tabs in order 0 to 11 and returns the first usable one: list tabs need their
	 * device property present with enabledByDefault set, and slider tabs need a presenter text
	 * other than "invalid". Example: if the ph_sty property is missing or disabled and
	 * getPeakingLabel returns "12", the result is 1.
	 */
	private int findActiveMenuIndex() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		// sdk is null when no camera is current; the lookups below need a current camera.
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;

		OptionItem oi = sdk.getDeviceProperty("menu_item_id_ph_sty");
		if (oi != null && oi.enabledByDefault) {
			return 0;
		}
		if (!presenter.getPeakingLabel().equalsIgnoreCase("invalid")) {
			return 1;
		}
		oi = sdk.getDeviceProperty("menu_item_id_whitebalance");
		if (oi != null && oi.enabledByDefault) {
			return 2;
		}
		if (!presenter.getExposureText().equalsIgnoreCase("invalid")) {
			return 3;
		}
		if (!presenter.getZoomValueText().equalsIgnoreCase("invalid")) {
			return 4;
		}
		if (!presenter.getOverlayText().equalsIgnoreCase("invalid")) {
			return 5;
		}
		if (!presenter.getTitleText().equalsIgnoreCase("invalid")) {
			return 6;
		}
		if (!presenter.getOverlayLabel().equalsIgnoreCase("invalid")) {
			return 7;
		}
		// Tab 8 is tested against whichever burst or timer menu getBurstMenuId chose; when it
		// returns the single-shot id no check is made here and the walk moves on to tab 9.
		String menuName = getBurstMenuId();
		if (menuName.equalsIgnoreCase("menu_item_id_burst_1")) {
			oi = sdk.getDeviceProperty("menu_item_id_burst_1");
			if (oi != null && oi.enabledByDefault) {
				return 8;
			}
		} else if (menuName.equalsIgnoreCase("menu_item_id_burst_2")) {
			oi = sdk.getDeviceProperty("menu_item_id_burst_2");
			if (oi != null && oi.enabledByDefault) {
				return 8;
			}
		} else if (menuName.equalsIgnoreCase("menu_item_id_burst")) {
			oi = sdk.getDeviceProperty("menu_item_id_burst");
			if (oi != null && oi.enabledByDefault) {
				return 8;
			}
		} else if (menuName.equalsIgnoreCase("menu_item_id_selftimer")) {
			oi = sdk.getDeviceProperty("menu_item_id_selftimer");
			if (oi != null && oi.enabledByDefault) {
				return 8;
			}
		}
		oi = sdk.getDeviceProperty("menu_item_id_asprat");
		if (oi != null && oi.enabledByDefault) {
			return 9;
		}
		oi = sdk.getDeviceProperty("menu_item_id_lightmet");
		if (oi != null && oi.enabledByDefault) {
			return 10;
		}
		oi = sdk.getDeviceProperty("menu_item_id_v_quality");

		// When no earlier tab qualifies the result is 11, whatever the state of the video-quality
		// property.
		return 11;
	}

	/**
	 * Fills selectedValues with the option names of the enabled entries of the live-view child
	 * whose menuItemId equals menuId, ignoring case, and sets the title and the strip's count and
	 * flags from that menu. If no child matches, the list stays empty and the title and strip
	 * settings are left as they were.
	 */
	private void loadMenuItems(String menuId) {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		// A fresh list on every call, so names from the previously shown tab never mix into this
		// one.
		selectedValues = new ArrayList<String>();

		if (cand != null) {
			// The loop does not stop at a match: with duplicate ids the names of each match
			// accumulate, and the last match sets the title, count and flags.
			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase(menuId)) {
					CameraState menuItems = cand.children.get(i);
					ExposureMenu.ExposureMenuEntries menuEntries = getSettingsManager().new ExposureMenuEntries(menuItems);

					for (int j = 0; j < menuEntries.getCount(); j++) {
						if (menuEntries.enabledFlags.get(j)) {
							selectedValues.add(menuEntries.optionNames[j]);
						}
					}

					titleText.setText(menuEntries.title);
					valueAdapter.setCount(selectedValues.size());
					valueAdapter.setEnabledFlags(menuEntries.enabledFlags);
				}
			}
		}

		// Example: with 4 enabled options on a screen 1920 pixels wide, the strip gets 4 columns
		// and a width of 4 × 192 = 768 pixels.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (!isAltDispType)) {
			bottomGrid.setNumColumns(valueAdapter.getCount());
			setGridWidth(bottomGrid, valueAdapter.getCount());
		}
	}

	/**
	 * Picks the menu shown on tab 8 by priority burst_1, burst_2, burst, then selftimer; each
	 * needs its property present, enabledByDefault and visible. Otherwise the single-shot id is
	 * returned, which setMenuIndex and the strip tap handler treat as having no strip to show.
	 */
	private String getBurstMenuId() {

		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;

		OptionItem oi = sdk.getDeviceProperty("menu_item_id_burst_1");
		if (oi != null && oi.enabledByDefault && oi.visible) {
			return "menu_item_id_burst_1";
		}
		oi = sdk.getDeviceProperty("menu_item_id_burst_2");
		if (oi != null && oi.enabledByDefault && oi.visible) {
			return "menu_item_id_burst_2";
		}
		oi = sdk.getDeviceProperty("menu_item_id_burst");
		if (oi != null && oi.enabledByDefault && oi.visible) {
			return "menu_item_id_burst";
		}
		oi = sdk.getDeviceProperty("menu_item_id_selftimer");
		if (oi != null && oi.enabledByDefault && oi.visible) {
			return "menu_item_id_selftimer";
		}
		return "menu_item_id_1shoot";
	}

	/**
	 * Returns idx unchanged unless the device property for id exists and is not enabledByDefault,
	 * in which case findActiveMenuIndex picks another tab. A missing property keeps idx, e.g. idx
	 * 9 with no asprat property stays 9.
	 */
	private int resolveIndexOrDefault(String id, int idx) {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;
		OptionItem oi = sdk.getDeviceProperty(id);
		if (oi != null && !oi.enabledByDefault) {
			idx = findActiveMenuIndex();
		}
		return idx;
	}

	/**
	 * Maps a position among enabled entries to its index in the full option list, or the entry
	 * count when there is no such entry.
	 */
	private int findOptionIndex(ExposureMenu.ExposureMenuEntries menuEntries, int pos) {
		// Example: flags [true, false, true, true] and pos 1 give 2, since j=0 is enabled position
		// 0 and j=2 is enabled position 1; pos 3 gives 4, the entry count, which callers read as
		// no option.
		int visibleCount = 0;
		for (int j = 0; j < menuEntries.getCount(); j++) {
			if (menuEntries.enabledFlags.get(j)) {
				if (visibleCount == pos) {
					return j;
				}
				visibleCount++;
			}
		}
		return menuEntries.getCount();
	}

	/**
	 * Applies a tap on tab 8: reads the chosen menu from cur.menuCatalog.menusById rather than
	 * from the live-view state, turns the strip position idx into an index in the full option
	 * list, and selects that option's value through exposureMenu, whose listener then reports
	 * progress.
	 */
	private void selectBurstItem(CameraInfo cur, String menuId, int
			idx) {
		if (cur == null)
			return;

		MenuCatalog catalog = cur.menuCatalog;

		if (catalog == null || catalog.menusById == null)
			return;

		CameraState menuItems = catalog.menusById.get(menuId);
		ExposureMenu.ExposureMenuEntries menuEntries = exposureMenu.new ExposureMenuEntries(menuItems);


		// A position at or beyond the entry count is ignored.
		if (idx < menuEntries.getCount()) {
			int hiddenCount = 0;
			int visibleCount = 0;

			// The grid only shows enabled entries, so skip the hidden ones to find the real option
			for (int j = 0; j < menuEntries.getCount(); j++) {

				if (menuEntries.enabledFlags.get(j)) {
					visibleCount++;
				} else {
					hiddenCount++;
				}

				// The loop stops as soon as idx + 1 enabled entries have been seen. hiddenCount then
				// holds only the disabled entries met up to that point.
				if (visibleCount == idx + 1) {
					break;
				}
			}

			// Example: flags [false, true, false, true] and idx 1: j=0 makes hiddenCount 1, j=1
			// makes visibleCount 1, j=2 makes hiddenCount 2, j=3 makes visibleCount 2 and ends the
			// loop, so option 1 + 2 = 3 is selected.
			menuEntries.selectValue(menuEntries.optionValues[idx + hiddenCount]);
		}
	}

	/**
	 * Highlights the strip entry that matches the device's current caption. Plain menus match
	 * optionIds, and the match index j is shifted by the disabled entries before it.
	 */
	private void selectCurrentItem(String menuCode) {

		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;
		// The property's caption holds the device's current value, which the loops below compare
		// with each entry.
		OptionItem oi = sdk.getDeviceProperty(menuCode);

		CameraState cand = sdk.getLiveViewState();

		if (cand != null && oi != null) {
			// Counts the disabled entries seen before the match. Example: flags [true, false,
			// true] with the match at j=2 gives hiddenItemCount 1, so strip position 1 is
			// highlighted.
			int hiddenItemCount = 0;

			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase(menuCode)) {
					CameraState menuItems = cand.children.get(i);
					ExposureMenu.ExposureMenuEntries menuEntries = getSettingsManager().new ExposureMenuEntries(menuItems);

					for (int j = 0; j < menuEntries.getCount(); j++) {

						// When the menu has no optionIds, nothing is highlighted and
						// hiddenItemCount stays 0.
						if (menuEntries.optionIds != null) {
							if (menuEntries.optionIds[j].equalsIgnoreCase(oi.caption)) {
								valueAdapter.selectItem(j - hiddenItemCount);
								// Burst and timer menus also match on modeKeys; selftimer entries
								// whose mode key is "custom" match when their name equals the
								// property name, "_", and the caption.
								break;
							} else if (menuCode.equalsIgnoreCase("menu_item_id_selftimer")
								|| menuCode.equalsIgnoreCase("menu_item_id_burst_1")
								|| menuCode.equalsIgnoreCase("menu_item_id_burst_2")
								|| menuCode.equalsIgnoreCase("menu_item_id_burst")) {

								if (menuEntries.modeKeys[j].equalsIgnoreCase(oi.caption)) {
									valueAdapter.selectItem(j - hiddenItemCount);
									break;
								} else if (menuCode.equalsIgnoreCase("menu_item_id_selftimer")
									&& menuEntries.modeKeys[j].equalsIgnoreCase("custom")) {
									String id = oi.name + "_" + oi.caption;

									if (menuEntries.optionItems.get(j).name.equalsIgnoreCase(id)) {
										valueAdapter.selectItem(j - hiddenItemCount);
										break;
									}
								}
							} else if (menuCode.equalsIgnoreCase("menu_item_id_ph_sty") && oi.caption.startsWith("custom_lut")) {
								if (menuEntries.optionIds[j].startsWith("custom")) {
									if (menuEntries.lutPaths[j].endsWith(oi.caption)) {
										valueAdapter.selectItem(j - hiddenItemCount);
										break;
									}
								}
							}
							// Reached only for entries that did not match, because every match
							// breaks out first, so the count covers only entries before the match.
							if (!menuEntries.enabledFlags.get(j)) {
								hiddenItemCount++;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the tab-8 icon from one burst menu when its property has a caption and is
	 * enabledByDefault: the child whose altKey equals the caption supplies the code, with "_q"
	 * when the property is visible and "_q_d" when not. Each later call that qualifies overwrites
	 * the icon set by an earlier one.
	 */
	private void applyBurstQuality(LiveViewControl sdk, String menuCode) {
		OptionItem oi = sdk.getDeviceProperty(menuCode);
		if (oi != null) {
			if (oi.caption != null && oi.enabledByDefault) {
				CameraState cand = sdk.getLiveViewState();
				if (cand != null) {
					for (int i = 0; i < cand.children.size(); i++) {
						if (cand.children.get(i).menuItemId.equalsIgnoreCase(menuCode)) {
							for (int j = 0; j < cand.children.get(i).children.size(); j++) {
								if (oi.caption.equalsIgnoreCase(cand.children.get(i).children.get(j).altKey)) {
									if (oi.visible) {
										infoAdapter.setImage8(cand.children.get(i).children.get(j).code + "_q");
									} else {
										infoAdapter.setImage8(cand.children.get(i).children.get(j).code + "_q_d");
									}
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sizes a grid to colCount columns of one tenth of the screen width each, with integer
	 * division; e.g. 1080 pixels and 5 columns give 108 × 5 = 540. A grid without an adapter is
	 * left unchanged.
	 */
	private void setGridWidth(GridView gridView, int colCount) {
		View listItem;
		int width = 0;
		int colWidth = 0;
		Adapter adapter = gridView.getAdapter();

		if (adapter == null) {
			return;
		}

		listItem = adapter.getView(0, null, gridView);
		listItem.measure(0, 0);

		// The same tenth of the screen width is used for the top panel height in onCreate, so
		// cells in both grids line up.
		colWidth = context.getResources().getDisplayMetrics().widthPixels / 10;
		width = colWidth * colCount;

		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		layoutParams.width = width;
		gridView.setLayoutParams(layoutParams);
	}

	/**
	 * Single path for switching tabs: resets the panel pairs on a real change, shows the top or
	 * bottom panel and loads that tab's content, then updates the presenter, strip, scale labels
	 * and grid highlight. Positions outside 0 to 11 skip the switch but still run the common tail.
	 */
	private void setMenuIndex(int position) {
		// Only in video or still mode and only on a change of tab: slider A and normal B become
		// visible, and tab 7 may flip both pairs back further down.
		if ((isVideoMode || isStillMode) && position != currentTab) {
			if (sliderPanelA != null && normalPanelA != null) {
				sliderPanelA.setVisibility(View.VISIBLE);
				normalPanelA.setVisibility(View.GONE);
			}
			// The seek bar is rebound after the quality level changes, so its progress and max
			// follow presenter.currentFocusMode and presenter.apertureIndex again.
			presenter.updateQualityLevel(false);
			if (seekBar != null) {
				SeekBarBinding seekBinding = new SeekBarBinding(seekBar);

				presenter.currentFocusMode.bind(seekBinding.progressProperty);
				presenter.apertureIndex.bind(seekBinding.maxProperty);
			}
			if (normalPanelB != null && sliderPanelB != null) {
				normalPanelB.setVisibility(View.VISIBLE);
				sliderPanelB.setVisibility(View.GONE);
			}
		}
		// Recorded before the switch, so even the single-shot early return in case 8 leaves
		// currentTab updated.
		currentTab = position;

		switch (position) {
			case 0:
				topPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.INVISIBLE);
				// loadMenuItems runs first so the strip's count and flags are in place before
				// selectCurrentItem highlights an entry and updateValueLabel writes the status
				// text.
				loadMenuItems("menu_item_id_ph_sty");
				selectCurrentItem("menu_item_id_ph_sty");
				updateValueLabel("menu_item_id_ph_sty");
				break;
			case 1:
				topPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
				// Slider tabs store a fixed number in the presenter: 4 for tab 1, 1 for tab 3, 2
				// for tab 4, 3 for tab 5, 9 for tab 6 and 10 for tab 7. updateSliderValue reads it
				// back and treats 10 specially.
				presenter.setSelfTimerSeconds(4);
				titleText.setText(AppUtils
					.getStringByName("menu_item_id_ph_sty_saturation"));
				// An "invalid" value leaves the slider and its text as they were.
				if (!presenter.getPeakingLabel().equalsIgnoreCase("invalid")) {
					updateSliderValue(presenter.getPeakingLabel(), false);
				}
				break;
			case 2:
				topPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.INVISIBLE);
				loadMenuItems("menu_item_id_whitebalance");
				selectCurrentItem("menu_item_id_whitebalance");
				updateValueLabel("menu_item_id_whitebalance");
				break;
			case 3:
				topPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
				presenter.setSelfTimerSeconds(1);
				titleText.setText(AppUtils
					.getStringByName("menu_item_id_ph_sty_contrast"));
				if (!presenter.getExposureText().equalsIgnoreCase("invalid")) {
					updateSliderValue(presenter.getExposureText(), false);
				}
				break;
			case 4:
				topPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
				presenter.setSelfTimerSeconds(2);
				titleText.setText(AppUtils
					.getStringByName("menu_item_id_ph_sty_highlight"));
				if (!presenter.getZoomValueText().equalsIgnoreCase("invalid")) {
					updateSliderValue(presenter.getZoomValueText(), false);
				}
				break;
			case 5:
				topPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
				presenter.setSelfTimerSeconds(3);
				titleText.setText(AppUtils
					.getStringByName("menu_item_id_ph_sty_shadow"));
				if (!presenter.getOverlayText().equalsIgnoreCase("invalid")) {
					updateSliderValue(presenter.getOverlayText(), false);
				}
				break;
			case 6:
				topPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
				presenter.setSelfTimerSeconds(9);
				titleText.setText(AppUtils
					.getStringByName("menu_item_id_ph_sty_sharpness"));
				if (!presenter.getTitleText().equalsIgnoreCase("invalid")) {
					// zeroOrigin makes the slider start at 0 instead of its middle and shows "0"
					// rather than "±0"; it applies only when assist is enabled and the mode label
					// or name is one of the listed log modes.
					boolean zeroOrigin = false;
					if (presenter.isAssistEnabled()) {
						if (presenter.getModeLabel().equalsIgnoreCase("vlog")
							|| presenter.getModeName().equalsIgnoreCase("vlog")
							|| presenter.getModeLabel().equalsIgnoreCase("vlog_gamma")
							|| presenter.getModeName().equalsIgnoreCase("vlog_gamma")
							|| presenter.getModeLabel().equalsIgnoreCase("arri_logc3")
							|| presenter.getModeName().equalsIgnoreCase("arri_logc3")
							|| (presenter.getModeLabel().equalsIgnoreCase("rt_lut") && presenter
							.getModeName().equalsIgnoreCase("invalid"))) {
							zeroOrigin = true;
						}
					}
					updateSliderValue(presenter.getTitleText(), zeroOrigin);
				}
				break;
			case 7:
				topPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
				presenter.setSelfTimerSeconds(10);
				titleText.setText(AppUtils.getStringByName(
					"menu_item_id_ph_sty_noise_reduction"));
				if (!presenter.getOverlayLabel().equalsIgnoreCase("invalid")) {
					boolean zeroOrigin = false;
					if (presenter.isAssistEnabled()) {
						if (presenter.getModeLabel().equalsIgnoreCase("vlog")
							|| presenter.getModeName().equalsIgnoreCase("vlog")
							|| presenter.getModeLabel().equalsIgnoreCase("vlog_gamma")
							|| presenter.getModeName().equalsIgnoreCase("vlog_gamma")
							|| presenter.getModeLabel().equalsIgnoreCase("arri_logc3")
							|| presenter.getModeName().equalsIgnoreCase("arri_logc3")
							|| (presenter.getModeLabel().equalsIgnoreCase("rt_lut") && presenter
							.getModeName().equalsIgnoreCase("invalid"))) {
							zeroOrigin = true;
							// In video mode tab 7 shows normal panel A and slider panel B, the
							// reverse of the reset at the top of the method, and sets the quality
							// level to true before rebinding the seek bar.
							if (isVideoMode) {
								if (sliderPanelA != null && normalPanelA != null) {
									sliderPanelA.setVisibility(View.GONE);
									normalPanelA.setVisibility(View.VISIBLE);
								}
								presenter.updateQualityLevel(true);
								if (seekBar != null) {
									SeekBarBinding seekBinding = new SeekBarBinding(seekBar);

									presenter.currentFocusMode.bind(seekBinding.progressProperty);
									presenter.apertureIndex.bind(seekBinding.maxProperty);
								}
								if (normalPanelB != null && sliderPanelB != null) {
									normalPanelB.setVisibility(View.GONE);
									sliderPanelB.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					updateSliderValue(presenter.getOverlayLabel(), zeroOrigin);
				}
				break;
			case 8:
				// Tab 8 shows whichever burst or timer menu getBurstMenuId picks; for single shot
				// the method returns before the common tail, so the grid highlight, labels and
				// strip stay as they were.
				String menuName = getBurstMenuId();
				if (menuName.equalsIgnoreCase("menu_item_id_burst_1")
					|| menuName.equalsIgnoreCase("menu_item_id_burst_2")
					|| menuName.equalsIgnoreCase("menu_item_id_burst")
					|| menuName.equalsIgnoreCase("menu_item_id_selftimer")) {
					topPanel.setVisibility(View.VISIBLE);
					bottomPanel.setVisibility(View.INVISIBLE);
					loadMenuItems(menuName);
					selectCurrentItem(menuName);
					updateValueLabel(menuName);
				} else if (menuName.equalsIgnoreCase("menu_item_id_1shoot")) {
					return;
				}
				break;
			case 9:
				topPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.INVISIBLE);
				loadMenuItems("menu_item_id_asprat");
				selectCurrentItem("menu_item_id_asprat");
				updateValueLabel("menu_item_id_asprat");
				break;
			case 10:
				topPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.INVISIBLE);
				loadMenuItems("menu_item_id_lightmet");
				selectCurrentItem("menu_item_id_lightmet");
				updateValueLabel("menu_item_id_lightmet");
				break;
			case 11:
				topPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.INVISIBLE);
				loadMenuItems("menu_item_id_v_quality");
				selectCurrentItem("menu_item_id_v_quality");
				updateValueLabel("menu_item_id_v_quality");
				break;
			default:
				break;
		}
		// Common tail for every tab except single shot; selectedValues is whatever the last list
		// tab loaded.
		presenter.setSelfTimerCount(position);
		valueAdapter.setImageNames(selectedValues);
		updateLabels(position);
		infoAdapter.selectItem(position);
		valueAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a value given in hundredths and moves the slider, which has two steps per unit.
	 * Example "250": text "+2.5", slider (int)(2.5 × 2) = 5, plus 10 without zeroOrigin gives 15.
	 * Example "-300": text "-3", slider -6 + 10 = 4. Non-numeric input changes nothing.
	 */
	private void updateSliderValue(String value2, boolean zero_origin) {
		if (AppUtils.isNumeric(value2)) {
			String showString;
			float value = Float.valueOf(value2);
			int real_value = Integer.valueOf(value2);
			// Whole units are shown without a decimal point, e.g. 300 gives "3", while 250 gives
			// "2.5".
			if (value % 100 == 0) {
				showString = String.valueOf((int) value / 100);
			} else {
				showString = String.valueOf(value / 100);
			}

			if (value == 0) {
				if (zero_origin) {
					showString = String.valueOf(0);
				} else {
					showString = "\u00b1" + 0;
				}
			} else if (value > 0) {
				showString = "+" + showString;
			}
			// The landscape main layout shows the value in statusText; the other layouts use
			// labelText.
			if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (!isAltDispType)) {
				statusText.setText(showString);
			} else {
				labelText.setText(showString);
			}
			int iSliderValue = (int) ((real_value / 100F) * 2);

			if (zero_origin) {
				if (isVideoMode) {
					if (presenter.getSelfTimerSeconds() == 10) {
						// With zeroOrigin in video mode, the number 10 stored for tab 7 shifts the
						// slider two more steps, e.g. 300 gives 6 + 2 = 8.
						iSliderValue = iSliderValue + 2;
					}
				}
				presenter.setZoomStep2(iSliderValue);
			} else {
				// The offset of 10 centres the scale, so -500 maps to 0 and 0 maps to 10.
				presenter.setZoomStep2(iSliderValue + 10);
			}
		}
	}

	/**
	 * Sets icon slot 3, the contrast slider tab, from the matching live-view child's code with
	 * "_q". The loop has no break, so the last match wins, and no "_q_d" variant exists for slider
	 * tabs.
	 */
	private void updateContrastQuality() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager
			.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		if (cand != null) {
			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_ph_sty_contrast")) {
					infoAdapter.setImage3(cand.children.get(i).code + "_q");
				}
			}
		}
	}

	/**
	 * Writes the label of the device's current value for a list menu into statusText. A custom
	 * photo style shows presenter.getSensitivityDbOptions and stops; otherwise each child is
	 * compared by valueKey, then altKey, then the custom name, and later matches overwrite earlier
	 * text. With no match statusText keeps its old text.
	 */
	private void updateValueLabel(String menuCode) {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;

		CameraState candidate = sdk.getLiveViewState();

		if (candidate != null) {
			for (int i = 0; i < candidate.children.size(); i++) {
				if (candidate.children.get(i).menuItemId.equalsIgnoreCase(menuCode)) {
					for (int j = 0; j < candidate.children.get(i).children.size(); j++) {
						OptionItem oi = sdk.getDeviceProperty(menuCode);
						if (oi != null && oi.caption != null) {
							if (menuCode.equalsIgnoreCase("menu_item_id_ph_sty")
								&& oi.caption.startsWith("custom")) {
								statusText.setText(presenter.getSensitivityDbOptions());
								return;
							} else if (oi.caption.equalsIgnoreCase(candidate.children.get(i).children.get(j).valueKey)) {
								statusText.setText(AppUtils
									.getStringByName(candidate.children.get(i).children.get(j).label));
							} else if (oi.caption.equalsIgnoreCase(candidate.children.get(i).children.get(j).altKey)) {
								statusText.setText(AppUtils
									.getStringByName(candidate.children.get(i).children.get(j).label));
							} else if (candidate.children.get(i).children.get(j).altKey != null) {
								if (candidate.children.get(i).children.get(j).altKey.equalsIgnoreCase("custom")) {
									// Custom entries are identified by the property name, an
									// underscore and the caption, compared with the child's
									// menuItemId.
									String custom_name = oi.name + "_" + oi.caption;
									if (custom_name.equalsIgnoreCase(candidate.children.get(i).children.get(j).menuItemId)) {
										statusText.setText(AppUtils
											.getStringByName(candidate.children.get(i).children.get(j).label));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the tab-8 icon from burst_1, burst_2, burst, selftimer and single shot in that order,
	 * so the last one that qualifies decides the icon.
	 */
	private void updateBurstAndTimer() {

		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;

		OptionItem burstCandidate = null;

		applyBurstQuality(sdk, "menu_item_id_burst_1");

		applyBurstQuality(sdk, "menu_item_id_burst_2");

		applyBurstQuality(sdk, "menu_item_id_burst");

		burstCandidate = sdk.getDeviceProperty("menu_item_id_selftimer");
		if (burstCandidate != null) {
			if (burstCandidate.caption != null && burstCandidate.enabledByDefault) {
				CameraState cand = sdk.getLiveViewState();
				if (cand != null) {
					for (int i = 0; i < cand.children.size(); i++) {
						if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_selftimer")) {
							for (int j = 0; j < cand.children.get(i).children.size(); j++) {
								// Self-timer entries are matched by property name plus "_" plus
								// caption against each child's menuItemId, not by altKey as in
								// applyBurstQuality.
								String id = burstCandidate.name + "_" + burstCandidate.caption;
								if (id.equalsIgnoreCase(cand.children.get(i).children.get(j).menuItemId)) {
									if (burstCandidate.visible) {
										infoAdapter.setImage8(cand.children.get(i).children.get(j).code + "_q");
									} else {
										infoAdapter.setImage8(cand.children.get(i).children.get(j).code + "_q_d");
									}
									break;
								}
							}
						}
					}
				}
			}
		}

		burstCandidate = sdk.getDeviceProperty("menu_item_id_1shoot");
		if (burstCandidate != null) {
			if (burstCandidate.enabledByDefault) {
				CameraState cand = sdk.getLiveViewState();
				if (cand != null) {
					for (int i = 0; i < cand.children.size(); i++) {
						if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_1shoot")) {
							if (burstCandidate.visible) {
								// Single shot takes its icon from the menu node itself, since no
								// option list is matched.
								infoAdapter.setImage8(cand.children.get(i).code + "_q");
							} else {
								infoAdapter.setImage8(cand.children.get(i).code + "_q_d");
							}
							break;
						}
					}
				}

				// When single shot is in effect and the presenter reports tab 8, the menu moves to
				// tab 0, because setMenuIndex shows nothing for single shot on tab 8.
				if (presenter.getZoomIndex() == 8) {
					setMenuIndex(0);
				}
			}
		}
	}

	/**
	 * Sets icon slot 4, the highlight slider tab, from the matching child's code with "_q"; the
	 * last match wins.
	 */
	private void updateHighlightQuality() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager
			.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		if (cand != null) {
			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_ph_sty_highlight")) {
					infoAdapter.setImage4(cand.children.get(i).code + "_q");
				}
			}
		}
	}

	/**
	 * Sets icon slot 7, the noise-reduction slider tab, from the matching child's code with "_q";
	 * the last match wins.
	 */
	private void updateNoiseReductionQuality() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		if (cand != null) {
			for (int i = 0; i < cand.children.size(); i++) {

				if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_ph_sty_noise_reduction")) {
					infoAdapter.setImage7(cand.children.get(i).code + "_q");
				}
			}
		}
	}

	/**
	 * Sets icon slot 1, the saturation slider tab, from the matching child's code with "_q"; the
	 * last match wins.
	 */
	private void updateSaturationQuality() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager
			.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		if (cand != null) {
			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_ph_sty_saturation")) {
					infoAdapter.setImage1(cand.children.get(i).code + "_q");
				}
			}
		}
	}

	/**
	 * Sets icon slot 5, the shadow slider tab, from the matching child's code with "_q"; the last
	 * match wins.
	 */
	private void updateShadowQuality() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager
			.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		if (cand != null) {
			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_ph_sty_shadow")) {
					infoAdapter.setImage5(cand.children.get(i).code + "_q");


				}
			}
		}
	}

	/**
	 * Sets icon slot 6, the sharpness slider tab, from the matching child's code with "_q"; the
	 * last match wins.
	 */
	private void updateSharpnessQuality() {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ?
			ConnectionManager.getLiveViewHandler(context, cur) : null;

		CameraState cand = sdk.getLiveViewState();
		if (cand != null) {
			for (int i = 0; i < cand.children.size(); i++) {
				if (cand.children.get(i).menuItemId.equalsIgnoreCase("menu_item_id_ph_sty_sharpness")) {
					infoAdapter.setImage6(cand.children.get(i).code + "_q");
				}
			}
		}
	}

	/**
	 * Sets the icon of one list tab (0, 2, 9, 10 or 11) from the option matching the device's
	 * current caption: "_q" when isAnyChecked finds an enabled entry, "_q_d" otherwise.
	 * isAnyChecked also copies that menu's enabled flags into the grid adapter.
	 */
	private void refreshValue(String menuCode) {
		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		LiveViewControl sdk = cur != null ? ConnectionManager
			.getLiveViewHandler(context, cur) : null;
		// With no current camera this returns after logging a warning, leaving the icon as it was.
		if (sdk == null) {
			Logger2.logWarning("QMenuActivity", "#updateValue: settingSrv == null");
			return;
		}

		OptionItem oi = sdk.getDeviceProperty(menuCode);
		if (oi != null) {
			if (oi.caption != null) {
				CameraState cand = sdk.getLiveViewState();
				if (cand != null) {
					for (int i = 0; i < cand.children.size(); i++) {
						if (cand.children.get(i).menuItemId.equalsIgnoreCase(menuCode)) {
							for (int j = 0; j < cand.children.get(i).children.size(); j++) {
								if (menuCode.equalsIgnoreCase("menu_item_id_ph_sty")) {
									String id = cand.children.get(i).children.get(j).menuItemId;
									String valueKey = cand.children.get(i).children.get(j).valueKey;
									String caption = oi.caption;
									// Photo style also matches entries whose menuItemId ends with
									// the caption, which covers custom styles whose caption is not
									// a valueKey.
									if (valueKey.equalsIgnoreCase(caption) || id.endsWith(caption)) {
										if (isAnyChecked(cand.children.get(i), menuCode)) {
											infoAdapter.setImage0(cand.children.get(i)
												.children.get(j).code + "_q");
										} else {
											infoAdapter.setImage0(cand.children.get(i)
												.children.get(j).code + "_q_d");
										}
										break;
									}
								}
								if (oi.caption.equalsIgnoreCase(cand.children.get(i).children.get(j).valueKey)) {
									if (menuCode.equalsIgnoreCase("menu_item_id_whitebalance")) {
										if (isAnyChecked(cand.children.get(i), menuCode)) {
											infoAdapter.setImage2(cand.children.get(i)
												.children.get(j).code + "_q");
										} else {
											infoAdapter.setImage2(cand.children.get(i)
												.children.get(j).code + "_q_d");
										}
										break;
									} else if (menuCode.equalsIgnoreCase("menu_item_id_asprat")) {
										if (isAnyChecked(cand.children.get(i), menuCode)) {
											infoAdapter.setImage9(cand.children.get(i)
												.children.get(j).code + "_q");
										} else {
											infoAdapter.setImage9(cand.children.get(i)
												.children.get(j).code + "_q_d");
										}
										break;
									} else if (menuCode.equalsIgnoreCase("menu_item_id_lightmet")) {
										if (isAnyChecked(cand.children.get(i), menuCode)) {
											infoAdapter.setImage10(cand.children.get(i)
												.children.get(j).code + "_q");
										} else {
											infoAdapter.setImage10(cand.children.get(i)
												.children.get(j).code + "_q_d");
										}
										break;
									} else if (menuCode.equalsIgnoreCase("menu_item_id_v_quality")) {
										if (isAnyChecked(cand.children.get(i), menuCode)) {
											infoAdapter.setImage11(cand.children.get(i)
												.children.get(j).code + "_q");
										} else {
											infoAdapter.setImage11(cand.children.get(i)
												.children.get(j).code + "_q_d");
										}
										break;
									}
									// The first valueKey match ends the scan for any menu code,
									// including codes without their own branch above.
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Chooses the slider scale labels. In the listed log modes with newPhotoStyle, tab 6 uses
	 * 0/+5/+10, and tab 7 uses 0/+5/+10 unless the layout key is sty10; everything else uses
	 * -5/0/+5. Tabs 6 and 7 also set the presenter's assist flag.
	 */
	private void updateLabels(int position) {
		if (newPhotoStyle && (presenter.getModeLabel().equalsIgnoreCase("vlog") ||
			presenter.getModeName().equalsIgnoreCase("vlog") ||
			presenter.getModeLabel().equalsIgnoreCase("vlog_gamma") ||
			presenter.getModeName().equalsIgnoreCase("vlog_gamma") ||
			presenter.getModeLabel().equalsIgnoreCase("arri_logc3") ||
			presenter.getModeName().equalsIgnoreCase("arri_logc3") ||
			(presenter.getModeLabel().equalsIgnoreCase("rt_lut") && presenter.getModeName()
				.equalsIgnoreCase("invalid")))) {
			if (position == 6) {
				presenter.setAssistFlag(false);
				valueLow.setText("0");
				valueMid.setText("+5");
				valueHigh.setText("+10");
			} else if (position == 7) {
				if (!AppUtils
					.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty10")) {
					// In video mode the low label is not written here and keeps its previous text,
					// and the assist flag is set to true.
					if (isVideoMode) {
						presenter.setAssistFlag(true);
					} else {
						valueLow.setText("0");
						presenter.setAssistFlag(false);
					}
					valueMid.setText("+5");
					valueHigh.setText("+10");
				} else {
					valueLow.setText("-5");
					valueMid.setText("0");
					valueHigh.setText("+5");
				}
			} else {
				valueLow.setText("-5");
				valueMid.setText("0");
				valueHigh.setText("+5");
			}
		} else {
			valueLow.setText("-5");
			valueMid.setText("0");
			valueHigh.setText("+5");
		}
	}

	@Override
	public void OnClickRec(View view) {
		// Logs the tap before the superclass handles it.
		Logger2.logEvent(3158017, "");

		super.OnClickRec(view);
	}

	/**
	 * Refreshes after a setting change: icons of the list tabs and tab 8, the zoom text, then the
	 * status label of the list menu on the current tab. Slider-tab icons are not refreshed here;
	 * onCreate sets them.
	 */
	public void refreshMenu() {
		String menuCode = "menu_item_id_ph_sty";

		String menuName = "";
		refreshValue("menu_item_id_ph_sty");
		refreshValue("menu_item_id_whitebalance");
		refreshValue("menu_item_id_asprat");
		refreshValue("menu_item_id_lightmet");
		refreshValue("menu_item_id_v_quality");

		updateBurstAndTimer();

		int index = presenter.getFrameCount();

		updateZoomText();

		// Uses the same tab numbers as setMenuIndex; slider tabs map to an empty menu code.
		switch (index) {
			case 0:
				menuName = menuCode;
				break;
			case 2:
				menuName = "menu_item_id_whitebalance";
				break;
			case 8:
				menuName = getBurstMenuId();
				break;
			case 9:
				menuName = "menu_item_id_asprat";
				break;
			case 10:
				menuName = "menu_item_id_lightmet";
				break;
			case 11:
				menuName = "menu_item_id_v_quality";
				break;
			default:
				menuName = "";
				break;
		}

		updateValueLabel(menuName);

		infoAdapter.notifyDataSetChanged();
	}

	/**
	 * For request code 4 with RESULT_OK, copies the presenter bundle into the returned data, then
	 * finishes when the result reports a disconnect, a finish request or a busy dialog. The
	 * disconnect and busy flags are also stored in the presenter bundle.
	 */
	@Override
	protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
		super.onCameraActivityResult(requestCode, resultCode, data);

		// The superclass runs first, even when there is no data or presenter.
		if(data == null || presenter == null) { return; }

		switch (requestCode) {
			case 4:
				if (resultCode == Activity.RESULT_OK) {
					Bundle state = data.getExtras();
					if(state == null) {
						return;
					}
					data.putExtras(presenter.getBundle());
					boolean beenDisconnected = state.getBoolean("DeviceDisconnectedKey");
					if (beenDisconnected) {
						presenter.getBundle().putBoolean("DeviceDisconnectedKey", beenDisconnected);
						finish();
					}
					if (state.getBoolean("ControlMenu_Finish")) {
						finish();
					}
					boolean isShowBusy = state.getBoolean("IsShowSubscribeBusyDialog", false);
					if (isShowBusy) {
						presenter.getBundle().putBoolean("IsShowSubscribeBusyDialog", isShowBusy);
						finish();
					}
				}
				break;
		}
	}


	/**
	 * Turns the presenter's zoom index into a tab and shows it. -1 becomes 0, and 0 is always
	 * re-resolved through findActiveMenuIndex, which still returns 0 when photo style is enabled.
	 * Example: index 3 with getExposureText "invalid" falls back to findActiveMenuIndex.
	 */
	@Override
	protected void onSettingsRefresh() {
		if (presenter == null) {
			return;
		}
		int index = presenter.getZoomIndex();
		if (index == -1) {
			index = 0;
		}

		int position;
		if (index == 0) {
			// Slider tabs below keep their index while their presenter text is not "invalid".
			position = findActiveMenuIndex();
		} else if (index == 1) {
			if (!presenter.getPeakingLabel().equalsIgnoreCase("invalid")) {
				position = index;
			} else {
				position = findActiveMenuIndex();
			}
		} else if (index == 2) {
			position = resolveIndexOrDefault("menu_item_id_whitebalance", index);
		} else if (index == 3) {
			if (!presenter.getExposureText().equalsIgnoreCase("invalid")) {
				position = index;
			} else {
				position = findActiveMenuIndex();
			}
		} else if (index == 4) {
			if (!presenter.getZoomValueText().equalsIgnoreCase("invalid")) {
				position = index;
			} else {
				position = findActiveMenuIndex();
			}
		} else if (index == 5) {
			if (!presenter.getOverlayText().equalsIgnoreCase("invalid")) {
				position = index;
			} else {
				position = findActiveMenuIndex();
			}
		} else if (index == 6) {
			if (!presenter.getTitleText().equalsIgnoreCase("invalid")) {
				position = index;
			} else {
				position = findActiveMenuIndex();
			}
		} else if (index == 7) {
			if (!presenter.getOverlayLabel().equalsIgnoreCase("invalid")) {
				position = index;
			} else {
				position = findActiveMenuIndex();
			}
		} else if (index == 9) {
			position = resolveIndexOrDefault("menu_item_id_asprat", index);
		} else if (index == 10) {
			position = resolveIndexOrDefault("menu_item_id_lightmet", index);
		} else if (index == 11) {
			position = resolveIndexOrDefault("menu_item_id_v_quality", index);
		} else if (index == 8) {
			// Tab 8 falls back only when the self-timer property exists and is not
			// enabledByDefault; with no current camera it stays 8.
			CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
			position = index;
			if (cur != null) {
				OptionItem oi = ConnectionManager
					.getLiveViewHandler(context, cur).getDeviceProperty("menu_item_id_selftimer");
				if (oi != null && !oi.enabledByDefault) {
					position = findActiveMenuIndex();
				}
			}
		} else {
			position = index;
		}
		setMenuIndex(position);
	}

	@Override
	protected LiveViewBaseViewModel createPresenter(LiveViewBaseActivity activity, Handler handler,
			ControlCallback controlListener, DeviceService.EventListener eventListener) {
		// Returns the existing presenter field instead of building one, so the superclass gets
		// whatever that field holds at the time of the call.
		return presenter;
	}

	@Override
	protected int getLayoutResId() {
		// onCreate sets isAltDispType before it calls super.onCreate.
		if (isAltDispType) {
			return R.layout.activity_control_menu2;
		} else {
			return R.layout.activity_control_menu;
		}
	}

	/**
	 * Sends a menu-exit notice only when the current camera's config enables it; the activity
	 * finishes either way.
	 */
	@Override
	public void onClickBackButton(View view) {
		if (presenter != null) {
			CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
			if (cur != null &&
				cur.config != null &&
				cur.config.isMenuNotifyEnable()) {
				presenter.sendMenuExit();
			}
		}
		finish();
	}


	/**
	 * Order matters: layout flag and orientation lock first, then super.onCreate, then view
	 * lookups and adapters, style detection, the initial icon refresh, tap listeners and finally
	 * the camera session.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();
		// Without extras the main layout is used; with extras, any display type other than "mode1"
		// (ignoring case), including a missing key read as "", selects the alternate layout.
		if (extras != null) {
			String disptype = extras.getString("QMenuDispType", "");
			if (disptype.equalsIgnoreCase(new String("mode1"))) {
				isAltDispType = false;
			} else {
				isAltDispType = true;
			}
		}

		// Locks the activity to the orientation it was created in, before super.onCreate, so the
		// layout is not recreated on rotation.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);

		exposureMenu = new ExposureMenu(this, handler, new SettingChangeHandler());

		if(presenter != null){
			presenter.bindContext(context, handler);
		}

		if (liveViewSurface != null) {
			liveViewSurface.setTouchMode(false);
			liveViewSurface.setDrawForcus(false);
		}

		titleText = (TextView) findViewById(R.id.title_text);
		topGrid = (GridView) findViewById(R.id.top_grid);

		statusText = (TextView) findViewById(R.id.status_text);
		bottomGrid = (GridView) findViewById(R.id.bottom_grid);
		topPanel = (ViewGroup) findViewById(R.id.top_panel);
		bottomPanel = (ViewGroup) findViewById(R.id.bottom_panel);
		labelText = (TextView) findViewById(R.id.label_text);

		sliderPanelA = findViewById(R.id.slider_panel);
		normalPanelA = findViewById(R.id.normal_panel);
		normalPanelB = findViewById(R.id.right_button);
		sliderPanelB = findViewById(R.id.slider_panel_rec);

		valueLow = (TextView) findViewById(R.id.value_low);
		valueMid = (TextView) findViewById(R.id.value_mid);
		valueHigh = (TextView) findViewById(R.id.value_high);
		// -1 matches no tab, so the first setMenuIndex call counts as a change.
		currentTab = -1;

		// Both grids use the same item layout and share the presenter.
		infoAdapter = new ButtonGridAdapter(this, R.layout.q_menu_grid_item_1, presenter);
		topGrid.setAdapter(infoAdapter);


		valueAdapter = new ImageStripAdapter(this, R.layout.q_menu_grid_item_1, presenter);
		bottomGrid.setAdapter(valueAdapter);

		ImageButton controlButton = ((ImageButton) findViewById(R.id.disp_btn));
		// In landscape some presenter overlays are switched off, and with the main layout the top
		// panel becomes one strip cell tall with 20 pixels of top padding.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			presenter.autoFocusEnabled.setValue(false);
			presenter.levelOn.setValue(false);
			presenter.meteringVisible.setValue(false);

			if (!isAltDispType) {
				ViewGroup.LayoutParams params = topPanel.getLayoutParams();
				int colWidth = context.getResources().getDisplayMetrics().widthPixels / 10;
				params.height = colWidth;
				topPanel.setPadding(0, 20, 0, 0);
				topPanel.setLayoutParams(params);
			}
		}

		if (controlButton != null) {
			controlButton.setVisibility(View.VISIBLE);
		}

		if (!isAltDispType) {
			if (presenter != null) {
				presenter.hideLayoutViews();
			}
		}

		// Marks the presenter bundle so later screens can tell they were reached from this menu.
		presenter.getBundle().putBoolean("FromQMenu", true);

		CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
		if (cur != null) {
			MenuCatalog catalog = cur.menuCatalog;

			if (catalog != null && catalog.rootMenu != null) {
				LiveViewControl sdk = ConnectionManager.getLiveViewHandler(context, cur);
				CameraState cand = sdk.getCurrentState();
				// The scan stops at the first embedded style key it finds. newPhotoStyle is set
				// for any of sty7 to sty13, and sty9 and sty13 also set their own flag.
				for (int i = 0; i < cand.children.size(); i++) {
					if (cand.children != null && cand.children.size() > 0) {
						if (cand.children.get(i).key != null && (
							cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty7") ||
								cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty8") ||
								cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty9") ||
								cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty10") ||
								cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty11") ||
								cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty12") ||
								cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty13"))) {
							newPhotoStyle = true;
							presenter.setRecordingVisible(true);
							if (cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty9")) {
								isVideoMode = true;
								break;
							}
							if (cand.children.get(i).key.equalsIgnoreCase("sp_embeded_ph_sty13")) {
								isStillMode = true;
							}
							break;
						}
					}
				}
			}
		}

		// Initial icons: list tabs first, then tab 8, then the six slider tabs, which refreshMenu
		// does not redo.
		refreshValue("menu_item_id_ph_sty");
		refreshValue("menu_item_id_whitebalance");
		refreshValue("menu_item_id_asprat");
		refreshValue("menu_item_id_lightmet");
		refreshValue("menu_item_id_v_quality");

		updateBurstAndTimer();
		updateSaturationQuality();
		updateContrastQuality();
		updateHighlightQuality();
		updateShadowQuality();
		updateSharpnessQuality();
		updateNoiseReductionQuality();

		topGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Taps are ignored once the activity is finishing or flagged to finish after this
				// menu.
				if (QMenuActivity.this.isFinishing() || QMenuActivity.this.finishAfterQMenu) {
					Logger2.logWarning("QMenuActivity", "Finishing Activity");
					return;
				}
				setMenuIndex(pos);
			}
		});

		bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if (QMenuActivity.this.isFinishing() || QMenuActivity.this.finishAfterQMenu) {
					Logger2.logWarning("QMenuActivity", "Finishing Activity");
					return;
				}
				CameraInfo cur = AppContainer.getCameraState().getCurrentCamera();
				MenuCatalog catalog = cur.menuCatalog;

				int frameCount = presenter.getFrameCount();

				// frameCount identifies the current tab. The strip hides disabled entries, so grid
				// tabs map the tapped position to its option among the enabled entries.
				switch (frameCount) {
					case 0:
						if (catalog != null) {
							if (catalog.menusById != null) {
								CameraState menuItems = catalog.menusById.get("menu_item_id_ph_sty");

								ExposureMenu.ExposureMenuEntries menuEntries = exposureMenu.new ExposureMenuEntries(menuItems);

								// A result equal to the entry count means the tapped position has
								// no enabled option, so the tap selects nothing.
								if (findOptionIndex(menuEntries, pos) < menuEntries.getCount()) {
									menuEntries.selectValue(menuEntries.optionValues[findOptionIndex(menuEntries, pos)]);
								}
							}
						}
						break;
					case 2:
						if (catalog != null) {
							if (catalog.menusById != null) {

								CameraState menuItems = catalog.menusById.get("menu_item_id_whitebalance");

								ExposureMenu.ExposureMenuEntries menuEntries = exposureMenu.new ExposureMenuEntries(menuItems);

								if (findOptionIndex(menuEntries, pos) < menuEntries.getCount()) {
									menuEntries.selectValue(menuEntries.optionValues[findOptionIndex(menuEntries, pos)]);
								}
							}
						}
						break;
					case 8:
						String menuName = getBurstMenuId();
						// Tab 8 routes the tap to the menu getBurstMenuId picks; single shot
						// returns without highlighting.
						if (menuName.equalsIgnoreCase("menu_item_id_burst_1")) {
							selectBurstItem(cur, "menu_item_id_burst_1", pos);
						} else if (menuName.equalsIgnoreCase("menu_item_id_burst_2")) {
							selectBurstItem(cur, "menu_item_id_burst_2", pos);
						} else if (menuName.equalsIgnoreCase("menu_item_id_burst")) {
							selectBurstItem(cur, "menu_item_id_burst", pos);
						} else if (menuName.equalsIgnoreCase("menu_item_id_selftimer")) {
							selectBurstItem(cur, "menu_item_id_selftimer", pos);
						} else if (menuName.equalsIgnoreCase("menu_item_id_1shoot")) {
							return;
						}
						break;
					case 9:
						if (catalog != null) {
							if (catalog.menusById != null) {
								CameraState menuItems = catalog.menusById.get("menu_item_id_asprat");
								ExposureMenu.ExposureMenuEntries menuEntries = exposureMenu.new ExposureMenuEntries(menuItems);

								if (findOptionIndex(menuEntries, pos) < menuEntries.getCount()) {
									menuEntries.selectValue(menuEntries.optionValues[findOptionIndex(menuEntries, pos)]);
								}
							}
						}
						break;
					case 10:
						if (catalog != null) {
							if (catalog.menusById != null) {
								CameraState menuItems = catalog.menusById.get("menu_item_id_lightmet");
								ExposureMenu.ExposureMenuEntries menuEntries = exposureMenu.new ExposureMenuEntries(menuItems);

								if (findOptionIndex(menuEntries, pos) < menuEntries.getCount()) {
									menuEntries.selectValue(menuEntries.optionValues[findOptionIndex(menuEntries, pos)]);
								}
							}
						}
						break;
					case 11:
						if (catalog != null) {
							if (catalog.menusById != null) {
								CameraState menuItems = catalog.menusById.get("menu_item_id_v_quality");
								ExposureMenu.ExposureMenuEntries menuEntries = exposureMenu.new ExposureMenuEntries(menuItems);

								if (findOptionIndex(menuEntries, pos) < menuEntries.getCount()) {
									menuEntries.selectValue(menuEntries.optionValues[findOptionIndex(menuEntries, pos)]);
								}
							}
						}
						break;
					default:
						break;
				}
				// The tapped cell is highlighted at once; icons follow later when
				// onSettingSucceeded calls refreshMenu.
				valueAdapter.selectItem(pos);
			}
		});
		startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
			CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Releases the presenter's views before super.onResume, then wires the seek bar and the
	 * shutter button again on every resume.
	 */
	@Override
	protected void onResume() {
		if(this.presenter != null){
			presenter.releaseViews();
		}
		super.onResume();
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int value, boolean arg2) {
					if (presenter != null) {
						// Only user drags reach setDisplayMode, so progress set through the
						// binding does not echo back.
						if (arg2) {
							presenter.setDisplayMode(value);
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					if (presenter != null) {
						presenter.resetIntValues();
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (presenter != null) {
						// Releasing the slider sends the current mode values to the device in one
						// update.
						presenter.sendModeUpdate(
							presenter.getModeName(),
							presenter.getModeLabel(),
							presenter.getShutterSpeedText(),
							presenter.getApertureText(),
							presenter.getSceneMode(),
							presenter.getSubtitleText(),
							presenter.getIsoText(),
							presenter.getWhiteBalanceText(),
							presenter.getFlashText()
						);
					}
				}
			});


			// Progress follows presenter.currentFocusMode and the maximum follows
			// presenter.apertureIndex.
			SeekBarBinding seekbinding = new SeekBarBinding(seekBar);

			presenter.currentFocusMode.bind(seekbinding.progressProperty);
			presenter.apertureIndex.bind(seekbinding.maxProperty);
		}
		ImageButtonEx imgBtnEx = (ImageButtonEx) findViewById(R.id.afae_btn_ex);
		if (imgBtnEx != null) {
			imgBtnEx.setEnabledChangeListener(
				new ImageButtonEx.EnabledChangeListener() {

					@Override
					public void onEnabledChanged(boolean isEnabled) {
						Logger2.logDebug("QMenuActivity", "OnEnableChange\u3000" + isEnabled);
						// When the button becomes disabled while active in touch-AE or pinpoint
						// mode, active state, interval and AF are all switched off.
						if (!isEnabled) {
							if (isActive) {
								if (presenter.isTouchAeOrPinpoint()) {
									isActive = false;
									presenter.setIntervalActive(false);
									presenter.setAfEnabled(false);
								}
							}
						}
					}
				});


			imgBtnEx.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (presenter == null) {
						return false;
					}
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							onShutterTouchDown();
							break;
						// ACTION_CANCEL falls through to ACTION_UP, so a cancelled touch also ends
						// the shutter press.
						case MotionEvent.ACTION_CANCEL:
							Logger2.logDebug("QMenuActivity", "onTouch:ACTION_CANCEL");
						case MotionEvent.ACTION_UP:
							Logger2.logDebug("QMenuActivity", "onTouch:ACTION_UP");
							onShutterTouchUp();
							break;
						default:
							break;
					}
					// Returning false leaves the event to the button's own handling.
					return false;
				}
			});
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPositive(final CameraAppEvent event) {
		switch (event) {
			case ON_DISCONNECT_FINISH_WIFI:
				Bundle state = getSessionArgs().getBundle();
				state.putBoolean("DeviceDisconnectedKey", true);
				finish();
				break;
			default:
				super.onPositive(event);
				break;
		}
	}

	/**
	 * Receives ExposureMenu's setting callbacks: start shows the wait dialog, success reloads data
	 * and calls refreshMenu, and both success and error dismiss the dialog.
	 */
	private class SettingChangeHandler implements ExposureMenu.SettingChangeListener {

		@Override
		public void onDrumValuesChanged(String menuCode, String value) {

		}


		@Override
		public void onSettingSucceeded() {
			// Only when the presenter's frame count is 0, the photo-style tab, is the photo-style
			// data reloaded, by one of three loaders chosen from the mode flags.
			if (presenter != null && (presenter.getFrameCount() == 0) ) {
				if (photoStyleMode) {
					presenter.loadPhotoStyle();
				} else if (colorPhotoStyle) {
					presenter.loadColorMode();
				} else {
					presenter.loadPhotoStyleDetails();
				}
			}
			refreshMenu();

			DialogManager.dismissDialogOnUiThread((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING);
		}

		@Override
		public void onSettingCommandError(String msg) {

			DialogManager.dismissDialogOnUiThread((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING);
		}

		@Override
		public void onSettingStart() {
			DialogManager.showDialog((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING, null);
		}

		@Override
		public void onSettingCancelled() {
		}
	}
}
