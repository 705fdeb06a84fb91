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
}
