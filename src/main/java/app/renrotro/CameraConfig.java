/*
 * Reads a camera's reported capabilities out of a raw string-keyed dictionary supplied at
 * construction. Each getter looks up one key, casts the stored object to the expected type and
 * falls back to a default when the entry is absent: null for objects and Integer, "" for strings,
 * false for booleans, and fixed codes for the slot and storage values. A few getters turn text
 * values into integer codes, and two search lists held in the dictionary. The menuItems map is
 * separate state that none of the getters read.
 */
package app.renrotro;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

public class CameraConfig {
    /**
     * Public and replaceable; most getters treat a null dictionary like a missing key, and a
     * stored value of the wrong type makes their cast throw ClassCastException.
     */
    public Dictionary<String,Object> values;

    public CameraConfig(Dictionary<String, Object> values) {
        this.values = values;
    }

    /**
     * The stored value must be an Integer, which the (int) cast unboxes; when it is absent, the
     * fallback comes from CameraSpec.Checker.camSpecDefault.value.
     */
    public int getCamSpecList() {
        if(values!=null && values.get("camSpecList")!=null){
            return (int) values.get("camSpecList");
        }
        return CameraSpec.Checker.camSpecDefault.value;
    }

    /**
     * The magnification getters return Integer rather than int so that a missing entry comes back
     * as null, distinct from a reported 0.
     */
    public Integer getDigitalScopeDispMagMax() {
        if(values!=null && values.get("digitalScopeDispMagMax")!=null){
            return (Integer) values.get("digitalScopeDispMagMax");
        }
        return null;
    }

    public Integer getDigitalScopeDispMagMin() {
        if(values!=null && values.get("digitalScopeDispMagMin")!=null){
            return (Integer) values.get("digitalScopeDispMagMin");
        }
        return null;
    }

    public Integer getDigitalScopePinpMagMax() {
        if(values!=null && values.get("digitalScopePinpMagMax")!=null){
            return (Integer) values.get("digitalScopePinpMagMax");
        }
        return null;
    }

    public Integer getDigitalScopePinpMagMin() {
        if(values!=null && values.get("digitalScopePinpMagMin")!=null){
            return (Integer) values.get("digitalScopePinpMagMin");
        }
        return null;
    }

    public Integer getDispMagMax() {
        if(values!=null && values.get("dispMagMax")!=null){
            return (Integer) values.get("dispMagMax");
        }
        return null;
    }

    public Integer getDispMagMin() {
        if(values!=null && values.get("dispMagMin")!=null){
            return (Integer) values.get("dispMagMin");
        }
        return null;
    }

    // 5 when the external storage is an SSD, 0 otherwise
    public int getExt() {
        if(values!=null && values.get("ext")!=null){
            String v = (String) values.get("ext");
            if(v.equalsIgnoreCase("ssd")) return 5;
        }
        return 0;
    }

    public Integer getPinpMagMax() {
        if(values!=null && values.get("pinpMagMax")!=null){
            return (Integer) values.get("pinpMagMax");
        }
        return null;
    }

    public Integer getPinpMagMin() {
        if(values!=null && values.get("pinpMagMin")!=null){
            return (Integer) values.get("pinpMagMin");
        }
        return null;
    }

    public Integer getPinpointDispMagMax() {
        if(values!=null && values.get("pinpointDispMagMax")!=null){
            return (Integer) values.get("pinpointDispMagMax");
        }
        return null;
    }

    public Integer getPinpointDispMagMin() {
        if(values!=null && values.get("pinpointDispMagMin")!=null){
            return (Integer) values.get("pinpointDispMagMin");
        }
        return null;
    }

    public Integer getPinpointPinpMagMax() {
        if(values!=null && values.get("pinpointPinpMagMax")!=null){
            return (Integer) values.get("pinpointPinpMagMax");
        }
        return null;
    }

    public Integer getPinpointPinpMagMin() {
        if(values!=null && values.get("pinpointPinpMagMin")!=null){
            return (Integer) values.get("pinpointPinpMagMin");
        }
        return null;
    }

    // Slot type codes: 1 = SD, 2 = XQD, 3 = CFexpress, 4 = CFexpress only
    public int getSlot1Type() {
        if(values!=null && values.get("slot1")!=null){
            if(((String)values.get("slot1")).equalsIgnoreCase("sd")){
                return 1;
            }
            else if(((String)values.get("slot1")).equalsIgnoreCase("xqd")){
                return 2;
            }
            else if(((String)values.get("slot1")).equalsIgnoreCase("cfexpress")){
                return 3;
            }
            else if(((String)values.get("slot1")).equalsIgnoreCase("cfexpress_only")){
                return 4;
            }
        }
        return 1;
    }

