package com.zennolor.jp.view.liveview;

import app.base.BaseConnectActivity;
import app.log.AppUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonBinding;
import com.zennolor.jp.view.liveview.lv_parts.InfoPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewItemBinder;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.ProgressBarBinding;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarBinding;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewGroupBinding;

/**
 * Base for live view screens. Subclasses assign presenter and the optional parts (surface,
 * extension binder, info panel, listener) and set the content view before calling bindViews.
 */
public abstract class LiveViewBaseActivity extends BaseConnectActivity {
	
	/**
	 * Optional. When null, bindViews skips only the surface observers.
	 */
	protected LiveViewLumixSurface liveViewSurface;
	
	/**
	 * bindViews does nothing while this is null.
	 */
	protected LiveViewBaseViewModel presenter;
	
	protected int currentIndex2 = 0;
	
	/**
	 * Optional. When set, it is bound to this activity and the presenter after the surface wiring
	 * and before the individual views.
	 */
	protected InfoPanel attachment;
	
	protected LiveViewListener callback;
	
	protected boolean colorPhotoStyle = false;
	
	/**
	 * Optional. When set, it is bound before the info panel and before the individual views.
	 */
	protected LiveViewItemBinder extensionBinder;

	/**
	 * The six cached bindings are assigned in bindViews only when their buttons exist in the
	 * layout; otherwise they stay null.
	 */
	private ImageButtonBinding cachedButtonBinding1;

	private ImageButtonBinding cachedButtonBinding2;

	private ImageButtonBinding cachedButtonBinding3;

	private ImageButtonBinding cachedButtonBinding4;

	private ImageButtonBinding cachedButtonBinding5;

	private ImageButtonBinding cachedButtonBinding6;

