package com.zennolor.jp.view.liveview;

import app.base.BaseConnectActivity;
import app.renrotro.OptionItem;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.log.AppUtils;
import app.model.ConnectionManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.zennolor.jp.view.liveview.lv_parts.FocusHelper;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonBinding;
import com.zennolor.jp.view.liveview.lv_parts.InfoPanel;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import com.zennolor.jp.view.setting.ExposureMenu;
import java.util.ArrayList;

/**
 * Base for the live view screens. It wires the two side-panel page buttons, the bracket spinner
 * and the forward button of the detail settings to the presenter, which subclasses assign.
 */
public abstract class LiveViewBaseActivity extends BaseConnectActivity {
	private TextView focusModeText;
	protected LiveViewBaseViewModel presenter;
	private ArrayList<ParamItem> menuItems;
	protected InfoPanel attachment;
	protected int currentIndex = 0;
	protected String secondaryMode = "";
	protected int currentIndex2 = 0;
	protected boolean isActive2 = false;
	int firstButtonResId = 2131237861;
	int secondButtonResId = 2131237875;
	int backgroundResId;
	protected FocusHelper liveViewParts;
	protected CameraInfo cameraInfo;
	protected TextView labelText;
	protected Spinner bracketSpinner;
	protected AdapterView.OnItemSelectedListener exposureSelectListener;
	protected View.OnTouchListener exposureTouchListener;
	protected ExposureMenu.ExposureMenuEntries settingItem;
	protected TextView statusText;
	protected boolean dispTypeLocked = false;
	private TextView apertureText;
	private ImageButtonBinding cachedButtonBinding6;

	public enum PanelSlot{
		None,
		First,
		Second
	}