    /**
     * Recognises only "sd" and "xqd", so "cfexpress" in slot2 falls back to 1, unlike
     * getSlot1Type.
     */
    public int getSlot2Type() {
        if(values!=null && values.get("slot2")!=null){
            if(((String)values.get("slot2")).equalsIgnoreCase("sd")){
                return 1;
            }
            else if(((String)values.get("slot2")).equalsIgnoreCase("xqd")){
                return 2;
            }
        }
        return 1;
    }

    /**
     * The enum getters return the stored constant as is, or null when absent, so callers must
     * handle null.
     */
    public AfSizeChange getAfSizeChange() {
        if(values!=null && values.get("afSizeChange")!=null){
            return (AfSizeChange) values.get("afSizeChange");
        }
        return null;
    }

    /**
     * Returns "" instead of null when absent, so callers can call String methods without a null
     * check.
     */
    public String getAppName() {
        if(values!=null && values.get("appName")!=null){
            return (String) values.get("appName");
        }
        return "";
    }

    public BulbDispType getBulbDispType() {
        if(values!=null && values.get("bulbDispType")!=null){
            return (BulbDispType) values.get("bulbDispType");
        }
        return null;
    }

    /**
     * The unchecked cast hands back the dictionary's own list object, so changes a caller makes to
     * it are seen by has4kPhotoMarking.
     */
    public ArrayList<String> getCamCmdList() {
        if(values!=null && values.get("camCmdList")!=null){
            return (ArrayList<String>) values.get("camCmdList");
        }
        return null;
    }

    public String getProtoVer() {
        if(values!=null && values.get("protoVer")!=null){
            return (String) values.get("protoVer");
        }
        return "";
    }

    /** The body's firmware version (major.minor) the camera reports. */
    public String getFirmVer() {
        if(values!=null && values.get("firmVer")!=null){
            return (String) values.get("firmVer");
        }
        return "";
    }


    /**
     * Returns the stored ContentsActions object itself, or null when the key is absent.
     */
    public ContentsActions getContentsActionInfo() {
        if(values!=null && values.get("contentsActionInfo")!=null){
            return (ContentsActions)values.get("contentsActionInfo");
        }
        return null;
    }

    public FuncAppList getFuncAppListInfo() {
        if(values!=null && values.get("funcAppListInfo")!=null){
            return (FuncAppList)values.get("funcAppListInfo");
        }
        return null;
    }

    /**
     * The (boolean) cast unboxes a stored Boolean; a missing entry gives false, so an unreported
     * feature counts as unsupported.
     */
    public boolean isNormalDispZoomOperation() {
        if(values!=null && values.get("normalDispZoomOperation")!=null){
            return (boolean)values.get("normalDispZoomOperation");
        }
        return false;
    }

    /**
     * Walks the "modeList" entries in order and returns the groups of the first ModelInfo titled
     * "mode_id_playback", ignoring case, that has a non-null extra. An entry with that title but
     * no extra is skipped and the search goes on; with no match, or no list, the result is null.
     */
    public List<ModelExtra.SettingGroup> getPlaybackModeList() {
        ArrayList<ModelInfo> list = (ArrayList<ModelInfo>) values.get("modeList");
        if(list==null) return null;
        for (ModelInfo item: list){
            if(item.title.equalsIgnoreCase("mode_id_playback") && item.extra!=null){
                return item.extra.groups;
            }
        }
        return null;
    }

    public boolean isPlaySortModeEnable() {
        if(values!=null && values.get("playSortModeEnable")!=null){
            return (boolean)values.get("playSortModeEnable");
        }
        return false;
    }

    /**
     * The reply status text; isAvailable compares it with "ok".
     */
    public String getResult() {
        if(values!=null && values.get("result")!=null){
            return (String)values.get("result");
        }
        return "";
    }

    public UiType getUiType() {
        if(values!=null && values.get("uiType")!=null){
            return (UiType)values.get("uiType");
        }
        return null;
    }

    public ZoomBarType getZoomBar() {
        if(values!=null && values.get("zoomBar")!=null){
            return (ZoomBarType)values.get("zoomBar");
        }
        return null;
    }

