/*
 * Maps a CameraAppEvent to a configured CommonDialog. createDialog gets a new instance and uses
 * one large switch to pick its message, title, layout, buttons, cancelability and, for some
 * events, width. After the switch it fills any still-unset width from the screen's shorter side.
 * It then lets the caller's Bundle override selected fields through applyExtras and copy flags
 * into the dialog arguments through applyExcludeFlags. isDialogType lets callers check that a
 * string names a CameraAppEvent constant before converting it. The class holds no state, so each
 * call's result depends only on its arguments and the device's display and resources.
 */
package app.dialog;

import app.log.AppUtils;
import app.common.CommonDialog;
import com.zennolor.jp.R;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Every member is static, so callers use this class without creating an instance. It only builds
 * and configures dialogs; nothing here shows, attaches or dismisses them.
 */
public class DialogFactory {

    /**
     * Returns true when str exactly matches a CameraAppEvent constant name, matched
     * case-sensitively as Enum.valueOf requires. "ON_PROGRESS" gives true, while "on_progress", ""
     * or an unknown name make valueOf throw IllegalArgumentException and give false. A true result
     * does not promise that createDialog has a case for that constant; an unhandled constant still
     * reaches the default branch there and yields null.
     */
    public static boolean isDialogType(String str){
        try {
            // The returned constant is discarded; the call is made only for the exception it
            // throws when the name does not match.
            CameraAppEvent.valueOf(str);
        } catch (NullPointerException e){
            // Enum.valueOf throws NullPointerException for a null name, so a null str is reported
            // as false instead of propagating.
            return false;
        } catch(IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a dialog for cameraAppEvent. activity supplies display metrics and string lookups for
     * the cases that need them. extras feeds the SSD checks, the post-switch overrides and the
     * flags. Returns null when the event falls to the default branch, so the result must be
     * null-checked before use. Values set in the switch can be replaced afterwards, because
     * applyExtras runs after the switch and calls the same setters for the keys it finds.
     */
    public static CommonDialog createDialog(Activity activity, CameraAppEvent cameraAppEvent, Bundle extras){
        // A fresh instance is requested on every call, and the setters below configure only that
        // object before it is returned.
        CommonDialog dialog = CommonDialog.newInstance();
        // Switching on a null enum throws NullPointerException before any case runs, so
        // cameraAppEvent must be non-null. Stacked case labels fall through to one shared body, so
        // those events get identical dialogs unless extras differ.
        switch (cameraAppEvent){
            // Two buttons with integer resource ids and no back-out: setCancelable(false) is
            // passed, unlike cases such as ON_START_SYNC_FAILED that leave cancelability at
            // CommonDialog's own setting.
            case ON_WARN_LENS_OUT:
                dialog.setMessageId(R.string.AA_PL_LENS_EXTENSION_ERROR);
                dialog.setPositiveButtonTextId(2131689699);
                dialog.setNegativeButtonTextId(2131689673);
                dialog.setCancelable(false);
                break;
            // setCancelable is not called here, so this error dialog keeps whatever cancelability
            // CommonDialog starts with, unlike most neighbouring error cases.
            case ON_START_SYNC_FAILED:
                dialog.setMessageId(2131689530);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            // Same shape as the common error pattern: a message, a single positive button and
            // setCancelable(false).
            case ON_PLAY_OVER_NETWORK_WARNING:
                dialog.setMessageId(2131690401);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Both disconnect labels share this body. It is the only case that sets an icon, and
            // its button label comes from the platform's android.R.string rather than the app's
            // R.string.
            case ON_SETUP_CAM_DISCONNECT_FINISH:
            case ON_SETUP_CAM_DISCONNECT_NO_FINISH:
                dialog.setIconId(android.R.drawable.ic_dialog_alert);
                dialog.setMessageId(2131691270);
                dialog.setPositiveButtonTextId(android.R.string.ok);
                dialog.setCancelable(false);
                break;
            // Message only, with no button and setCancelable(false). This event is also excluded
            // from the width fill after the switch, so it keeps the width CommonDialog started
            // with.
            case ON_CAMERA_BUSY_NO_CANCEL:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_VERR1);
                dialog.setCancelable(false);
                break;
            // Message with an OK button, and setCancelable(false) so the notice stays until its
            // button is used.
            case ON_DMS_FILEUPLOADING_ERROR:
                dialog.setMessageId(2131689638);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Like ON_START_SYNC_FAILED, cancelability is left unset here.
            case ON_OPEN_CAMERA_FAILED:
                dialog.setMessageId(2131689635);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            // Layout-only dialog: no message and no buttons are set here, so its content comes
            // entirely from the inflated layout and any extras.
            case ON_SELECT_DIRECT_REC_SETTING:
                dialog.setLayoutId(2131492964);
                break;
            // Layout 2131492944 is reused by ON_DMS_RECEIVING, ON_BT_WAKEUP_CONNECTING and
            // ON_BT_CONNECT_TEST_NOW. The cases differ only in which button, if any, is added on
            // top of it.
            case ON_PWDLESS_UNDER_RESEARCH:
                dialog.setLayoutId(2131492944);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Same layout as ON_PWDLESS_UNDER_RESEARCH but with no button, and it cannot be
            // cancelled.
            case ON_DMS_RECEIVING:
                dialog.setLayoutId(2131492944);
                dialog.setCancelable(false);
                break;
            // Buttons are set but no message or title. Text for this dialog can come only from the
            // MESSAGE_STRING or MESSAGE_ID extras applied after the switch.
            case ON_WIFI_CONNECT_CONFIRM:
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                break;
            // Three Wi-Fi failure variants follow, each pairing its own message with an OK button
            // and setCancelable(false).
            case ON_WIFI_FAILED:
                dialog.setMessageId(R.string.AA_NW_MSG_NO_CAMERA);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_WIFI_FAILED_ALREADY_CONNECTED:
                dialog.setMessageId(R.string.AA_NW_MSG_PHONE_LOCK);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_WIFI_FAILED_ALREADY_CONNECTED_DSC:
                dialog.setMessageId(R.string.AA_NW_MSG_PHONE_LOCK_DSC);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message-plus-OK, non-cancelable pattern as the Wi-Fi failures above.
            case ON_NO_CAMERA_FOUND:
                dialog.setMessageId(R.string.AA_NW_SEL_CAM_MSG);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Two-button choice. The positive button carries the sync label and the negative the
            // later label, and it cannot be cancelled.
            case ON_SYNC_ID_TO_CAMERA:
                dialog.setMessageId(R.string.AA_NW_MSG_PHONE_SYNC);
                dialog.setPositiveButtonTextId(R.string.AA_COM_SYNC);
                dialog.setNegativeButtonTextId(R.string.AA_COM_LATER);
                dialog.setCancelable(false);
                break;
            // Mirrors ON_SYNC_ID_TO_CAMERA with the same buttons and a different message.
            case ON_SYNC_ID_FROM_CAMERA:
                dialog.setMessageId(R.string.AA_NW_MSG_CAM_SYNC);
                dialog.setPositiveButtonTextId(R.string.AA_COM_SYNC);
                dialog.setNegativeButtonTextId(R.string.AA_COM_LATER);
                dialog.setCancelable(false);
                break;
            // Message, single OK button and setCancelable(false).
            case ON_MOVIE_SELECT_NO_DATA:
                dialog.setMessageId(2131690720);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_SD_CARD_NEED_REPAIR:
                dialog.setMessageId(2131690145);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Both disconnect outcomes share one message and OK button.
            case ON_DISCONNECT_FINISH:
            case ON_DISCONNECT_NO_FINISH:
                dialog.setMessageId(R.string.AA_NW_MSG_DISCONNECT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Only the button and cancelability are set. Any message must come from the extras.
            case ON_DISCONNECT_FINISH_WIFI:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_MEDIA_PLAYER_ERROR:
                dialog.setMessageId(R.string.AA_NW_RECONNECT_MSG);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The FINISH and NO_FINISH high-temperature events use different messages, unlike the
            // battery-low pair below, which shares one body.
            case ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_BANNER_TEMP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_TEMP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_CFEXPRESS_TEMPERATURE:
                dialog.setMessageId(R.string.AA_PL_COOL_CFEXPRESS);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The two battery-low labels are stacked in reverse order to their neighbours. That
            // has no effect, because both fall into the same body.
            case ON_DISCONNECT_BATTERY_LOW_NO_FINISH:
            case ON_DISCONNECT_BATTERY_LOW_FINISH:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_BANNER);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Both temperature assert events share one message.
            case ON_ASEERT_TEMP_FINISH:
            case ON_ASEERT_TEMP_NO_FINISH:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_ASTMP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_ERROR_REMAIN_ZERO:
                dialog.setMessageId(R.string.AA_FW_MSG_REM0);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_ERROR_NOW_MOVIE_RECORDING:
                dialog.setMessageId(R.string.AA_FW_MSG_REC_CANCEL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same pattern again with a different message.
            case ON_ERROR_NOW_PIC_CAPTURE:
                dialog.setMessageId(R.string.AA_FW_MSG_SHOOT_CANCEL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Three password-less outcomes share a bare OK dialog. The text must be supplied
            // through extras.
            case ON_PWDLESS_REFUSED:
            case ON_PWDLESS_OTHER_REQUEST:
            case ON_PWDLESS_ERROR:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The negative button carries the Ethernet-tethering label, so this dialog offers OK
            // or tethering as its two choices.
            case ON_CONNECT_AP_FAILED_WITH_QR:
                dialog.setMessageId(R.string.AA_NW_MSG_FAIL_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_NW_CONNECT_ETHERNETTETHERING);
                dialog.setCancelable(false);
                break;
            // The message is built here as literal text from two resources joined by a newline. It
            // is resolved at creation time through the activity's current resources, not stored as
            // ids.
            case ON_APSETTING_FUNC_ERROR:
                dialog.setMessageString(activity.getString(R.string.AA_NW_APSET_ERROR) + "\n"
                          + activity.getString(R.string.AA_COM_CHECK_APSET));
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same two-line construction as ON_APSETTING_FUNC_ERROR, using network-error texts.
            case ON_APSETTING_NETWORK_ERROR:
                dialog.setMessageString(activity.getString(R.string.AA_NW_APSET_COMM_ERROR) + "\n"
                		  +  activity.getString(R.string.AA_COM_CHECK_NETWORK));
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Bare OK, non-cancelable dialogs. Their message must come from the extras.
            case ON_APSETTING_DISCONNECT:
            case ON_APSETTING_NO_NETWORK:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Five connection and Bluetooth failures share one message.
            // ON_BT_PAIRING_DISCONNECT_ERROR further down sets the same message in its own case.
            case ON_ERROR_CGI_ON_CONNECT:
            case ON_PWDLESS_ERROR_TIMEOUT:
            case ON_BT_PARING_REGIST_ERROR:
            case ON_BT_AUTOSEND_COMMAND_ERROR:
            case ON_BT_WAKEUP_CONNECT_ERROR:
                dialog.setMessageId(R.string.AA_BT_CONNECT_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // wifi_support_dialog is also used by ON_BT_CONNECT_TEST_ERROR, which differs only by
            // being non-cancelable. These two leave cancelability unset.
            case ON_NO_CONNECT_ERROR:
            case ON_NO_CONNECT_HELP_ERROR:
                dialog.setLayoutId(R.layout.wifi_support_dialog);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            // Message, OK button and setCancelable(false).
            case ON_SHOOT_MODE_CHANGED:
                dialog.setMessageId(R.string.AA_FW_SHOOT_MODE_CHANGED);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_ERROR_BUSY_CMD_REC:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_VERR11);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same pattern again with its own message.
            case ON_ERROR_PRORES_SD_DISABLE:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_PRORES_SD_12);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same pattern again.
            case ON_ERROR_NO_MEDIA:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_NOMEDIA);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message id 2131690579 is shared with ON_UPLOAD_LOG_WAITING, which shows it without
            // any button.
            case ON_ERROR_SD_ACCESS:
                dialog.setMessageId(2131690579);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_CREATE_REASON_SUBSCRIBE_REC:
                dialog.setMessageId(R.string.AA_FW_MSG_STOP_VIDEO_REC);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Button and cancelability only, with no message.
            case ON_WAIT_TEMPERATURE_DOWN:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The three temperature cases each pass their own integer message id.
            case ON_ERROR_TEMP_4K_PREBURST:
                dialog.setMessageId(2131689944);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_ERROR_TEMP_6K_PREBURST:
                dialog.setMessageId(2131689945);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_ERROR_TEMP_PREREC:
                dialog.setMessageId(2131690222);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Both browse error events share one message.
            case ON_BROWSE_ACTION_ERROR_GROUP:
            case ON_BROWSE_ACTION_ERROR_NON_SUPPORT:
                dialog.setMessageId(R.string.AA_PL_SYS_ERROR_DECODE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_PROTECTED_SD_CARD:
                dialog.setMessageId(R.string.AA_PL_RECOVERY_MSG);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_UNSUPPORTED:
                dialog.setMessageId(R.string.AA_PL_NOT_SUPPORTED);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // isSSD is declared in this case. Java switch scoping lets the later
            // ON_BROWSE_ACTION_ERROR_NOSD and ON_SUBS_VREC_ERR_SPDINSUF cases assign and reuse it,
            // so moving or removing this declaration breaks those cases.
            case ON_BROWSE_ACTION_WARNING_LIMIT_CONTENTS:
                // Reads extras directly, so this case needs a non-null Bundle. A missing "IS_SSD"
                // key gives false and selects the SD wording; for example, a Bundle with
                // IS_SSD=true picks the SSD share-limit message.
                boolean isSSD = extras.getBoolean("IS_SSD", false);
                if (isSSD) {
                    dialog.setMessageId(R.string.AA_SSD_ERROR_MAX_SHARE_NUM);
                } else {
                    dialog.setMessageId(R.string.AA_PL_ERROR_MAXCONTENTS);
                }
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BROWSE_ACTION_CANCEL:
                dialog.setMessageId(R.string.AA_PL_MSG_CANCEL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The copy error variants below each map to a distinct message with the same OK,
            // non-cancelable shape.
            case ON_BROWSE_ACTION_ERROR_COPY:
                dialog.setMessageId(R.string.AA_PL_ERROR_COPY);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BROWSE_ACTION_ERROR_COPY_NO_REMAIN:
                dialog.setMessageId(R.string.AA_PL_ERROR_COPY_NO_REMAIN);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BROWSE_ACTION_ERROR_COPY_NOT_FOUND:
                dialog.setMessageId(R.string.AA_PL_MSG_COPY_ERROR_CAN_NOT_FIND);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern, for a delete error.
            case ON_BROWSE_ACTION_ERROR_DELETE:
                dialog.setMessageId(R.string.AA_PL_ERROR_DELETE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Reuses isSSD from the case above. It is assigned before use, so no value carries
            // over from an earlier case.
            case ON_BROWSE_ACTION_ERROR_NOSD:
                isSSD = extras.getBoolean("IS_SSD", false);
                if(isSSD) {
                    dialog.setMessageId(R.string.AA_SSD_REQUEST_MSG_CHECK_SSD);
                } else {
                    dialog.setMessageId(R.string.AA_PL_REQUEST_MSG_CHECK_SD);
                }
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Warning with both OK and cancel, non-cancelable, so the user has to pick one button.
            case ON_BROWSE_ACTION_WARNING_COPY:
                dialog.setMessageId(R.string.AA_PL_WARNING_COPY_TITLE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BROWSE_ACTION_WARNING_COPY_RAW:
                dialog.setMessageId(R.string.AA_PL_NOT_COPY_RAW);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Three over-count warnings, for copy, copy including video and share, share one
            // two-button dialog.
            case ON_BROWSE_ACTION_WARNING_COPY_EX_CNT:
            case ON_BROWSE_ACTION_WARNING_COPY_EX_CNT_INC_VDO:
            case ON_BROWSE_ACTION_WARNING_SHARE_EX_CNT:
                dialog.setMessageId(R.string.AA_PL_REQUEST_MSG_COPY_OVER);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Uses the integer positive and negative id pair 2131690575 and 2131690576, which also
            // appears in ON_WIFI_CONNECT_CONFIRM, ON_LIVESTREAM_SELECT_WIFIAP and several later
            // confirm cases.
            case ON_BROWSE_ACTION_WARNING_RATING_AVCHD:
                dialog.setMessageId(R.string.AA_PL_MSG_AVCHD_RATE_PROTECT);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BROWSE_ACTION_RATING_PROTECT:
                dialog.setMessageId(R.string.AA_PL_MSG_RATE_PROTECT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_BROWSE_ACTION_RATING_COMPLETE_WARNING_PROTECTOFF:
                dialog.setMessageId(R.string.AA_PL_MSG_RATE_PROTECT_OFF);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Button only. The completion text must arrive through extras.
            case ON_BROWSE_ACTION_RATING_COMPLETE_WARNING:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Confirm dialog with OK and cancel but no message. Text for it can come only from
            // extras.
            case ON_BROWSE_ACTION_COMFIRM_DELETE:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Like ON_BROWSE_ACTION_COMFIRM_DELETE, but with its message set here.
            case ON_CAMERA_SETTING_COMFIRM_DELETE:
                dialog.setMessageId(R.string.V_05_013);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Progress layout with an explicit min-side width. The fill step after the switch
            // would assign the same value anyway, so this call mainly documents intent.
            case ON_BROWSE_ACTION_PROCESS_COPY:
            case ON_BROWSE_ACTION_PROCESS_RATING:
                dialog.setLayoutId(2131492948);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            // Five waiting states share progress_dialog without setWidth. They still receive the
            // screen's shorter side through the width fill after the switch.
            case ON_BROWSE_ACTION_PROCESS_DELETE:
            case ON_WAIT_PROCESSING:
            case ON_PROGRESS:
            case ON_SEARCHING_AP:
            case ON_SUBSCRIBE_UPDATE:
                dialog.setLayoutId(R.layout.progress_dialog);
                dialog.setCancelable(false);
                break;
            // Video progress layout, with the width set explicitly to the shorter screen side.
            case ON_BROWSE_ACTION_PROCESS_FILTERSELECT:
                dialog.setLayoutId(R.layout.progress_dialog_video);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            // Firmware-download progress layout, with the width set explicitly to the shorter
            // screen side.
            case ON_BROWSE_FW_DL_PROCESS_FILTERSELECT:
                dialog.setLayoutId(R.layout.progress_dialog_per0);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
        // Progress layout with a cancel button, so these long-running actions can be abandoned
        // even though back-cancel is disabled.
        case ON_BROWSE_ACTION_PROCESS_SHARE:
        case ON_BROWSE_ACTION_PROCESS_DELETE_MULTI_CONTENT:
        case ON_PROCESS:
            dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
            dialog.setLayoutId(R.layout.progress_dialog_right);
            dialog.setWidth(getScreenMinSize(activity));
            dialog.setCancelable(false);
            break;
            // Message, OK button and setCancelable(false).
            case ON_EXCEEDED_MAX_SELECT_NUM:
                dialog.setMessageId(R.string.AA_PL_ERROR_COPYNUM);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_ERROR_REJECT_VIDEOMODE:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_REJECT_VIDEOMODE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same pattern again.
            case ON_ERROR_PHOTO_MARKING_MAX:
                dialog.setMessageId(R.string.AA_FW_MSG_HINOMARU_MARK_7);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Title only, with no message or buttons. Any list or choice content must come from
            // extras.
            case ON_4K_CROP_SETTING:
                dialog.setTitleId(2131690500);
                break;
            // Message only, with no button and setCancelable(false). Nothing in this case gives
            // the user a way to close it.
            case ON_UPLOAD_LOG_WAITING:
                dialog.setMessageId(2131690579);
                dialog.setCancelable(false);
                break;
            // The two upload-log results leave cancelability unset, unlike most error dialogs
            // here.
            case ON_UPLOAD_LOG_SERVER_ERROR:
                dialog.setMessageId(R.string.AA_NW_RESULT_SERVER_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            case ON_UPLOAD_LOG_UPLOAD_ERROR:
                dialog.setMessageId(R.string.AA_NW_RESULT_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            // The Bluetooth result dialogs below share the message, OK and non-cancelable shape.
            case ON_BT_CONNECT_ERROR:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_NR_BT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BT_REGIST_ERROR:
                dialog.setMessageId(R.string.AA_BT_REGIST_ERROR_MESSAGE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BT_WIFI_CONNECTED:
                dialog.setMessageId(R.string.AA_BT_WIFI_CONNECTED);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Two failures share a reconnect/cancel pair with no message set. The text comes from
            // extras.
            case ON_BT_WIFI_CONNECT_ERROR:
            case ON_WIFI_QR_ERROR:
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // The only three-button Bluetooth case: positive, neutral and negative are all set,
            // and there is no message.
            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                dialog.setPositiveButtonTextId(R.string.AA_BT_REMOTE_CONECT_ERRER);
                dialog.setNeutralButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // Three buttons: reconnect, Ethernet tethering as neutral, and cancel. Cancelability
            // is left unset.
            case ON_WIFI_CONNECT_SELECT:
                dialog.setMessageId(R.string.AA_NW_SELECT_CONNECT);
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNeutralButtonTextId(R.string.AA_NW_CONNECT_ETHERNETTETHERING);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // Reconnect or cancel, with cancelability left unset.
            case ON_WIFI_ENABLE_ERROR:
                dialog.setMessageId(R.string.AA_NW_ENABLE_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // Location disabled and the Bluetooth location-setting event share one message.
            case ON_LOCATION_SERVICE_DISABLED:
            case ON_BT_LOCATION_SETTING_ON:
                dialog.setMessageId(R.string.AA_BT_LOCATION_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Two-button permission notice. It stays cancelable by default because setCancelable
            // is not called.
            case ON_GPS_PERMISSION_DENIED:
                dialog.setMessageId(R.string.AA_GPS_ACQUISITION_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // Same shape as ON_GPS_PERMISSION_DENIED, with a Wi-Fi-specific message.
            case ON_GPS_PERMISSION_DENIED_FOR_WIFI:
                dialog.setMessageId(R.string.AA_GPS_ACQUISITION_ERROR_FOR_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // Confirm-labelled single button, non-cancelable.
            case ON_MEDIA_STORAGE_PERMISSION_FULL:
                dialog.setMessageId(R.string.AA_APP_ALLOW_PERMISSION_REQUEST_STORAGE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_CONFIRM);
                dialog.setCancelable(false);
                break;
            // The message is a fixed literal instead of a resource lookup, so it appears in that
            // text whatever the device locale is.
            case ON_MEDIA_STORAGE_PERMISSION_DENIED_Q:
                dialog.setMessageString("デバイス内の写真、メディア、ファイルへのアクセス権限がないため、機能を開始できませんでした。");
                dialog.setPositiveButtonTextId(R.string.AA_COM_CONFIRM);
                dialog.setCancelable(false);
                break;
            // GPS and all-permission confirmations share one location-permission message.
            case ON_GPS_PERMISSION_CONFIRM:
            case ON_ALL_PERMISSION_CONFIRM:
                dialog.setMessageId(R.string.AA_LOCATION_PERMISSION_REQUEST_MESSAGE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_CONFIRM);
                dialog.setCancelable(false);
                break;
            // Positive button with an integer id, plus cancel. Cancelability is left unset.
            case ON_POWER_OFF_SELECT:
                dialog.setMessageId(R.string.AA_POWER_OFF_MESSAGE);
                dialog.setPositiveButtonTextId(2131690989);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                break;
            // Progress layout with a cancel button, non-cancelable.
            case ON_BT_CONNECTING:
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setLayoutId(R.layout.progress_dialog);
                dialog.setCancelable(false);
                break;
            // The four selection dialogs below set only a title. Their entries can arrive only
            // through the ITEM_LIST or SINGLE_CHOICE_LIST extras, with SINGLE_CHOICE_CHECKED_ITEM
            // picking the checked row.
            case ON_SELECT_STOP_CONDITION_DIALOG:
                dialog.setTitleId(2131689579);
                break;
            case ON_SELECT_SSID_DIALOG:
                dialog.setTitleId(2131689566);
                break;
            case ON_SELECT_SEND_SIZE_DIALOG:
                dialog.setTitleId(2131689570);
                break;
            case ON_SELECT_UPLOAD_DIALOG:
                dialog.setTitleId(2131690040);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_NO_ACCESSPOINT:
                dialog.setMessageId(R.string.AA_BT_NO_ACCESSPOINT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Shared layout 2131492944 with a stop button as the negative action.
            case ON_BT_WAKEUP_CONNECTING:
                dialog.setLayoutId(2131492944);
                dialog.setNegativeButtonTextId(R.string.AA_COM_STOP);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_CONNECT_TEST_SUCCESS:
                dialog.setMessageId(R.string.AA_NW_CONEVTITLE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same layout as ON_NO_CONNECT_ERROR, but non-cancelable.
            case ON_BT_CONNECT_TEST_ERROR:
                dialog.setLayoutId(R.layout.wifi_support_dialog);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The cancel label sits on the positive button here, so a handler must react to the
            // positive position to cancel.
            case ON_BT_CONNECT_TEST_NOW:
                dialog.setLayoutId(2131492944);
                dialog.setPositiveButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_CONNECT_REFUSED:
                dialog.setMessageId(R.string.AA_BT_CONNECT_ERROR_REFUSED);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The positive button carries the AA_NW_CANCEL label and the negative an integer id.
            // The same swap recurs in ON_BT_CONFIRM_UNREGIST, the Bluetooth autosend and transfer
            // confirms, ON_BT_REMOTE_CONTROL_WIFI_CONFIRM and the folder warnings, so handlers map
            // by position, not label.
            case ON_BT_WIFI_CONNECT_CONFIRM:
                dialog.setMessageId(R.string.AA_BT_SEND_COMMAND_TEST_MSG);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_DISCONNECTED:
                dialog.setMessageId(R.string.AA_BT_DISCONNECTED);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message as the grouped Bluetooth errors at ON_ERROR_CGI_ON_CONNECT, but kept in
            // a separate case.
            case ON_BT_PAIRING_DISCONNECT_ERROR:
                dialog.setMessageId(R.string.AA_BT_CONNECT_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_WAKEUP_TIMEOUT:
                dialog.setMessageId(R.string.AA_BT_WAKEUP_TIMEOUT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Nothing is set in the switch, but the event still returns a non-null dialog with the
            // min-side width and any extras applied. That differs from the default branch, which
            // returns null.
            case ON_CAMERA_SETTING_MENU:
                break;
            // Message, OK button and setCancelable(false).
            case ON_CAMERA_SETTING_MAX:
                dialog.setMessageId(R.string.AA_CAM_MAX_CONNECT_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The only case that passes true to setCancelable explicitly, so this rename dialog
            // can be backed out of.
            case ON_CAMERA_SETTING_NET_RENAME:
                dialog.setLayoutId(2131492965);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(true);
                break;
            // Message, OK button and setCancelable(false).
            case ON_CAMERA_SETTING_NET_ERROR:
                dialog.setMessageId(R.string.AA_CAM_CONNECT_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same swapped button arrangement as ON_BT_WIFI_CONNECT_CONFIRM.
            case ON_BT_CONFIRM_UNREGIST:
                dialog.setMessageId(R.string.AA_BT_UNREGIST_MESSAGE);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_CONFIRM_UNREGIST_AFTER:
                dialog.setMessageId(R.string.AA_BT_UNREGIST);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // List layouts with no buttons set here, non-cancelable. ON_BT_AP_LIST below reuses
            // ssid_list_dialog.
            case ON_CAMERA_LIST:
                dialog.setLayoutId(2131492954);
                dialog.setCancelable(false);
                break;
            case ON_AP_LIST:
                dialog.setLayoutId(R.layout.ssid_list_dialog);
                dialog.setCancelable(false);
                break;
            // Same message as ON_CAMERA_BUSY_NO_CANCEL, but with cancelability unset and no
            // exclusion from the width fill.
            case ON_CONNECT_CAMERA_BUSY:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_VERR1);
                break;
            // Connecting and Bluetooth searching share one layout with the min-side width.
            case ON_CONNECTING_CAMERA:
            case ON_BT_SEARCHING_CAMERA:
                dialog.setLayoutId(2131492958);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            // Status layout, non-cancelable, with its width taken from the fill step.
            case ON_SEARCH_DIALOG:
                dialog.setLayoutId(R.layout.list_index_status_dialog);
                dialog.setCancelable(false);
                break;
            // Three text-entry prompts share input layout 2131492956 with the min-side width.
            case ON_NETWORK_SHOW_WIFI_PASSWORD:
            case ON_INPUT_AP_PASSWORD:
            case ON_INPUT_LIVESTREAM_STREAMKEY:
                dialog.setLayoutId(2131492956);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            // Separate layout for entering the password again.
            case ON_RE_INPUT_AP_PASSWORD:
                dialog.setLayoutId(2131492957);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            // The stream URL and the title/detail inputs use separate layouts with the same width
            // rule.
            case ON_INPUT_LIVESTREAM_STREAMURL:
                dialog.setLayoutId(2131492969);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            case ON_INPUT_LIVESTREAM_TITLE:
            case ON_INPUT_LIVESTREAM_DETAIL:
                dialog.setLayoutId(2131492968);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setCancelable(false);
                break;
            // The livestream cases from here on mostly share the message, OK and non-cancelable
            // shape, each with its own integer message id.
            case ON_LIVESTREAM_NOT_SELECT_WIFIAP:
                dialog.setMessageId(2131690912);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_BT_ERROR:
                dialog.setMessageId(2131690911);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_NOT_RANGE:
                dialog.setMessageId(2131690913);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_NOT_TITLE:
                dialog.setMessageId(2131690938);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_OVER_LENGTH_TITLE:
                dialog.setMessageId(2131690939);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_OVER_LENGTH_DETAIL:
                dialog.setMessageId(2131690940);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Two-button choice using the shared 2131690575/2131690576 pair.
            case ON_LIVESTREAM_SELECT_WIFIAP:
                dialog.setMessageId(2131690903);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_NOT_URLKEY:
                dialog.setMessageId(2131690914);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_NOT_CONNECT_AP:
                dialog.setMessageId(2131690916);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_OVER_LENGTH_URLKEY:
                dialog.setMessageId(2131690915);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_NOT_CONNECT_BT:
                dialog.setMessageId(2131690910);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_CINEMA:
                dialog.setMessageId(2131690917);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_NOT_CRIATEVE_MOVIE:
                dialog.setMessageId(2131690918);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_HDMI_RAW:
                dialog.setMessageId(2131690919);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_USB:
                dialog.setMessageId(2131690927);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_STREAM_ON:
                dialog.setMessageId(2131690932);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_NOT_USB:
                dialog.setMessageId(2131690953);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_USB_TETHERING:
                dialog.setMessageId(2131690954);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_LAN_TETHERING:
                dialog.setMessageId(2131690948);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_SETTING_ERROR_STREAM_ON:
                dialog.setMessageId(2131690928);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_NO_WIFIAP:
                dialog.setMessageId(2131690929);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_CERTIFICATE_EXPIRATION:
                dialog.setMessageId(2131690967);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_NO_CERTIFICATE:
                dialog.setMessageId(2131690968);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_NO_RTMPS:
                dialog.setMessageId(2131690969);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_NOT_START:
                dialog.setMessageId(2131690930);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Three start-failure causes share one message.
            case ON_LIVESTREAM_ERROR_NOT_START_RTMP:
            case ON_LIVESTREAM_ERROR_NOT_START_DISCONNECT:
            case ON_LIVESTREAM_ERROR_NOT_START_FACEBOOK:
                dialog.setMessageId(2131690931);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_CAMERA_STOP:
                dialog.setMessageId(2131690933);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_NOT_LOGIN:
                dialog.setMessageId(2131690934);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Three buttons. 2131690576, which serves as the negative id elsewhere, is placed on
            // the neutral position here, and the negative gets a separate id.
            case ON_LIVESTREAM_WARN_RTMPS:
                dialog.setMessageId(2131690945);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690946);
                dialog.setNeutralButtonTextId(2131690576);
                dialog.setCancelable(false);
                break;
            // Single positive button using id 2131690575.
            case ON_LIVESTREAM_NOT_RTMPS:
                dialog.setMessageId(2131690966);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setCancelable(false);
                break;
            // Layout with an OK button, non-cancelable.
            case ON_LIVESTREAM_RTMPS:
                dialog.setLayoutId(2131492966);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_REMOTE_CONNECTED:
                dialog.setMessageId(2131690964);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_LIVESTREAM_ERROR_USBSSD_ENABLED:
                dialog.setMessageId(2131690965);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The message comes from formatting one resource with another as its argument.
            // String.format ignores surplus arguments, so a format without a placeholder still
            // works.
            case ON_CONNECT_CANCEL:
            case ON_WIFI_FAILED_NFC_TIMEOUT:
                dialog.setMessageString(String.format(activity.getString(R.string.AA_NW_CANCELCONNECT), activity.getString(R.string.AA_NW_CONNECT)));
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_PAIRING_ERROR:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_CANCEL_PAIRING);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Wi-Fi disabled and the Bluetooth autosend confirmation share one two-button dialog.
            case ON_WIFI_DISABLED:
            case ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_NR_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Receive and transfer confirms use the swapped cancel-on-positive layout.
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_NR_WIFI_RECEIVE);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                break;
            case ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_NR_WIFI_TRANSFER);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                break;
            // Upload notification and autosend copy completion share a message with OK and cancel.
            case ON_DMS_FILEUPLOADED_NOTIFY:
            case ON_BT_AUTOSEND_COPY_COMPLETE_CONFIRM:
                dialog.setMessageId(R.string.AA_PL_MSG_CARDIMAGE_COPY);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_GPS_DISABLE_CONFIRM:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_NR_GPS);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same ssid_list_dialog as ON_AP_LIST.
            case ON_BT_AP_LIST:
                dialog.setLayoutId(R.layout.ssid_list_dialog);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_CANNOT_REMOTE_WAKEUP:
                dialog.setMessageId(R.string.AA_BT_REMOTE_CANNOT_WAKEUP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_ERROR_FOCUS:
                dialog.setMessageId(R.string.AA_FW_MSG_FOCUS);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Stream error detail and autosend not-found share layout 2131492950 with an OK
            // button.
            case ON_LIVESTREAM_STREAM_ERROR_DETAIL:
            case ON_BT_AUTOSEND_NOT_FOUND:
                dialog.setLayoutId(2131492950);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_AUTOBACKUP_FAILED:
                dialog.setMessageId(R.string.AA_BT_ERROR_CANNOT_BACKUP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Button only. The message comes from extras.
            case ON_RATING_SET_MULTI_PROTECT_UNSUPPORT:
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_ERROR_PLAYMODE:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_PLAYMODE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The remote-control restrictions below share the message, OK and non-cancelable
            // shape, except the Wi-Fi confirm, which uses the swapped buttons.
            case ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_SW_OFF:
                dialog.setMessageId(R.string.AA_RC_BT_POWER_OFF_MODE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM:
                dialog.setMessageId(R.string.AA_RC_BT_CONNECTWIFI_MESSAGE);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                break;
            case ON_BT_REMOTE_CONTROL_CANNOT_USE_WIFI:
                dialog.setMessageId(R.string.AA_RC_BT_CANNOT_USE_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_AUTOSEND:
                dialog.setMessageId(2131689968);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_SEND:
                dialog.setMessageId(R.string.AA_LIVESTREAM_MSG_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Name-edit layout with the reset label on the positive button and cancel on the
            // negative, at min-side width.
            case ON_BT_DEVICE_NAME_CHANGE:
                dialog.setLayoutId(R.layout.device_name_edit_dialog);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setPositiveButtonTextId(R.string.AA_BT_DEVICE_NAME_EDIT_RESET);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Same buttons as the Bluetooth name edit, but with layout 2131492963.
            case ON_NETWORK_DEVICE_NAME_CHANGE:
                dialog.setLayoutId(2131492963);
                dialog.setWidth(getScreenMinSize(activity));
                dialog.setPositiveButtonTextId(R.string.AA_BT_DEVICE_NAME_EDIT_RESET);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_DEVICE_NAME_TOO_LONG:
                dialog.setMessageId(R.string.AA_BT_DEVICE_NAME_TOO_LONG);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The cancel label is on the positive button, as in the other swapped confirmations.
            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE:
                dialog.setMessageId(R.string.AA_TRANSFER_COULD_NOT_AUTO);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                break;
            // Message, OK button and setCancelable(false).
            case ON_BT_AUTOSEND_PLEASE_OFF:
                dialog.setMessageId(R.string.AA_TRANSFER_PLEASE_OFF_AUTO);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_ERROR_FULLSCREEN_QVGA:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_FULLSCREEN_REC);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // ON_SELECTED_ITEM_CANCEL falls through to the different-folder warning, so both show
            // that warning's message.
            case ON_SELECTED_ITEM_CANCEL:
            case ON_WARNING_DIFFERENT_FOLDER_SELECTED:
                dialog.setMessageId(R.string.AA_PL_WARNING_DIFFERENT_FOLDER_SELECTED);
                dialog.setPositiveButtonTextId(R.string.AA_NW_CANCEL);
                dialog.setNegativeButtonTextId(2131690383);
                dialog.setCancelable(false);
                break;
            // The pairing-guide stop cases below also leave cancelability unset.
            case ON_FILTER_SELECT_NO_ITEM:
                dialog.setMessageId(R.string.AA_PL_NO_CONTENTS);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            case ON_PARING_GUIDE_STOP:
                dialog.setMessageId(R.string.AA_PAIRING_GUIDE_MESSAGE_STOP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            // Same text as ON_PARING_GUIDE_STOP, but resolved now into a string instead of passed
            // as an id.
            case ON_PARING_GUIDE_STOP_BLE_DISABLED:
                dialog.setMessageString(activity.getString(R.string.AA_PAIRING_GUIDE_MESSAGE_STOP));
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;
            // The braces give size its own scope, so no other case can reach it.
            case ON_PARING_GUIDE_START:
            {
                dialog.setLayoutId(R.layout.paring_guide_dialog);
				// The base width is the shorter screen side. On a tablet it becomes two thirds of
				// that, and the division happens first: 1601 becomes 1601/3=533, then 533*2=1066.
				int size = getScreenMinSize(activity);
				if (AppUtils.isTablet(activity)) {
					size = size / 3 * 2; // タブレットは 2/3画面
				}
                dialog.setWidth(size);
            }
                break;
            // Message with OK and cancel, non-cancelable.
            case ON_CAMERA_OLD_MODEL:
                dialog.setMessageId(R.string.AA_NW_LPWDEX_OLDCAMERA_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;


            // Reconnect on the positive button and OK on the negative. The two retry cases below
            // reverse that placement.
            case ON_WIFI_AP_DISCONNECT:
                dialog.setMessageId(R.string.AA_NW_AP_CONNECT_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // OK is positive and reconnect is negative, the reverse of ON_WIFI_AP_DISCONNECT.
            case ON_WIFI_AP_DISCONNECT_RETRY:
                dialog.setMessageId(R.string.AA_PL_MSG_CARDIMAGE_COPY_RETRY);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setCancelable(false);
                break;

            case ON_WIFI_AP_CHANGED:
                dialog.setMessageId(R.string.AA_PL_MSG_CARDIMAGE_COPY_RETRY_OTHERCAMERA);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setCancelable(false);
                break;
            // Autosend start and transfer start share one message.
            case ON_BT_AUTOSEND_START:
            case ON_TRANSFER_START:
                dialog.setMessageId(R.string.AA_TRANSFER_START);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_BT_AUTOSEND_START_EX:
                dialog.setMessageId(R.string.AA_TRANSFER_START_EX);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Two-button choice using the shared 2131690575/2131690576 pair.
            case ON_BT_AUTOSEND_PLEASE_OFF_EX:
                dialog.setMessageId(2131690862);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                dialog.setCancelable(false);
                break;
            // Message, OK button and setCancelable(false).
            case ON_ERROR_REC_AVCHD_ON_XQD:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_NOMEDIA_AVCHD);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same message, OK and non-cancelable pattern.
            case ON_FAN_ALERT:
                dialog.setMessageId(R.string.AA_PL_COOL_FAN_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // Same pattern again.
            case ON_INTERVAL_START_MESSSAGE:
                dialog.setMessageId(R.string.AA_INTERVAL_MESSAGE_REC_START);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The width is 80% of widthPixels rather than of the shorter side, so it follows
            // orientation: 1080 gives 864, and 2340 in landscape gives 1872. Setting it here also
            // keeps the fill step from replacing it.
            case ON_INTERVAL_PAUSE_DIALOG:
                dialog.setLayoutId(R.layout.interval_pause_dialog);
                dialog.setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8));
                break;
            case ON_INTERVAL_RESTART_DIALOG:
                dialog.setLayoutId(R.layout.pause_restart_dialog);
                dialog.setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8));
                break;
            // Progress layout with a cancel button.
            case ON_INTERVAL_SET_WAITING:
                dialog.setLayoutId(R.layout.progress_dialog);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            // Both finish confirmations share the message and button pair, with cancelability
            // unset.
            case ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG:
            case ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG:
                dialog.setMessageId(R.string.AA_INTERVAL_TAKE_PHOTO_VIEW);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                break;
            // The 2131690576 id sits on the positive button here, and the later label is on the
            // negative.
            case ON_REVIEW_DIALOG:
                dialog.setMessageId(R.string.AA_REVIEW_DIALOG_MESSAGE);
                dialog.setPositiveButtonTextId(2131690576);
                dialog.setNegativeButtonTextId(R.string.AA_REVIEW_DIALOG_LATER);
                break;
            // List layout, non-cancelable.
            case ON_CAMERA_LENS_LIST:
                dialog.setLayoutId(2131492953);
                dialog.setCancelable(false);
                break;

            // The rating-check and assist-copy notices leave cancelability unset.
            case ON_RATING_CHECK_ERROR_DIALOG:
                dialog.setMessageId(R.string.AA_PL_CHECK_ERROR_DIALOG_TEXT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;

            case ON_ASSIST_COPY_NO_ITEM:
                dialog.setMessageId(R.string.AA_PL_NO_COPY_REASON_TEXT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                break;

            // Dialog style 1 is applied together with the loading layout, and no button is set.
            case ON_WEB_LOADING:
                dialog.setDialogStyle(1);
                dialog.setLayoutId(R.layout.tweet_loading_dialog);
                break;

            // Message, OK button and setCancelable(false).
            case ON_ERROR_NO_REMAIN_MULTI_PHOTO:
                dialog.setMessageId(R.string.AA_PL_ERROR_NO_REMAIN_MULTI_PHOTO);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Same message, OK and non-cancelable pattern.
            case ON_SDCARD_NONE:
                dialog.setMessageId(R.string.AA_NW_NO_SD);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Same pattern again.
            case ON_CANNOT_SWITCH_CUR_SD:
                dialog.setMessageId(R.string.AA_PL_MSG_CARDIMAGE_COPY_SETTING_CHANGE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Same pattern again.
            case ON_UNSUPPORTED_DEVICE:
                dialog.setMessageId(R.string.AA_NW_SUPPORT_NONE_DEVICE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Same pattern again.
            case ON_SSID_SETTING:
                dialog.setMessageId(R.string.AA_NW_SET_NETWOEK);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // The two firmware file-delete prompts use the shared 2131690575/2131690576 pair and
            // stay cancelable by default.
            case ON_FW_UPDATE_FILE_DELETE:
                dialog.setMessageId(R.string.AA_FW_CHECK_GO_CAMERA);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                break;

            case ON_FW_UPDATE_FILE_ALL_DELETE:
                dialog.setMessageId(R.string.AA_FW_ERROR_NOT_START_CAMERA);
                dialog.setPositiveButtonTextId(2131690575);
                dialog.setNegativeButtonTextId(2131690576);
                break;

            // Message, OK button and setCancelable(false).
            case ON_BROWSE_FW_DL_CANCEL:
                dialog.setMessageId(R.string.AA_FW_CHECK_CANCEL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // fw_file_warning_dialog is shared by four firmware states. Only the positive label
            // changes, while the negative id 2131689541 repeats, except in the updating state,
            // which has no negative button.
            case ON_BROWSE_FW_DL_WARNING:
                dialog.setLayoutId(R.layout.fw_file_warning_dialog);
                dialog.setPositiveButtonTextId(R.string.AA_FW_ERROR_REFRESH);
                dialog.setNegativeButtonTextId(2131689541);
                dialog.setCancelable(false);
                break;

            case ON_BROWSE_FW_DL_SUCCESS:
                dialog.setLayoutId(R.layout.fw_file_warning_dialog);
                dialog.setPositiveButtonTextId(R.string.AA_FW_DELETE_OLD_VERSION);
                dialog.setNegativeButtonTextId(2131689541);
                dialog.setCancelable(false);
                break;

            case ON_BROWSE_FW_DL_WIFI_CONNECT_DIALOG:
                dialog.setLayoutId(R.layout.fw_file_warning_dialog);
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(2131689541);
                dialog.setCancelable(false);
                break;

            // Message, OK button and setCancelable(false).
            case ON_BROWSE_FW_DL_UPDATE_CANCEL:
                dialog.setMessageId(R.string.AA_FW_UPDATE_CHECK_CANCEL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_BROWSE_FW_DL_UPDATING_DIALOG:
                dialog.setLayoutId(R.layout.fw_file_warning_dialog);
                dialog.setPositiveButtonTextId(R.string.AA_FW_ERROR_OK);
                dialog.setCancelable(false);
                break;

            // Same message, OK and non-cancelable pattern.
            case ON_BROWSE_FW_DL_CAPACITY_STORAGE:
                dialog.setMessageId(R.string.AA_FW_ERROR_NOT_ENOUGH_CAPACITY);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // The livestream stream error reuses the firmware server-error message.
            case ON_LIVESTREAM_STREAM_ERROR:
            case ON_BROWSE_FW_DL_SERVER_ERROR:
                dialog.setMessageId(R.string.AA_FW_APP_SERVER_ERROR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // The camera and lens connect alerts offer reconnect or cancel and cannot be cancelled
            // otherwise.
            case ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA:
                dialog.setMessageId(R.string.AA_FW_NW_ALERT);
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;

            case ON_BROWSE_FW_DL_NOT_CONNECT_LENS:
                dialog.setMessageId(R.string.AA_LENS_EXTENSION_ALERT);
                dialog.setPositiveButtonTextId(R.string.AA_NW_RECONNECT);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;

            // The firmware update errors below each pair one message with OK, non-cancelable.
            case ON_FW_UPDATE_ERR_CAMERA_FW_SAME:
                dialog.setMessageId(R.string.AA_ERROR_SAME_CAMERA_FW);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_LENS_FW_SAME:
                dialog.setMessageId(R.string.AA_ERROR_SAME_LENS_FW);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_CAMERA_FW_OLD:
                dialog.setMessageId(R.string.AA_ERROR_OLD_CAMERA_FW);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_LENS_FW_OLD:
                dialog.setMessageId(R.string.AA_ERROR_OLD_LENS_FW);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_BATTERY:
                dialog.setMessageId(R.string.AA_ERROR_BATTERY_LEVEL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_REJECT:
                dialog.setMessageId(R.string.V_05_004);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_LENS_ERROR:
                dialog.setMessageId(R.string.AA_LENS_ERROR_RECONNECT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_FW_UPDATE_ERR_CRITICAL:
                dialog.setMessageId(R.string.AA_FW_CRITICAL);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            // The two not-sent notices differ only in message and offer OK or cancel.
            case ON_BT_AUTOSEND_NOT_SEND_IMAGE:
                dialog.setMessageId(R.string.AA_TRANSFER_AUTO_NOT_SEND_IMAGE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;
            case ON_BT_AUTOSEND_NOT_SEND_IMAGE_POWEROFF:
                dialog.setMessageId(R.string.AA_TRANSFER_POWEROFF_AUTO_NOT_SEND_IMAGE);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setNegativeButtonTextId(R.string.AA_COM_CANCEL);
                dialog.setCancelable(false);
                break;

            // The recording subscription errors below follow the message, OK and non-cancelable
            // shape.
            case ON_SUBS_VREC_ERR_SDFULL:
                dialog.setMessageId(2131690534);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Video, burst and picture write errors share the video write-error text.
            case ON_SUBS_VREC_ERR_WR:
            case ON_SUBS_PICTBRST_ERR_WR:
            case ON_SUBS_PICTREC_ERR_WR:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_WR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Third reuse of isSSD. It again requires non-null extras and defaults to the SD
            // wording when the key is absent.
            case ON_SUBS_VREC_ERR_SPDINSUF:
                isSSD = extras.getBoolean("IS_SSD", false);
                if (isSSD) {
                    dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_SPDINSUF_SSD);
                } else {
                    dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_SPDINSUF_SD);
                }
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_SUBS_VREC_ERR_AVCHDTR:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_AVCHDTR);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_SUBS_VREC_ERR_TEMPA:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_TEMPA);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_SUBS_VREC_ERR_MEMFULL:
                dialog.setMessageId(2131690305);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_SUBS_VREC_ERR_UPLIMIT:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_UPLIMIT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // User stop and burst stop share one message.
            case ON_SUBS_VREC_ERR_USRSTP:
            case ON_SUBS_PICTBRST_ERR_STOP:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_USRSTP);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // Four folder-creation failures share one message.
            case ON_SUBS_VREC_ERR_CRFOLD:
            case ON_SUBS_PICTBRST_ERR_CRFOLD:
            case ON_SUBS_PICTREC_ERR_CRFOLD:
            case ON_ERROR_REC_CREATE_FOLDER:
                dialog.setMessageId(R.string.AA_SUBS_VREC_ERR_CRFOLD);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_SUBS_PICTREC_ERR_REC:
                dialog.setMessageId(R.string.AA_SUBS_PICTREC_ERR_REC);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_SUBS_PICTREC_ERR_DISABLE_SHOOT:
                dialog.setMessageId(R.string.AA_SUBS_PICTREC_ERR_DISABLE_SHOOT);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            // The remaining cases keep the message, OK and non-cancelable shape.
            case ON_WARN_DISP_BATTERY_DEGRADATION:
                dialog.setMessageId(R.string.AA_SYSERR_MSG_BATTERY_CFEXPRESS);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;
            case ON_ERROR_BACKUP_REC_SD_DIFFER:
                dialog.setMessageId(R.string.AA_FW_MSG_MULTIPLEXDIR_SD);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_ERROR_WIFI_CONNECTING_4KPHOTO:
                dialog.setMessageId(R.string.AA_FW_MSG_4KPHOTO_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_ERROR_WIFI_CONNECTING_FOCUSSELECT:
                dialog.setMessageId(R.string.AA_FW_MSG_FOCUSSELECT_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            case ON_ERROR_WIFI_CONNECTING_REC:
                dialog.setMessageId(R.string.AA_FW_MSG_REC_WIFI);
                dialog.setPositiveButtonTextId(R.string.AA_COM_OK);
                dialog.setCancelable(false);
                break;

            default:
                // No dialog is defined for this event
                return null;
        }
        // A width of -1 after the switch means no case set one, so it is filled with the shorter
        // screen side; for example, a 1080x2340 screen gives 1080. ON_CAMERA_BUSY_NO_CANCEL is
        // skipped deliberately and keeps its starting width.
        if(dialog.getWidth() == -1 && cameraAppEvent != CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL){
            int screenMinSize = getScreenMinSize(activity);
            dialog.setWidth(screenMinSize);
        }

        // Extras are applied after all defaults, so a MESSAGE_ID or NEGATIVE_BUTTON_TEXT_ID in the
        // Bundle replaces what the switch set. The flags are copied last.
        applyExtras(dialog, extras);
        applyExcludeFlags(dialog, extras);
        return dialog;

    }

    /**
     * @param activity
     * @return 端末サイズの短い辺
 */
    private static int getScreenMinSize(Activity activity) {
        // Uses the activity's current display metrics, so the value changes with rotation only in
        // which dimension is shorter.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        // Returns the smaller of width and height, so 1080x2340 and 2340x1080 both give 1080.
        // Equal sides return the width.
        return w > h ? h : w;
    }

    /**
     * Copies recognised flags from extras into the dialog's arguments Bundle. A null dialog or
     * null extras makes it return without changes.
     */
    private static void applyExcludeFlags(CommonDialog dialog, Bundle extras){
        if(dialog == null || extras == null){
            return;
        }
        // Each DialogFlag constant is matched by its exact name() string against the extras keys.
        for (DialogFlag flag : DialogFlag.values()) {
            if (extras.containsKey(flag.name())) {
                switch (flag){
                    // EXCLUDE_DISMISS is the only flag acted on; other flags present in extras are
                    // skipped by the default branch.
                    case EXCLUDE_DISMISS:
                        // Bundle.getBoolean returns false when the stored value is not a boolean,
                        // so a mistyped entry becomes false rather than failing.
                        dialog.getArguments().putBoolean(flag.name(), extras.getBoolean(flag.name()));
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Applies caller overrides to the dialog. Each key found in extras calls the matching setter,
     * replacing the switch's value. A null dialog or null extras makes it return without changes.
     */
    private static void applyExtras(CommonDialog dialog, Bundle extras){
        if(dialog == null || extras == null){
            return;
        }
        // Keys are visited in DialogKey declaration order. If both MESSAGE_STRING and MESSAGE_ID
        // are present, both setters run in that order.
        for (DialogKey key : DialogKey.values()) {
            if (extras.containsKey(key.name())) {
                switch (key){
                    case MESSAGE_STRING:
                        // getString returns null for a value stored under another type, and that
                        // null is passed to the setter as is.
                        dialog.setMessageString(extras.getString(key.name()));
                        break;
                    case MESSAGE_ID:
                        // getInt returns 0 when the stored value is not an int, and that 0 is set
                        // as the message id.
                        dialog.setMessageId(extras.getInt(key.name()));
                        break;
                    case ITEM_LIST:
                        dialog.setItemList(extras.getStringArray(key.name()));
                        break;
                    case NEGATIVE_BUTTON_TEXT_ID:
                        // Only the negative button label can be overridden. Positive and neutral
                        // labels have no key handled here.
                        dialog.setNegativeButtonTextId(extras.getInt(key.name()));
                        break;
                    case SINGLE_CHOICE_LIST:
                        dialog.setSingleChoiceList(extras.getStringArray(key.name()));
                        break;
                    case SINGLE_CHOICE_CHECKED_ITEM:
                        // Sets the index of the preselected row in the single-choice list supplied
                        // under SINGLE_CHOICE_LIST.
                        dialog.setSingleChoiceCheckedItem(extras.getInt(key.name()));
                        break;
                    // Any other DialogKey present in extras is ignored by this method.
                    default:
                        break;
                }
            }
        }
    }
}