	protected void setupButtons()
	{
		ViewGroup container = (ViewGroup) findViewById(2131296406);
		ImageButton mFocusBtn =  (ImageButton)findViewById(2131296420);
		ImageButton secondIconBtn =  (ImageButton)findViewById(2131296421);
		ImageButton secondpagebtn =  (ImageButton)findViewById(2131296422);
		ImageButton mmFocusBtn =  (ImageButton)findViewById(2131296416);
		ImageButton firstpagebtn =  (ImageButton)findViewById(2131296417);
		ImageButton monitoring_btn = (ImageButton)findViewById(2131296418);
		LinearLayout firstpage = (LinearLayout)findViewById(2131296430);
		ImageButton rightpaneclosebtn=(ImageButton)findViewById(2131296424);
		ImageButton rec_btn = (ImageButton)findViewById(2131296427);

		// The four buttons are hidden only when the histogram is disabled and buttonsVisible is
		// false. If either is on, all four are shown.
		if(!presenter.isHistogramEnabled() && !presenter.buttonsVisible.getValue().booleanValue()) {
			if (firstpagebtn != null) {
				firstpagebtn.setVisibility(View.INVISIBLE);
			}
			if (mFocusBtn != null) {
				mFocusBtn.setVisibility(View.INVISIBLE);
			}
			if (secondpagebtn != null) {
				secondpagebtn.setVisibility(View.INVISIBLE);
			}
			if (rec_btn != null) {
				rec_btn.setVisibility(View.INVISIBLE);
			}
		}
		else
			{
			if (firstpagebtn != null) {
				firstpagebtn.setVisibility(View.VISIBLE);
			}
			if (mFocusBtn != null) {
				mFocusBtn.setVisibility(View.VISIBLE);
			}
			if (secondpagebtn != null) {
				secondpagebtn.setVisibility(View.VISIBLE);
			}
			if (rec_btn != null) {
				rec_btn.setVisibility(View.VISIBLE);
			}
		}


		SecondPanelTouchListener secondPageTouchListener = null;
		if(secondpagebtn != null) {
			secondPageTouchListener =new SecondPanelTouchListener(this,firstpage,container,firstpagebtn,secondIconBtn,rec_btn,rightpaneclosebtn);
			secondpagebtn.setOnTouchListener(secondPageTouchListener);
		}

		if (monitoring_btn != null) {
			FirstPanelTouchListener example1 = null;
			example1 =new FirstPanelTouchListener(this,firstpage,container,firstpagebtn,secondIconBtn,rec_btn,rightpaneclosebtn);
			monitoring_btn.setOnTouchListener(example1);
		}


		// Touch handling for the first page button. ACTION_DOWN only swaps icons as a pressed
		// preview. The slot change or panel close happens on ACTION_UP.
		if (mFocusBtn != null) {
			final ImageButton finalRec_btn = rec_btn;
			final LinearLayout finalFirstpage = firstpage;
			final ImageButton finalSecondpage = secondIconBtn;
			final ImageButton finalFirstpagebtn = firstpagebtn;
			final ImageButton finalRightpaneclosebtn = rightpaneclosebtn;
			mFocusBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Returning true consumes the touch, so nothing below reacts while isF1 holds.
					if (presenter.isF1())
						return  true;
					int action = motionEvent.getAction();
					// Masking drops the pointer index, so pointer actions from multi-touch fall to
					// default and are ignored.
					int actionCode = action & MotionEvent.ACTION_MASK;
					switch (actionCode) {
						case MotionEvent.ACTION_DOWN:
							// These writes go to shared fields that the second button's listener
							// also overwrites. They hold only the icons last applied.
							if (presenter.getFocusType() == PanelSlot.First) {
								firstButtonResId = 2131237868;
								secondButtonResId = 2131237871;
							} else {
								firstButtonResId = 2131237864;
								secondButtonResId = 2131237875;
							}
							if(finalFirstpagebtn!=null){
								finalFirstpagebtn.setImageResource(firstButtonResId);
							}
							if(finalSecondpage!=null){
								finalSecondpage.setImageResource(secondButtonResId);
							}
							break;
						case MotionEvent.ACTION_UP:
							// If the first slot is active, switch to the second slot in place and
							// flip both page flags. Otherwise, tapping the active page closes the
							// panel.
							if (presenter.getFocusType() == PanelSlot.First) {
								presenter.setFocusType(PanelSlot.Second);
								presenter.secondPageFlag.setValue(false);
								presenter.firstPageFlag.setValue(true);
								backgroundResId=2131240029;
								finalFirstpage.setBackgroundResource(backgroundResId);
								firstButtonResId = 2131237863;
								secondButtonResId = 2131237875;
								if(finalFirstpagebtn!=null)
									finalFirstpagebtn.setImageResource(firstButtonResId);
								if(finalSecondpage!=null)
									finalSecondpage.setImageResource(secondButtonResId);
							} else {
								// Both side controls are disabled before the close animation
								// starts, so they cannot act on a panel that is leaving.
								presenter.leftEnabled.setValue(false);
								presenter.rightEnabled.setValue(false);
								presenter.setFocusType(PanelSlot.Second);

								// Padding is cleared first so the container's width and offsets
								// below are measured without it.
								container.setPadding(0, 0, 0, 0);
								Rect rectgle = new Rect();
								Window window = getWindow();
								window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
								// In portrait the slide distance comes from the visible display
								// frame. In landscape it comes from the main view's width, if that
								// view exists.
								int width = rectgle.right-rectgle.left;
								// in landscape the panel slides relative to the menu panel's width
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									final View mainView = findViewById(2131297070);
									if(mainView != null)
										width = mainView.getWidth();
								}
								// The x offset runs from width minus container width up to width.
								// With width 1080 and container 400 it goes from 680 to 1080, a
								// travel of one container width.
								Animation mAnimation = new TranslateAnimation(width - container.getWidth() , width, 0, 0);
								// Fill after is off, so the view drops the transform when the
								// animation ends. Fill before applies the start offset before the
								// first frame.
								mAnimation.setFillAfter(false);
								mAnimation.setFillBefore(true);
								mAnimation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {

										// State is updated only once the slide has finished, so
										// the panel counts as open for the whole 500 ms.
										presenter.setPanelOpen(false);
										presenter.apertureVisible2.setValue(true);
										presenter.gyroOn.setValue(true);
										if(finalRec_btn!=null)
											finalRec_btn.setImageResource(2131237875);
										if(finalRightpaneclosebtn!=null)
											finalRightpaneclosebtn.setImageResource(2131237867);
										// A layout refresh runs only in landscape and only when
										// the presenter reports one is needed.
										if (presenter.isLayoutRefreshNeeded() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											presenter.refreshLayout();
										}


									}
								});
								// The set shares one interpolator. Its 500 ms duration is pushed
								// down to the translate animation.
								AnimationSet as = new AnimationSet(true);
								as.addAnimation(mAnimation);
								as.setDuration(500);
								container.startAnimation(as);
							}
							break;
						default:
							break;
					}
					// Returning false passes every handled event on to the button's own touch
					// handling.
					return false;
				}
			});
		}

		// Mirror of the first page listener with the slots swapped. ACTION_UP on the second slot
		// switches to the first and flips both page flags. From the first slot it closes the
		// panel.
		if (mmFocusBtn != null) {
			final ImageButton finalRec_btn1 = rec_btn;
			final ImageButton finalSecondpage = secondIconBtn;
			final ImageButton finalFirstpagebtn = firstpagebtn;
			final LinearLayout finalFirstpage1 = firstpage;
			final ImageButton finalRightpaneclosebtn1 = rightpaneclosebtn;
			mmFocusBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (presenter.isF1())
						return  true;
					int action = motionEvent.getAction();
					int actionCode = action & MotionEvent.ACTION_MASK;
					switch (actionCode) {
						case MotionEvent.ACTION_DOWN:
							if (presenter.getFocusType() == PanelSlot.Second) {
								firstButtonResId = 2131237863;
								secondButtonResId = 2131237876;
							} else {
								firstButtonResId = 2131237867;
								secondButtonResId = 2131237872;
							}
							if(finalFirstpagebtn!=null){
								finalFirstpagebtn.setImageResource(firstButtonResId);
							}
							if(finalSecondpage!=null){
								finalSecondpage.setImageResource(secondButtonResId);
							}
							break;
						case MotionEvent.ACTION_UP:
							if (presenter.getFocusType() == PanelSlot.Second) {
								presenter.setFocusType(PanelSlot.First);
								presenter.secondPageFlag.setValue(true);
								presenter.firstPageFlag.setValue(false);
								backgroundResId=2131240028;
								finalFirstpage1.setBackgroundResource(backgroundResId);
								firstButtonResId = 2131237867;
								secondButtonResId = 2131237871;
								if(finalFirstpagebtn!=null)
									finalFirstpagebtn.setImageResource(firstButtonResId);
								if(finalSecondpage!=null)
									finalSecondpage.setImageResource(secondButtonResId);
							}
							else
							{
								presenter.rightEnabled.setValue(false);
								presenter.leftEnabled.setValue(false);
								presenter.setFocusType(PanelSlot.First);
								container.setPadding(0, 0, 0, 0);
								Rect rectgle = new Rect();
								Window window = getWindow();
								window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
								int width = rectgle.right-rectgle.left;
								// in landscape the panel slides relative to the menu panel's width
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									final View mainView = findViewById(2131297070);
									if(mainView != null)
										width = mainView.getWidth();
								}
								Animation mAnimation = new TranslateAnimation(width - container.getWidth() , width, 0, 0);
								mAnimation.setFillAfter(false);
								mAnimation.setFillBefore(true);
								mAnimation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {

										presenter.setPanelOpen(false);
										presenter.gyroOn.setValue(true);
										presenter.apertureVisible2.setValue(true);
										if(finalRec_btn1!=null)
											finalRec_btn1.setImageResource(2131237867);
										if(finalRightpaneclosebtn1!=null)
											finalRightpaneclosebtn1.setImageResource(2131237875);
										if (presenter.isLayoutRefreshNeeded() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											presenter.refreshLayout();
										}

									}
								});
								AnimationSet as = new AnimationSet(true);
								as.addAnimation(mAnimation);
								as.setDuration(500);
								container.startAnimation(as);

							}
							break;
						default:
							break;
					}
					return false;
				}
			});
		}
		// Created after all listeners are bound.
		liveViewParts=createFocusHelper();

	}