    /**
     * Linear search of the same "camCmdList" entry that getCamCmdList returns, comparing each
     * command with "4kphoto_marking" while ignoring case; a missing list gives false.
     */
    public boolean has4kPhotoMarking() {
        ArrayList<String> list = (ArrayList<String>) values.get("camCmdList");
        if(list==null) return false;
        for (int i = 0; i < list.size(); i++){
            String item = list.get(i);
            if(item.equalsIgnoreCase("4kphoto_marking")) return true;
        }
        return false;
    }

    public boolean isBrowseXFilterRatingEnable() {
        if(values!=null && values.get("browse_x_filter_rating_enable")!=null){
            return (boolean)values.get("browse_x_filter_rating_enable");
        }
        return false;
    }

    public boolean isDoubleSlotEnable() {
        if(values!=null && values.get("doubleSlotEnable")!=null){
            return (boolean)values.get("doubleSlotEnable");
        }
        return false;
    }

    public boolean isHrsInDrivedial() {
        if(values!=null && values.get("hrs_in_drivedial")!=null){
            return (boolean)values.get("hrs_in_drivedial");
        }
        return false;
    }

    public boolean isMenuNotifyEnable() {
        if(values!=null && values.get("menuNotifyEnable")!=null){
            return (boolean)values.get("menuNotifyEnable");
        }
        return false;
    }

    public boolean isMovieAssistDispEnable() {
        if(values!=null && values.get("movie_assist_disp_enable")!=null){
            return (boolean)values.get("movie_assist_disp_enable");
        }
        return false;
    }

    public boolean isMovieShotDisable() {
        if(values!=null && values.get("movieShotDisable")!=null){
            return (boolean)values.get("movieShotDisable");
        }
        return false;
    }

    public boolean isPreviewThumbnailFlagEnable() {
        if(values!=null && values.get("preview_thumbnail_flag_enable")!=null){
            return (boolean)values.get("preview_thumbnail_flag_enable");
        }
        return false;
    }

    public boolean isRatingEnable() {
        if(values!=null && values.get("ratingEnable")!=null){
            return (boolean)values.get("ratingEnable");
        }
        return false;
    }

    public boolean isRawSendEnable() {
        if(values!=null && values.get("rawSendEnable")!=null){
            return (boolean)values.get("rawSendEnable");
        }
        return false;
    }

    public boolean isThreeTouchAFButtonEnable() {
        if(values!=null && values.get("threeTouchAFButtonEnable")!=null){
            return (boolean)values.get("threeTouchAFButtonEnable");
        }
        return false;
    }

    public boolean isUdpSelfTimerCountEnable() {
        if(values!=null && values.get("udpSelfTimerCountEnable")!=null){
            return (boolean)values.get("udpSelfTimerCountEnable");
        }
        return false;
    }

    /**
     * Returns the stored ModelExtra for "autoUploadDirInfo", or null when the key is absent.
     */
    public ModelExtra getAutoUploadDirInfo() {
        if(values!=null && values.get("autoUploadDirInfo")!=null){
            return (ModelExtra) values.get("autoUploadDirInfo");
        }
        return null;
    }


    // ---- capability entries the live-view presenter reads ----

    /** The capability reply came back ok. */
    public boolean isAvailable() {
        // Putting the constant first keeps the call null-safe, and getResult's "" default makes an
        // absent result false; "OK" gives true.
        return "ok".equalsIgnoreCase(getResult());
    }

    /**
     * Like the other flag-based checks below, this is false unless the key holds a Boolean true.
     */
    public boolean isCustomSelfTimerSupported() {
        return flag("customSelfTimer");
    }

    public boolean isLiveViewSupported() {
        return flag("liveView");
    }

    /** The camera reports its drive mode with layer values (extended drive info). */
    public boolean isExtendedDriveInfo() {
        return flag("extendedDriveInfo");
    }

    public boolean isTouchTraceSupported() {
        return flag("touchTrace");
    }

    /**
     * The camera keeps its content list cached (capability "cacheMode"), so the play list queries it
     * by date and rating rather than browsing all of it.
     */
    public boolean isCacheModeSupported() {
        return flag("cacheMode");
    }

    /**
     * The instanceof test makes a missing key, a null dictionary or a value of another type all
     * yield false, whereas the (boolean) casts in the getters above throw on a wrong type.
     */
    private boolean flag(String key) {
        if (values != null && values.get(key) instanceof Boolean) {
            return (Boolean) values.get(key);
        }
        return false;
    }

    /** The items the camera's menu (getinfo allmenu) lists, by menu item id (empty until it is read). */
    public final java.util.Map<String, Object> menuItems = new java.util.HashMap<String, Object>();
}
