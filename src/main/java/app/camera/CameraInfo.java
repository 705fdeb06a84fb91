package app.camera;

import app.base.ObservableValue;
import app.model.WifiAccessPoint;
import app.renrotro.CameraConfig;
import app.renrotro.CameraMenu;
import app.renrotro.FuncAppList;
import app.renrotro.LensInfo;
import app.renrotro.MenuCatalog;
import app.renrotro.OptionGroup;

import java.util.Map;

/**
 * One camera the app knows: who it is (address, uuid, name, access key), what it can do (config
 * from getinfo capability, lens, menus) and the state its last getstate reply reported.
 */
public class CameraInfo {
	/** Row id of the saved camera; 0 until saved. */
	public int id;
	/** How the camera was reached, as the connecting code numbers it (CameraConnector: 0). */
	public int type;
	/** True while this camera is the current one (CameraState). */
	public boolean connected;
	public String firmwareVersion = "";
	/** IPv4 address (optionally host:port) CameraRemote talks to. */
	public String address;
	public String uuid;
	/** The camera's network name as the user sees it. */
	public String name;
	public String accessKey;
	/** The camera's access point, when reached over its own Wi-Fi. */
	public WifiAccessPoint accessPoint;
	/** 0: not yet known; other values as the connecting code reports them. */
	public int errorCode;
	public Model model = new Model();
	/** What getinfo capability reported. */
	public CameraConfig config;
	public LensInfo lens;
	public CameraMenu menu;
	public MenuCatalog menuCatalog;
	/** The current menu values (getinfo curmenu). */
	public OptionGroup optionGroup;
	public ObservableValue<FuncAppList> appList = new ObservableValue<FuncAppList>(null);

	// state from the last getstate reply
	private String cameraMode = "";
	private String recState = "";
	private String lensState = "";
	private String sdStatus = "";
	private String errorState = "";
	/** Every item of the last getstate reply, element name to text. */
	private Map<String, String> stateItems = new java.util.HashMap<String, String>();

	/** Maker, model name and whether the camera wants its pairing identity encrypted. */
	public static class Model {
		public String maker = "";
		public String modelName = "";
		public boolean encrypted;

		public String getMaker() {
			return maker;
		}

		public String getModelName() {
			return modelName;
		}

		public boolean isEncrypted() {
			return encrypted;
		}
	}

	public CameraInfo() {
	}