/**
 * Sets the bracket spinner to the camera's current exposure step value. It falls back to position
 * 0 when that property is missing, disabled or unsupported.
 */
public void refreshItemSpinner() {

	// With no live view handler the selection is left as it was, but the listeners are still
	// rebound.
	if (this.bracketSpinner != null) {
		// listeners stay detached while the stored selection is restored
		this.bracketSpinner.setOnItemSelectedListener(null);
		this.bracketSpinner.setOnTouchListener(null);

		int selectedPos = 0;
		LiveViewControl lvControl = ConnectionManager.getLiveViewHandler(context, this.cameraInfo);
		OptionItem selectedItem;
		if (lvControl != null) {


			selectedItem = lvControl.getDeviceProperty("menu_item_id_exposure3_step");
			if (selectedItem != null && selectedItem.enabled && selectedItem.supported) {
				for (int i = 0; i < this.settingItem.values.length; i++) {
					// Values are matched case-insensitively. The first match wins, and with no
					// match position 0 is used.
					if (this.settingItem.items.get(i).value.equalsIgnoreCase(selectedItem.value)) {
						selectedPos = i;
						break;
					}
				}
			} else {
				selectedPos = 0;
			}

			// Passing false selects without animating.
			this.bracketSpinner.setSelection(selectedPos, false);
		}

		// rebind the spinner listeners
		this.bracketSpinner.setOnItemSelectedListener(this.exposureSelectListener);
		this.bracketSpinner.setOnTouchListener(this.exposureTouchListener);
	}
}

	/**
	 * Shows the value chosen by the frame count, divided by 100. For example, "250" shows as 2.5.
	 */
	protected void updateZoomText( ) {
	switch (this.presenter.getFrameCount()) {
		// Frame counts other than 1 and 3 to 7 leave the text unchanged.
		case 1:
			// "invalid" or non-numeric text is skipped, so the last shown value stays on screen.
			if (this.presenter.getPeakingLabel().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getPeakingLabel()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getPeakingLabel()) / 100;
				// In landscape the status text is used unless the display type is locked. Every
				// other case writes the label.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 3:
			if (this.presenter.getExposureText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getExposureText()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getExposureText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 4:
			if (this.presenter.getZoomValueText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getZoomValueText()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getZoomValueText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 5:
			if (this.presenter.getOverlayText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getOverlayText()))
			{
				break;
			}
			else {
				float rValue = Float.valueOf(this.presenter.getOverlayText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 6:
			if (this.presenter.getTitleText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getTitleText()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getTitleText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 7:
			if (this.presenter.getOverlayLabel().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getOverlayLabel()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getOverlayLabel()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		default:
			break;
	}

}

	@Override
	public void onCameraEvent(CameraAppEvent event, int value) {
		event.ordinal();
		super.onCameraEvent(event, value);
	}

	public void OnClickCancel(View v){
		if(presenter != null){
			presenter.cancel();
		}
	}
	public void OnClickAutoReviewOff(View v){
		if(presenter != null){
			presenter.autoReviewOff();
		}
	}

	/**
	 * Advances one setting, chosen by getSelfTimerSeconds, to its next value and sends the full
	 * set to the presenter. Fields not set keep "invalid" or "" as placeholders.
	 */
	public void OnClickMonoDetailSettingForwardButton(View v){
		String nextShutterSpeed = "invalid";
		String nextAperture ="invalid";
		String nextProgramModeID="";
		String nextISO = "";
		String nextFlash="invalid";
		String fnum="";
		// If the current value is not in the list, the index stays 0, so the next value is the
		// second entry.
		if(this.presenter.getSelfTimerSeconds() == 8) {
			int current = 0;
			for (int i = 0; i < LiveViewOptions.levelNames.length; i++) {
				if (this.presenter.getApertureText().equalsIgnoreCase(LiveViewOptions.levelNames[i])) {
					current = i;
					break;
				}
			}
			// step to the next entry, wrapping to the first after the last one
			int next = current < LiveViewOptions.levelNames.length - 1 ? current + 1 : 0;
			fnum = LiveViewOptions.levelNames[next];
			focusModeText.setText(getNoiseReductionLabel( fnum));
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = fnum;
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();

		}else if (this.presenter.getSelfTimerSeconds() == 7) {
			int current = 0;
			for (int i = 0; i < LiveViewOptions.colorNames.length; i++) {
				if (this.presenter.getShutterSpeedText().equalsIgnoreCase(LiveViewOptions.colorNames[i])) {
					current = i;
					break;
				}
			}
			int next = current < LiveViewOptions.colorNames.length - 1 ? current + 1 : 0;
			fnum = LiveViewOptions.colorNames[next];
			focusModeText.setText(getSafetyFrameLabel( fnum));
			nextShutterSpeed = fnum;
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		} else if (this.presenter.getSelfTimerSeconds() == 0) {
			ArrayList<String> entryList = getPhotoStyleNames();

			// With no entries, nothing is applied at all.
			if (entryList == null || entryList.size() == 0) {
				return;
			}
			// currentIndex2 is kept between calls. If secondaryMode is not in the list, stepping
			// continues from the last stored index.
			for (int i = 0; i < entryList.size(); i++) {
				if (this.secondaryMode.equalsIgnoreCase(entryList.get(i))) {
					this.currentIndex2 = i;
					break;
				}
			}
			// advance to the next entry, wrapping to the first after the last one
			if (this.currentIndex2 == (entryList.size() - 1)) {
				this.currentIndex2 = 0;
			} else {
				this.currentIndex2++;
			}
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture =this.presenter.getApertureText();
			nextProgramModeID= entryList.get(this.currentIndex2);
			nextISO =this.presenter.getIsoText();
		}else if (this.presenter.getSelfTimerSeconds() == 13) {
			int current = 0;
			for (int i = 0; i < LiveViewOptions.autoLevelNames.length; i++) {
				if (this.presenter.getIsoText().equalsIgnoreCase(LiveViewOptions.autoLevelNames[i])) {
					current = i;
					break;
				}
			}
			int next = current < LiveViewOptions.autoLevelNames.length - 1 ? current + 1 : 0;
			fnum = LiveViewOptions.autoLevelNames[next];
			focusModeText.setText(getSensitivityLabel( fnum));
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO= fnum;
		}

		else if (this.presenter.getSelfTimerSeconds() == 14) {
			for (int i = 0; i < LiveViewOptions.levelNames.length; i++) {
				if (this.presenter.getApertureText().equalsIgnoreCase(LiveViewOptions.levelNames[i])) {
					fnum = LiveViewOptions.levelNames[i];
					break;
				}
			}

			nextAperture = this.presenter.getApertureText();
			// "on" in any case becomes "off". Every other value becomes "on".
			nextFlash= this.presenter.getFlashText().equalsIgnoreCase("on")?"off":"on";
			focusModeText.setText(getOnOffLabel(nextFlash));
			nextProgramModeID=this.presenter.getModeName();
		}
		else if (this.presenter.getSelfTimerSeconds() == 15) {
			this.presenter.toggleOverlay();
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		}
		else if (this.presenter.getSelfTimerSeconds() == 17) {
			this.presenter.togglePeaking();
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		}
		else if(this.presenter.getSelfTimerSeconds() == 19){
			this.presenter.toggleTextState();
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		}

		// When none of the branches matched, the placeholders are sent together with the current
		// mode label, scene and white balance.
		if(this.presenter != null){
			this.presenter.applyDetailSettings( nextProgramModeID,this.presenter.getModeLabel(),nextShutterSpeed,nextAperture,this.presenter.getSceneMode(),this.presenter.getSubtitleText(),nextISO,this.presenter.getWhiteBalanceText(),nextFlash);

		}
	}

}