	// Binds the live view surface and the on-screen controls to the presenter's observable state.
	protected void bindViews() {
	 	// With no presenter the whole method does nothing, including the picture listener
	 	// attachment and the state calls further down. Every lookup below resolves against the
	 	// current content view, so that view must be set first. Views missing from the layout are
	 	// skipped one by one.
	 	if(presenter != null) {
	 		presenter.attachPictureListener(context, handler, callback);
		    // Without a surface only the surface observers are skipped. The extension binder, the
		    // info panel and every view binding below still run.
		    if(liveViewSurface != null) {
		    	liveViewSurface.setSurfaceListener(presenter.getSurfaceListener());
		    	presenter.surfaceFlagA.bind(liveViewSurface.flagObserver, true);
		    	presenter.cameraEvent.addObserver(liveViewSurface.cameraEventObserver);
		    	presenter.surfaceBindingX.addObserver(liveViewSurface.bindingXObserver);
		    	presenter.surfaceBindingY.addObserver(liveViewSurface.bindingYObserver);
		    	presenter.surfaceBindingZ.addObserver(liveViewSurface.bindingZObserver);
		    	presenter.surfaceFrameState.addObserver(liveViewSurface.frameStateObserver);
		    	// Turns on overlay, frame and guide on the current mode object before the surface
		    	// starts observing cameraMode. When cameraMode holds null, nothing is enabled
		    	// here, but the observer below is still registered.
		    	if(presenter.cameraMode.getValue() != null) {
		    		presenter.cameraMode.getValue().setOverlayEnabled(true);
		    		presenter.cameraMode.getValue().setFrameEnabled(true);
		    		presenter.cameraMode.getValue().setGuideEnabled(true);
		    	}
		    	presenter.cameraMode.addObserver(liveViewSurface.cameraModeObserver);
		    	presenter.surfaceGuideState.addObserver(liveViewSurface.guideStateObserver);
		    	presenter.surfaceGaugeState.addObserver(liveViewSurface.gaugeStateObserver);
		    	presenter.surfaceMarkerState.addObserver(liveViewSurface.markerStateObserver);
		    	presenter.surfaceOverlayState.addObserver(liveViewSurface.overlayStateObserver);
		    	presenter.surfaceAreaState.addObserver(liveViewSurface.areaStateObserver);
		    	presenter.surfaceFocusState.addObserver(liveViewSurface.focusStateObserver);
		    	presenter.surfaceTouchState.addObserver(liveViewSurface.touchStateObserver);
		    	presenter.surfaceZoomState.addObserver(liveViewSurface.zoomStateObserver);
		    	presenter.surfaceModeState.addObserver(liveViewSurface.modeStateObserver);
		    	presenter.surfaceDisplayState.addObserver(liveViewSurface.displayStateObserver);
		    	presenter.surfaceRotationState.addObserver(liveViewSurface.rotationStateObserver);
		    	presenter.surfaceScaleState.addObserver(liveViewSurface.scaleStateObserver);
		    	presenter.surfaceOffsetState.addObserver(liveViewSurface.offsetStateObserver);
		    }
	 		// Runs after the surface wiring whether or not a surface was present.
	 		if(extensionBinder != null) {
	 			extensionBinder.bind(this, presenter);
	 		}
	 		if(attachment != null) {
	 			attachment.bind(this, presenter);
	 		}
	 		ViewGroup buttonGroup = (ViewGroup)findViewById(R.id.shutter_button_group);
	 		TextView shutterText = (TextView)findViewById(R.id.shutter_button_label);
	 		TextView shutterText2 = (TextView)findViewById(R.id.shutter_button_label_second);
	 		// All three views must be present. If any one is missing, none of them is bound and
	 		// setTouchShutter(true) is not called, so touch shutter is left as it was.
	 		if(buttonGroup != null && shutterText != null && shutterText2 != null) {
	 			StyledTextBinding binding = new StyledTextBinding(shutterText);
	 			StyledTextBinding binding2 = new StyledTextBinding(shutterText2);
		 		ViewGroupBinding binding3 = new ViewGroupBinding(buttonGroup);
		 		presenter.focusLockVisible.addObserver(binding3.visibility);
		 		presenter.labelBinding.addObserver(binding.text);
		 		presenter.secondLabelBinding.addObserver(binding2.text);
	 			presenter.setTouchShutter(true);
	 		}
	 		TextView colorModeTxt = (TextView)findViewById(R.id.color_mode_txt);
	 		if(colorModeTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(colorModeTxt);
	 			presenter.displayTextVisible.addObserver(binding.visibility);
	 			presenter.colorModeText.addObserver(binding.text);
	 		}
	 		TextView aeLockTxt = (TextView)findViewById(R.id.ae_lock_txt);
	 		if(aeLockTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(aeLockTxt);
	 			presenter.aeLocked3.addObserver(binding.visibility);
	 			presenter.aperturaText.addObserver(binding.text);
	 		}
	 		ViewGroup isoLabel = (ViewGroup)findViewById(R.id.iso_setting);
	 		if(isoLabel != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(isoLabel);
	 			presenter.assistVisible.addObserver(binding.visibility);
	 			// Only the iso_setting group is null-checked. lens_name_text is bound on the
	 			// assumption that any layout with the group also has the label.
	 			TextView label = (TextView)findViewById(R.id.lens_name_text);
	 			StyledTextBinding binding2 = new StyledTextBinding(label);
	 			presenter.lensName2.addObserver(binding2.text);
	 		}
	 		ViewGroup arrowLeftFlag = (ViewGroup)findViewById(R.id.arrow_left_flg);
	 		if(arrowLeftFlag != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(arrowLeftFlag);
	 			presenter.dispFocusFrame.addObserver(binding.visibility);
	 			// toggle_aspect is bound without its own null check and is expected to exist
	 			// whenever arrow_left_flg does.
	 			ImageButton toggleAspect = (ImageButton)findViewById(R.id.toggle_aspect);
	 			ImageButtonBinding binding2 = new ImageButtonBinding(toggleAspect);
	 			presenter.aspectEnabled.addObserver(binding2.enabled);
	 		}
	 		ImageButton surfaceTouchFlag = (ImageButton)findViewById(R.id.surface_touch_flag);
	 		if(surfaceTouchFlag != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(surfaceTouchFlag);
	 			presenter.afAssistVisible.addObserver(binding.visibility);
	 			presenter.afAreaVisible2.addObserver(binding.enabled);
	 			presenter.recordingIconRes.addObserver(binding.imageResource);
	 		}
	 		ImageButton zoomOut = (ImageButton)findViewById(R.id.do_zoom_out_flg);
	 		if(zoomOut != null) {
	 			// The flag passed to ZoomTouchListener tells zoom-out (true) from zoom-in (false).
	 			// Each listener is an inner instance tied to this presenter.
	 			zoomOut.setOnTouchListener(presenter.new ZoomTouchListener(true));
	 			ImageButtonBinding binding = new ImageButtonBinding(zoomOut);
	 			presenter.peakingEnabled.addObserver(binding.enabled);
	 		}
	 		ImageButton zoomIn = (ImageButton)findViewById(R.id.do_zoom_in_flg);
	 		if(zoomIn != null) {
	 			zoomIn.setOnTouchListener(presenter.new ZoomTouchListener(false));
	 			ImageButtonBinding binding = new ImageButtonBinding(zoomIn);
	 			presenter.gridEnabled.addObserver(binding.enabled);
	 		}
	 		ImageButton aeLock = (ImageButton)findViewById(R.id.ae_lock);
	 		if(aeLock != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(aeLock);
	 			presenter.focusLockOn.addObserver(binding.visibility);
	 			presenter.aeLocked.addObserver(binding.enabled);
	 		}
	 		ImageButton liveViewFlg = (ImageButton)findViewById(R.id.liveview_flg);
	 		if(liveViewFlg != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(liveViewFlg);
	 			presenter.videoRecordable.addObserver(binding.visibility);
	 			presenter.zoomOutEnabled.addObserver(binding.enabled);
	 		}
	 		ViewGroup recordingFlag = (ViewGroup)findViewById(R.id.do_recording_flg);
	 		if(recordingFlag != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(recordingFlag);
	 			presenter.shootingStatusVisible.addObserver(binding.visibility);
	 			// do_recording_desc is bound without its own null check and is expected to exist
	 			// whenever do_recording_flg does.
	 			TextView recordingDesc = (TextView)findViewById(R.id.do_recording_desc);
	 			StyledTextBinding binding2 = new StyledTextBinding(recordingDesc);
	 			presenter.messageText.addObserver(binding2.text);
	 		}
	 		ViewGroup onAf = (ViewGroup)findViewById(R.id.autofocus_on);
	 		if(onAf != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(onAf);
	 			presenter.autoFocusEnabled2.addObserver(binding.visibility);
	 			// toggle_on_af and focus_mode_desc are bound without their own null checks and are
	 			// expected to exist whenever autofocus_on does.
	 			ImageButton toggleOnAf = (ImageButton)findViewById(R.id.toggle_on_af);
	 			ImageButtonBinding binding2 = new ImageButtonBinding(toggleOnAf);
	 			presenter.touchRepeat.addObserver(binding2.enabled);
	 			TextView label = (TextView)findViewById(R.id.focus_mode_desc);
	 			StyledTextBinding binding3 = new StyledTextBinding(label);
	 			presenter.focusModeLabel.addObserver(binding3.text);
	 			// A second binding wraps the same label, so its text colour follows labelColor
	 			// while binding3 carries the text.
	 			presenter.labelColor.addObserver(new StyledTextBinding(label).textColor);
	 		}
	 		ImageButton setup = (ImageButton)findViewById(R.id.setup);
	 		if(setup != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(setup);
	 			presenter.modeSwitchVisible.addObserver(binding.visibility);
	 			presenter.gridVisible.addObserver(binding.enabled);
	 		}
	 		ImageButton settings = (ImageButton)findViewById(R.id.do_settings);
	 		if(settings != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(settings,false);
	 			presenter.bottomVisible.addObserver(binding.visibility);
	 			presenter.touchEnabled.addObserver(binding.enabled);
	 		}
	 		ImageButton viewChanger = (ImageButton)findViewById(R.id.view_changer);
	 		if(viewChanger != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(viewChanger,false);
	 			presenter.afAssistActive.addObserver(binding.visibility);
	 			presenter.aeLockEnabled.addObserver(binding.selected);
	 			presenter.cropOn.addObserver(binding.enabled);
	 		}
	 		ImageButton brightIcon = (ImageButton)findViewById(R.id.bright_icon);
	 		if(brightIcon != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(brightIcon,false);
	 			presenter.aeLockVisible.addObserver(binding.visibility);
	 			presenter.spotMeterEnabled.addObserver(binding.enabled);
	 		}
	 		ImageButton meteringIcon = (ImageButton)findViewById(R.id.metering_icon);
	 		if(meteringIcon != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(meteringIcon,false);
	 			presenter.afLockVisible.addObserver(binding.visibility);
	 			presenter.touchAfActive.addObserver(binding.enabled);
	 		}
	 		ImageButton stabilizerIcon = (ImageButton)findViewById(R.id.stabilizer_icon);
	 		if(stabilizerIcon != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(stabilizerIcon,false);
	 			presenter.afAreaOn.addObserver(binding.visibility);
	 			presenter.dualStabilizerOn.addObserver(binding.enabled);
	 		}
	 		ImageButton displayButton = (ImageButton)findViewById(R.id.do_display);
	 		if(displayButton != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(displayButton);
	 			presenter.afAreaVisible3.addObserver(binding.enabled);
	 			presenter.levelOn.addObserver(binding.visibility);
	 		}
	 		ImageButton wbOn = (ImageButton)findViewById(R.id.exposure_on);
	 		if(wbOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(wbOn);
	 			presenter.afAreaShown.addObserver(binding.enabled);
	 			presenter.meteringVisible.addObserver(binding.visibility);
	 		}
	 		ImageButton afLockOn = (ImageButton)findViewById(R.id.af_lock_on);
	 		if(afLockOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(afLockOn);
	 			presenter.afLockOn.addObserver(binding.enabled);
	 		}
	 		ImageButton histogramOn = (ImageButton)findViewById(R.id.histogram_on);
	 		if(histogramOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(histogramOn);
	 			presenter.peakingVisible.addObserver(binding.enabled);
	 			presenter.histogramVisible3.addObserver(binding.visibility);
	 			presenter.exposureLevel.addObserver(binding.imageResource);
	 		}
	 		ImageButton afOn = (ImageButton) findViewById(R.id.af_on);
	 		if(afOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(afOn);
	 			presenter.aeSliderVisible.addObserver(binding.enabled);
	 			presenter.afAreaModeOn.addObserver(binding.visibility);
	 			presenter.afIconResId.addObserver(binding.imageResource);
	 		}
	 		ImageButton wbIcon2 = (ImageButton)findViewById(R.id.wb_icon2);
	 		if(wbIcon2 != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(wbIcon2);
	 			presenter.overlayEnabled.addObserver(binding.enabled);
	 			presenter.mediaRecording.addObserver(binding.visibility);
	 		}
	 		ViewGroup isoGroup = (ViewGroup)findViewById(R.id.iso_group);
	 		if(isoGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(isoGroup);
	 			presenter.firstPageFlag.addObserver(binding.visibility);
	 		}
	 		ViewGroup qMenu = (ViewGroup)findViewById(R.id.q_menu_group);
	 		if(qMenu != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(qMenu);
	 			presenter.secondPageFlag.addObserver(binding.visibility);
	 		}
	 		ImageButton starIcon = (ImageButton)findViewById(R.id.star_icon);
	 		if(starIcon != null) {
	 			// The local and the field hold the same binding object, so the field keeps it
	 			// reachable after this method returns.
	 			ImageButtonBinding binding = cachedButtonBinding1 = new ImageButtonBinding(starIcon);
	 			presenter.exposureCompVisible.addObserver(binding.visibility);
	 			presenter.focusPeakingVisible.addObserver(cachedButtonBinding1.enabled);
	 		}
	 		ImageButton onIconLayout = (ImageButton)findViewById(R.id.on_icon_layout);
	 		if(onIconLayout != null) {
	 			ImageButtonBinding binding = cachedButtonBinding2 = new ImageButtonBinding(onIconLayout);
	 			presenter.isFaceVisible.addObserver(binding.visibility);
	 			presenter.exposureLockVisible.addObserver(cachedButtonBinding2.enabled);
	 		}
			ViewGroup stabilizerGreen = (ViewGroup) findViewById(R.id.stabilizer_green);
			if(stabilizerGreen != null) {
				ViewGroupBinding binding = new ViewGroupBinding(stabilizerGreen, true);
				presenter.afAreaVisible.addObserver(binding.visibility);
			}
			ViewGroup stabilizerGray = (ViewGroup) findViewById(R.id.stabilizer_gray);
			if(stabilizerGray != null) {
				ViewGroupBinding binding = new ViewGroupBinding(stabilizerGray, true);
				presenter.apertureVisible.addObserver(binding.visibility);
			}
			ImageButton focusMeteringButton = (ImageButton)findViewById(R.id.focus_metering);
			if(focusMeteringButton != null) {
				ImageButtonBinding binding = cachedButtonBinding3 = new ImageButtonBinding(focusMeteringButton);
				presenter.afLockVisible2.addObserver(binding.visibility);
				presenter.isMagnifyVisible.addObserver(cachedButtonBinding3.enabled);
			}
			ImageButton autoReviewButton = (ImageButton)findViewById(R.id.auto_review);
			if(autoReviewButton != null) {
				ImageButtonBinding binding = cachedButtonBinding4 = new ImageButtonBinding(autoReviewButton);
				presenter.autoReviewVisible.addObserver(binding.visibility);
				presenter.exposureVisible2.addObserver(cachedButtonBinding4.enabled);
			}
			ImageButton liveViewFlash = (ImageButton)findViewById(R.id.liveview_flash);
			if(liveViewFlash != null) {
				ImageButtonBinding binding = cachedButtonBinding5 = new ImageButtonBinding(liveViewFlash);
				// Only the enabled state follows the presenter here; visibility is left as the
				// layout sets it.
				presenter.flashVisible.addObserver(binding.enabled);
			}
			ImageButton modalIconText = (ImageButton)findViewById(R.id.modal_icon_text);
			if(modalIconText != null) {
				ImageButtonBinding binding = cachedButtonBinding6 = new ImageButtonBinding(modalIconText);
				// Only the enabled state follows the presenter here; visibility is left as the
				// layout sets it.
				presenter.autoModeActive.addObserver(binding.enabled);
			}
			ImageButton panoramaIcon = (ImageButton) findViewById(R.id.panorama_icon);
			if(panoramaIcon != null) {
				ImageButtonBinding binding = new ImageButtonBinding(panoramaIcon);
				presenter.exposureSliderVisible.addObserver(binding.visibility);
				presenter.aeTouchOn.addObserver(binding.enabled);
			}
			ViewGroup afExposureAreaGroup = (ViewGroup) findViewById(R.id.ae_expose_area_group);
			if(afExposureAreaGroup != null) {
				presenter.stabilizerOn.addObserver(new ViewGroupBinding(afExposureAreaGroup).visibility);
			}
			ImageButton afAreaButton = (ImageButton) findViewById(R.id.af_area_button);
			if(afAreaButton != null) {
				ImageButtonBinding binding = new ImageButtonBinding(afAreaButton);
				presenter.dispTouchAe.addObserver(binding.visibility);
				presenter.dispTouchFocus.addObserver(binding.enabled);
			}
			ViewGroup lvWbWrap = (ViewGroup) findViewById(R.id.lv_wb_wrap);
			if(lvWbWrap != null) {
				ViewGroupBinding binding = new ViewGroupBinding(lvWbWrap);
				presenter.isWbVisible.addObserver(binding.visibility);
			}
			ViewGroup lvAfModeButton = (ViewGroup) findViewById(R.id.lv_af_mode_button);
			if(lvAfModeButton != null) {
				ViewGroupBinding binding = new ViewGroupBinding(lvAfModeButton);
				presenter.afModeVisible.addObserver(binding.visibility);
			}
			ViewGroup batteryContents = (ViewGroup) findViewById(R.id.battery_contents);
			if(batteryContents != null) {
				ViewGroupBinding binding = new ViewGroupBinding(batteryContents);
				presenter.batteryWarning.addObserver(binding.visibility);
				//battery_bar
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.battery_bar);
				ProgressBarBinding binding2 = new ProgressBarBinding(progressBar);
				presenter.gridVisible2.addObserver(binding2.progress);
				presenter.imageQualityIndex.addObserver(binding2.max);
			}
			ViewGroup smoothOnIcon = (ViewGroup) findViewById(R.id.smooth_on_icon);
			if(smoothOnIcon != null) {
				presenter.gyroOn.addObserver(new ViewGroupBinding(smoothOnIcon).visibility);
			}
			ViewGroup lvBinocularsButton = (ViewGroup) findViewById(R.id.lv_binoculars_button);
			if(lvBinocularsButton != null) {
				ViewGroupBinding binding = new ViewGroupBinding(lvBinocularsButton);
				presenter.dualStreamOn.addObserver(binding.visibility);
				presenter.rightEnabled.addObserver(binding.visibility);
				presenter.leftEnabled.addObserver(binding.enabled);
			}
		 	ViewGroup lvBackButton = (ViewGroup) findViewById(R.id.lv_back_button);
		 	if(lvBackButton != null) {
		 		presenter.apertureVisible2.addObserver(new ViewGroupBinding(lvBackButton).visibility);
		 	}
	 		ViewGroup iconTextGroupA = (ViewGroup)findViewById(R.id.icon_text_group_a);
	 		if(iconTextGroupA != null) {
	 			presenter.focusAreaOn.addObserver(new ViewGroupBinding(iconTextGroupA).visibility);
	 		}
	 		// Runs once per call, after the bindings above are registered. Face detection turns
	 		// the recording state on; otherwise only the switch icons are refreshed.
	 		if(presenter.isFaceDetect()) {
	 			presenter.setRecordingState(true);
	 		} else {
	 			presenter.updateSwitchIcons();
	 		}
	 		ViewGroup playerControlsContainer = (ViewGroup)findViewById(R.id.player_controls_container);
	 		if(playerControlsContainer != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerControlsContainer);
	 			presenter.liveViewActive.addObserver(binding.visibility);
	 		}
	 		ViewGroup playerPause =  (ViewGroup)findViewById(R.id.player_pause);
	 		if(playerPause != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerPause);
	 			presenter.pauseIndicator.addObserver(binding.visibility);
	 		}
	 		ViewGroup playerRecord =  (ViewGroup)findViewById(R.id.player_record);
	 		if(playerRecord != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerRecord);
	 			presenter.recordingIndicator.addObserver(binding.visibility);
	 		}
	 		ViewGroup binocularsDim = (ViewGroup)findViewById(R.id.binoculars_dim);
	 		if(binocularsDim != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(binocularsDim);
	 			presenter.secondTouchEnabled.addObserver(binding.visibility);
	 		}
	 		ViewGroup histgramTop = (ViewGroup) findViewById(R.id.hist_group_top);
	 		if(histgramTop != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(histgramTop);
	 			presenter.histogramVisible.addObserver(binding.visibility);
	 		}
	 		ImageButton focusFaceAfButton =  (ImageButton)findViewById(R.id.face_detect_icon);
	 		if(focusFaceAfButton != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(focusFaceAfButton);
	 			presenter.exposureVisible.addObserver(binding.visibility);
	 		}
	 		ImageButton focusTraceButton =  (ImageButton)findViewById(R.id.focus_traceAf);
	 		if(focusTraceButton != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(focusTraceButton);
	 			presenter.flashOn.addObserver(binding.visibility);
	 			presenter.afVisible.addObserver(binding.enabled);
	 		}
	 		ViewGroup hyperFocalGroup =  (ViewGroup)findViewById(R.id.hyper_focal_group);
	 		if(hyperFocalGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(hyperFocalGroup);
	 			presenter.levelVisible.addObserver(binding.visibility);
	 		}
	 		ViewGroup lvAppMacroMode =  (ViewGroup)findViewById(R.id.lv_app_macro_mode);
	 		if(lvAppMacroMode != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(lvAppMacroMode);
	 			presenter.firstIconEnabled.addObserver(binding.visibility);
	 		}
	 		ViewGroup iconGroup2 =  (ViewGroup)findViewById(R.id.icon_text_group2);
	 		if(iconGroup2 != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(iconGroup2);
	 			presenter.autoFocusEnabled.addObserver(binding.visibility);
	 		}
	 		ViewGroup lvAppTrace =  (ViewGroup)findViewById(R.id.lv_app_trace);
	 		if(lvAppTrace != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(lvAppTrace);
	 			presenter.focusAssistEnabled.addObserver(binding.visibility);
	 			ImageButton focusButton =  (ImageButton)findViewById(R.id.focus_button);
	 			if(focusButton != null) {
	 				ImageButtonBinding binding2 = new ImageButtonBinding(focusButton);
	 				presenter.focusLocked.addObserver(binding2.enabled);
	 			}
	 		}
	 		ViewGroup playerMeteringContainer  =  (ViewGroup)findViewById(R.id.player_metering_container);
	 		if(playerMeteringContainer != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerMeteringContainer);
	 			presenter.progressVisible.addObserver(binding.visibility);
	 		}
	 		// Looks the view up through context rather than this, so context must be a non-null
	 		// Activity here. Any other Context type fails the cast with a ClassCastException
	 		// before the null check is reached.
	 		ImageView lensDetached  =  (ImageView)((Activity) context).findViewById(R.id.lens_detached);
	 		if(lensDetached != null) {
	 			ViewBinding binding = new ViewBinding(lensDetached);
	 			presenter.lensDetached.addObserver(binding.visibility);
	 			presenter.afAssistOn.addObserver(binding.enabled);
	 		}
	 		// Uses the same lookup through context as above, so it has the same requirement that
	 		// context is an Activity.
	 		ImageView liveViewLeft  =  (ImageView)((Activity) context).findViewById(R.id.liveview_left);
	 		if(liveViewLeft != null) {
	 			ViewBinding binding = new ViewBinding(liveViewLeft);
	 			presenter.guideEnabled.addObserver(binding.visibility);
	 			presenter.touchShutterEnabled.addObserver(binding.enabled);
	 		}
	 		TextView assistText2 = (TextView) findViewById(R.id.assist_text2);
	 		if(assistText2 != null) {
	 			StyledTextBinding binding = new StyledTextBinding(assistText2);
	 			presenter.focusLabelVisible.addObserver(binding.visibility);
	 			presenter.aeLockText.addObserver(binding.text);
	 			presenter.isoOptions.addObserver(binding.textColor);
	 		}
	 		TextView magnifyText = (TextView) findViewById(R.id.magnify_text);
	 		if(magnifyText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(magnifyText);
	 			presenter.assistEnabled.addObserver(binding.visibility);
	 			presenter.lensName.addObserver(binding.text);
	 			presenter.mfAssistLevel.addObserver(binding.textColor);
	 		}
	 		ViewGroup soundToggle = (ViewGroup) findViewById(R.id.sound_toggle);
	 		if(soundToggle != null) {
	 			presenter.soundOn.addObserver(new ViewGroupBinding(soundToggle).visibility);
	 		}
	 		ViewGroup zoomToggle = (ViewGroup) findViewById(R.id.zoom_toggle);
	 		if(zoomToggle != null) {
	 			presenter.zoomButtonOn.addObserver(new ViewGroupBinding(zoomToggle).visibility);
	 		}
	 		ViewGroup exposureFlag = (ViewGroup) findViewById(R.id.exposure_flg);
	 		if(exposureFlag != null) {
	 			presenter.exposureLock.addObserver(new ViewGroupBinding(exposureFlag).visibility);
	 		}
	 		ViewGroup exposureOff = (ViewGroup) findViewById(R.id.exposure_off);
	 		if(exposureOff != null) {
	 			presenter.exposureOn.addObserver(new ViewGroupBinding(exposureOff).visibility);
	 		}
	 		TextView flgTxt = (TextView) findViewById(R.id.flg_txt);
	 		if(flgTxt != null) {
	 			presenter.iconTextVisible.addObserver(new ViewBinding(flgTxt, true).visibility);
	 			presenter.iconText.addObserver(new StyledTextBinding(flgTxt).text);
	 		}
	 		View leftLine = findViewById(R.id.left_line);
	 		if(leftLine != null) {
	 			presenter.firstIconVisible.addObserver(new ViewBinding(leftLine).enabled);
	 		}
	 		View rightLine = findViewById(R.id.right_line);
	 		if(rightLine != null) {
	 			presenter.secondIconEnabled.addObserver(new ViewBinding(rightLine).enabled);
	 		}
	 		ViewGroup filterFlag = (ViewGroup) findViewById(R.id.filter_flg);
	 		if(filterFlag != null) {
	 			presenter.filterOn.addObserver(new ViewGroupBinding(filterFlag).visibility);
	 		}
	 		ViewGroup lockFlag = (ViewGroup) findViewById(R.id.lock_flg);
	 		if(lockFlag != null) {
	 			presenter.lockOn.addObserver(new ViewGroupBinding(lockFlag).visibility);
	 		}
	 		TextView shutterView = (TextView)findViewById(R.id.shutter);
	 		if(shutterView != null) {
	 			StyledTextBinding binding = new StyledTextBinding(shutterView);
	 			presenter.histogramVisible2.addObserver(binding.visibility);
	 		}
	 		SeekBar afSlider = (SeekBar)findViewById(R.id.aperture_slider2);
	 		if(afSlider != null) {
	 			SeekBarBinding binding = new SeekBarBinding(afSlider);
	 			presenter.currentFocusMode.addObserver(binding.max);
	 			presenter.apertureIndex.addObserver(binding.progress);
	 		}
	 		ViewGroup dispTypeIndicator = (ViewGroup) findViewById(R.id.disp_type_indicator);
	 		if(dispTypeIndicator != null) {
	 			presenter.dispTypeOn.addObserver(new ViewGroupBinding(dispTypeIndicator).visibility);
	 		}
	 		// The flash indicator id depends on which layout variant is active. The findViewById
	 		// result is passed on without a null check, so the active layout is expected to
	 		// contain whichever id is chosen.
	 		int layoutId = AppUtils.isDefaultLayout() ? R.id.apperture_flash : R.id.apperture_flash_m_clear;
	 		ViewBinding flashBinding = new ViewBinding(findViewById(layoutId), true);
	 		presenter.focusFlash.addObserver(flashBinding.visibility);
	 		TextView exposureText = (TextView)findViewById(R.id.apperture_level);
	 		if(exposureText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(exposureText);
	 			presenter.exposureText.addObserver(binding.text);
	 			presenter.aeLevel.addObserver(binding.textColor);
	 		}
	 		// Refreshes the presenter's view state partway through binding. Observers added above
	 		// are already attached when it runs; those added below are not yet attached.
	 		presenter.updateViews();
	 		ViewGroup hdrfinderGroup = (ViewGroup) findViewById(R.id.hdrfinder_group);
	 		if(hdrfinderGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(hdrfinderGroup);
	 			presenter.hdrEnabled.addObserver(binding.visibility);
	 		}
	 		ImageView assistIndicator = (ImageView) findViewById(R.id.assist_indicator);
	 		if(assistIndicator != null) {
	 			ViewBinding binding = new ViewBinding(assistIndicator, true);
	 			presenter.focusAssistOn.addObserver(binding.visibility);
	 		}
	 		TextView shootCountText = (TextView) findViewById(R.id.remainig_shooting_count);
	 		if(shootCountText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(shootCountText);
	 			presenter.intervalShotCountText.addObserver(binding.text);
	 		}
	 		ViewGroup intervalStartTime = (ViewGroup) findViewById(R.id.remainig_shooting_start_time_group);
	 		if(intervalStartTime != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(intervalStartTime);
	 			presenter.intervalStartTimeVisible.addObserver(binding.visibility);
	 		}
	 		TextView driveModeText = (TextView) findViewById(R.id.drive_mode_text);
	 		if(driveModeText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(driveModeText);
	 			presenter.driveModeText.addObserver(binding.text);
	 		}
	 		ViewGroup intervalShootNum = (ViewGroup) findViewById(R.id.interval_shooting_number_group);
	 		if(intervalShootNum != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(intervalShootNum);
	 			presenter.intervalShootNumVisible.addObserver(binding.visibility);
	 		}
	 		TextView intervalShootNumTxt = (TextView) findViewById(R.id.interval_shooting_number_text);
	 		if(intervalShootNumTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(intervalShootNumTxt);
	 			presenter.intervalShootNumText.addObserver(binding.text);
	 		}
	 		ViewGroup intervalShootInterval = (ViewGroup) findViewById(R.id.interval_shooting_interval_group);
	 		if(intervalShootInterval != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(intervalShootInterval);
	 			presenter.intervalShootIntervalVisible.addObserver(binding.visibility);
	 		}
	 		TextView intervalShootIntervalTxt = (TextView) findViewById(R.id.interval_shooting_interval_text);
	 		if(intervalShootIntervalTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(intervalShootIntervalTxt);
	 			presenter.intervalShootIntervalText.addObserver(binding.text);
	 		}
	 		ViewGroup remaingShootingGroup = (ViewGroup) findViewById(R.id.remainig_shooting_group);
	 		if(remaingShootingGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(remaingShootingGroup);
	 			presenter.intervalEnabled.addObserver(binding.visibility);
	 		}
	 		TextView remainingText = (TextView) findViewById(R.id.remaining_text);
	 		if(remainingText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(remainingText);
	 			presenter.cardStatusText.addObserver(binding.text);
	 		}
	 		//disp_mf_button
	 		ViewGroup mfButtonGroup  =  (ViewGroup)findViewById(R.id.disp_mf_button);
	 		if(mfButtonGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(mfButtonGroup);
	 			presenter.dispTouchMf.addObserver(binding.visibility);
	 			//disp_mf
	 			ImageButton mfButton  =  (ImageButton)findViewById(R.id.disp_mf);
	 			ImageButtonBinding binding2 = new ImageButtonBinding(mfButton);
	 			presenter.mfVisible.addObserver(binding2.enabled);
	 			TextView mfBurstActive  =  (TextView)findViewById(R.id.disp_mf_burst_active);
	 			StyledTextBinding binding3 = new StyledTextBinding(mfBurstActive);
	 			presenter.burstActive.addObserver(binding3.textColor);
	 		}
	 		TextView zoomText = (TextView) findViewById(R.id.zoom_text);
	 		if(zoomText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(zoomText);
	 			presenter.currentZoomText.addObserver(binding.text);
	 		}
	 		TextView touchAfMessage = (TextView) findViewById(R.id.touch_af_message);
	 		if(touchAfMessage != null) {
	 			StyledTextBinding binding = new StyledTextBinding(touchAfMessage);
	 			presenter.touchAfMessage.addObserver(binding.text);
	 		}
	 		TextView touchAfText = (TextView) findViewById(R.id.touch_af_text);
	 		if(touchAfText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(touchAfText);
	 			presenter.touchAfLabel.addObserver(binding.text);
	 		}
	 		ViewGroup nrButtonRoot = (ViewGroup) findViewById(R.id.noise_reduction_root);
	 		if(nrButtonRoot != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(nrButtonRoot);
	 			presenter.noiseReductionLevel.addObserver(binding.visibility);
	 		}
	 		ViewGroup aeLock2View = (ViewGroup) findViewById(R.id.aeLock_guide_text_view);
	 		if(aeLock2View != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(aeLock2View);
	 			presenter.aeLockVisible2.addObserver(binding.visibility);
	 			// Reset to false right after the guide view starts observing it, so each bind
	 			// sends the hidden state through the binding. This happens only when the view
	 			// exists in the layout.
	 			presenter.aeLockVisible2.setValue(Boolean.FALSE);
	 		}
	 		ViewGroup fNum = (ViewGroup) findViewById(R.id.f_num);
	 		if(fNum != null) {
	 			presenter.isDispTypeVisible.addObserver(new ViewGroupBinding(fNum).visibility);
	 			// f_num_text is bound without a null check whenever f_num exists. focus_info,
	 			// inside the same group, is checked separately and may be absent.
	 			TextView fNumText = (TextView) findViewById(R.id.f_num_text);
	 			presenter.colorMode.addObserver(new StyledTextBinding(fNumText).text);
	 			TextView focusInfo = (TextView) findViewById(R.id.focus_info);
	 			if(focusInfo != null) {
		 			ViewBinding binding = new ViewBinding(focusInfo, true);
		 			presenter.isInfoVisible.addObserver(binding.visibility);
	 				presenter.focusInfoText.addObserver(new StyledTextBinding(focusInfo).text);
	 			}
	 		}
	 		ViewGroup zebra = (ViewGroup) findViewById(R.id.zebra);
	 		if(zebra != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(zebra);
	 			presenter.highlightEnabled2.addObserver(binding.visibility);
	 		}
	 	}
	}

}