	public CameraInfo(String address, String uuid, String name, String accessKey, int type) {
		this.address = address;
		this.uuid = uuid;
		this.name = name;
		this.accessKey = accessKey;
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	/** Takes who the camera is from its device description (empty values leave a field as it was). */
	public void applyResponse(app.renrotro.ParsedResponse description) {
		if (description == null) {
			return;
		}
		if (!description.getUuid().isEmpty()) {
			uuid = description.getUuid();
		}
		if (!description.getDeviceName().isEmpty()) {
			name = description.getDeviceName();
		}
		if (!description.getKey().isEmpty()) {
			accessKey = description.getKey();
		}
		model.maker = description.getMaker();
		model.modelName = description.getModelName();
		model.encrypted = description.isEncrypted();
	}

	public String getSsid() {
		return accessPoint != null ? accessPoint.getSsid() : name;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Not reachable now: live view then runs without the camera. */
	public boolean isOffline() {
		return !connected;
	}

	/** A still camera: one that reported its model through getinfo capability. */
	public boolean isDsc() {
		return !model.getModelName().isEmpty();
	}

	/**
	 * 0 while not connected; once connected 1 in the recording mode and 2 in the playback mode (3
	 * for any other mode).
	 */
	public int getStatus() {
		if (!connected) {
			return 0;
		}
		if (cameraMode.equalsIgnoreCase("rec")) {
			return 1;
		}
		return cameraMode.equalsIgnoreCase("play") ? 2 : 3;
	}

	/** A device run through the smart-operation screens: one that reported no still-camera model. */
	public boolean isSmartOperation() {
		return !isDsc();
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public boolean isLiveViewAvailable() {
		return isLiveViewMode() && isLensOut();
	}

	public boolean isEncrypted() {
		return model.isEncrypted();
	}

	/** Takes the state items of a getstate reply (element name to text). */
	public void applyState(Map<String, String> state) {
		cameraMode = value(state, "mode");
		recState = value(state, "rec");
		lensState = value(state, "lens");
		sdStatus = value(state, "sd");
		errorState = value(state, "error");
		stateItems = new java.util.HashMap<String, String>(state);
	}

	/** Takes the state items another reply was read into (the state the camera's watch read). */
	public void applyState(CameraInfo state) {
		applyState(state.stateItems);
	}

	private static String value(Map<String, String> state, String key) {
		String v = state.get(key);
		return v == null ? "" : v;
	}

	/** The camera's mode: rec or play. */
	public String getCameraState() {
		return cameraMode;
	}

	public boolean isLiveViewMode() {
		return cameraMode.equalsIgnoreCase("rec");
	}

	/** on while recording video, else off. */
	public String getRecState() {
		return recState;
	}

	public boolean isLensOut() {
		return lensState.equalsIgnoreCase("normal");
	}

	public boolean isLensRetracted() {
		return lensState.equalsIgnoreCase("retracted");
	}

	public boolean isLensDetached() {
		return lensState.equalsIgnoreCase("detached");
	}

	/** Card state: set, unset, write_protect. */
	public String getSdStatus() {
		return sdStatus;
	}

	public boolean hasSd() {
		return sdStatus.equalsIgnoreCase("set") || sdStatus.equalsIgnoreCase("write_protect");
	}

	public boolean isErrorState() {
		return errorState.length() > 0 && !errorState.equalsIgnoreCase("none");
	}

	// ---- status items of the getstate reply that the live-view presenter reads ----

	/** The text of one getstate item, "" when the reply had none. */
	public String getStateItem(String key) {
		return value(stateItems, key);
	}

	private boolean stateFlag(String key) {
		String v = value(stateItems, key);
		return v.equalsIgnoreCase("on") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("true") || v.equals("1");
	}

	private int stateInt(String key) {
		try {
			return Integer.parseInt(value(stateItems, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getShootMode() {
		return value(stateItems, "shoot_mode");
	}

	public String getLensStatus() {
		return lensState;
	}

	public String getDispStatus() {
		return value(stateItems, "disp");
	}

	public String getFocusArea() {
		return value(stateItems, "focus_area");
	}

	public String getAfMode() {
		return value(stateItems, "af_mode");
	}

	public String getYear() {
		return value(stateItems, "year");
	}

	public String getMonth() {
		return value(stateItems, "month");
	}

	public String getDay() {
		return value(stateItems, "day");
	}

	public String getHour() {
		return value(stateItems, "hour");
	}

	public String getMinute() {
		return value(stateItems, "minute");
	}

	public String getBatteryState() {
		return value(stateItems, "batt");
	}

	public String getAspectX() {
		return value(stateItems, "aspect_x");
	}

	public String getAspectY() {
		return value(stateItems, "aspect_y");
	}

	public String getMode() {
		return cameraMode;
	}

	public String getName() {
		return name;
	}

	public int getIntervalCount() {
		return stateInt("interval_count");
	}

	public int getCounter() {
		return stateInt("counter");
	}

	public int getActiveCount() {
		return stateInt("active_count");
	}

	public int getElapsedFrames() {
		return stateInt("elapsed_frames");
	}

	public int getFrameTotal() {
		return stateInt("frame_total");
	}

	public int getRemainingCount() {
		return stateInt("remaining");
	}

	public int getFocalLength() {
		return stateInt("focal_length");
	}

	public int getDuration() {
		return stateInt("duration");
	}

	public int getRecordingTime() {
		return stateInt("rec_time");
	}

	public long getElapsedTime() {
		return stateInt("elapsed_time");
	}

	public boolean isActive() {
		return stateFlag("active");
	}

	public boolean isFocusFail() {
		return stateFlag("focus_fail");
	}

	public boolean isPrimaryActive() {
		return stateFlag("slot1_active");
	}

	public boolean isSecondaryActive() {
		return stateFlag("slot2_active");
	}

	public boolean isPrimarySupported() {
		return stateFlag("slot1_supported");
	}

	public boolean isSecondarySupported() {
		return stateFlag("slot2_supported");
	}

	public boolean isPrimaryLocked() {
		return stateFlag("slot1_locked");
	}

	public boolean isSecondaryLocked() {
		return stateFlag("slot2_locked");
	}

	public boolean isPrimaryEnabled() {
		return stateFlag("slot1_enabled");
	}

	public boolean isSecondaryEnabled() {
		return stateFlag("slot2_enabled");
	}

	public boolean isLcdSync() {
		return stateFlag("lcd_sync");
	}

	public boolean getFlashReady() {
		return stateFlag("flash_ready");
	}

	public boolean isTouchEnabled() {
		return stateFlag("touch");
	}

	public boolean isAfPossible() {
		return stateFlag("af_possible");
	}

	public boolean isMfPossible() {
		return stateFlag("mf_possible");
	}

	public boolean isMovieActive() {
		return stateFlag("movie_active");
	}

	public boolean isAfCapable() {
		return stateFlag("af_capable");
	}

	public boolean isSlowShotAvailable() {
		return stateFlag("slow_shot");
	}

	public boolean isCaptureBusy() {
		return stateFlag("capture_busy");
	}

	public boolean isLensError() {
		return stateFlag("lens_error");
	}

	public boolean isLensLocked() {
		return stateFlag("lens_locked");
	}

	public boolean isBatteryLow() {
		return stateFlag("batt_low");
	}

	public boolean isLensCapped() {
		return stateFlag("lens_cap");
	}

	public boolean isAeFailed() {
		return stateFlag("ae_fail");
	}

	public boolean isAfFailed() {
		return stateFlag("af_fail");
	}

	public boolean isShutterHalf() {
		return stateFlag("shutter_half");
	}

	public boolean isStorageError() {
		return stateFlag("sd_error");
	}

	public boolean isIntervalPaused() {
		return stateFlag("interval_paused");
	}

	public boolean isPlaybackLimit() {
		return stateFlag("play_limit");
	}

	public boolean isPlaybackError() {
		return stateFlag("play_error");
	}

	public boolean isInternalError() {
		return stateFlag("internal_error");
	}

	public boolean isBatteryWarn() {
		return stateFlag("batt_warn");
	}

	public boolean isStorageFull() {
		return stateFlag("sd_full");
	}

	public boolean isStorageWarn() {
		return stateFlag("sd_warn");
	}

	public boolean isAutoPowerOff() {
		return stateFlag("auto_power_off");
	}

	public boolean isShutterBlocked() {
		return stateFlag("shutter_blocked");
	}

	public boolean isMemoryError() {
		return stateFlag("memory_error");
	}

	public boolean isWriteError() {
		return stateFlag("write_error");
	}

	public boolean isFormatError() {
		return stateFlag("format_error");
	}

	public boolean isShootingError() {
		return stateFlag("shooting_error");
	}

	public boolean isFocusError() {
		return stateFlag("focus_error");
	}

	public boolean isWaitError() {
		return stateFlag("wait_error");
	}

	public boolean isOperationError() {
		return stateFlag("operation_error");
	}

	public boolean isRejectVideo() {
		return stateFlag("reject_video");
	}

	public boolean isBatteryDegradation() {
		return stateFlag("batt_degradation");
	}

	public boolean isIntervalRunning() {
		return stateFlag("interval");
	}

	public boolean isCovered() {
		return stateFlag("lens_cover");
	}

	public boolean isPhotoCapable() {
		return stateFlag("photo_capable");
	}

	public boolean isMovieCapable() {
		return stateFlag("movie_capable");
	}

	public boolean isMovieSupported() {
		return stateFlag("movie_supported");
	}

	public boolean isPhotoSupported() {
		return stateFlag("photo_supported");
	}

	public boolean getLensCoverCheck() {
		return stateFlag("lens_cover_check");
	}

	public boolean isSdUnlocked() {
		return stateFlag("sd_unlocked");
	}

	/** Recording video: the rec item is on. */
	public boolean isRecording() {
		return recState.equalsIgnoreCase("on");
	}

	/** Live view runs while the camera is in rec mode. */
	public static boolean isLiveView(CameraInfo info) {
		return info != null && info.isLiveViewMode();
	}

	public static int getErrorCode(CameraInfo info) {
		return info == null ? 0 : info.errorCode;
	}

	/** Movie recording of the current camera: available while the getstate reply's movie item is on. */
	public class MovieInfo {
		public boolean isAvailable() {
			return stateFlag("movie");
		}
	}

	public final MovieInfo movieInfo = new MovieInfo();

	// ---- the touch/AF state of the getstate reply (handleTouchStatus) ----

	/** The touch AF state: "" or none while touches are not taken, start while one runs, any other word (on) when they are taken. */
	public String getState() {
		return value(stateItems, "touch_state");
	}

	public boolean isBusy() {
		return stateFlag("busy");
	}

	public int getCount() {
		return stateInt("touch_count");
	}

	public boolean isStandby() {
		return stateFlag("standby");
	}

	public boolean isWaiting() {
		return stateFlag("waiting");
	}

	// ---- recording-mode items of the getstate reply ----

	/** The capability bits: 1 and 2 are the two card slots. */
	public int getCapabilityFlags() {
		return stateInt("capability");
	}

	/** The camera's setting mode (e.g. off_ex), "" when the reply has none. */
	public String getSettingMode() {
		return value(stateItems, "setting_mode");
	}

	/** Touch capture as the camera reports it. */
	public class Settings {
		public boolean isTouchCaptureOn() {
			return stateFlag("touch_capture");
		}
	}

	public final Settings settings = new Settings();

	/** The recording mode: restricted (some functions unavailable) or busy. */
	public class ModeState {
		public boolean isRestricted() {
			return stateFlag("mode_restricted");
		}

		public boolean isBusy() {
			return stateFlag("mode_busy");
		}
	}

	public final ModeState mode = new ModeState();

	/** The mode value the camera reports for the attached lens's register state; "" when none. */
	public String getModeValue() {
		return value(stateItems, "mode_value");
	}

	/** Dragging the AF point (camctrl touch_trace): supported by the model, available right now. */
	public class Capabilities {
		public boolean isAvailable() {
			return stateFlag("touch_trace");
		}

		public boolean isSupported() {
			return config != null && config.isTouchTraceSupported();
		}
	}

	public final Capabilities capabilities = new Capabilities();
}
