/*
 * Animates and labels the pairing progress dialog. After resetting the progress bar and finding
 * the shown dialog, it starts a looping spinner on the loading circle. It then picks the status
 * message from the state value and the SSID, with the Bluetooth preference and saved devices
 * deciding some texts. Finally, the positive button is wired to a listener that forwards the event
 * to the hosting activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.st_parts.PairingCircle;

import app.animation.RotatingAnimation;
import app.common.CommonDialog.DialogSetup;
import app.log.AppUtils;

class PairingProgressDialog implements DialogSetup {

	final Activity activity;
	final CameraAppEvent command;
	final int state;
	final String ssid;
	final boolean secondary;

	//@see app.dialog.PairingDialogs#showPairingState
	PairingProgressDialog(Activity activity, CameraAppEvent command, int state,
			String ssid, boolean oldApi) {
		this.activity = activity;
		this.command = command;
		this.state = state;
		this.ssid = ssid;
		this.secondary = oldApi;
	}

	//@see app.dialog.PairingDialogs#showPairingState
	@Override
	public void setUp() {
		String message = "";
		// Progress is reset before the dialog lookup, so the reset happens even when setup then
		// stops early for a missing dialog.
		DialogManager.callSetProgress(activity, command, R.id.progress, 0);
		Dialog dialog = DialogManager.getDialog(activity, command);
		// Without the dialog no view can be found, so the spinner, the message and the close
		// listener are all skipped.
		if (null == dialog) {
			return;
		}
		final PairingCircle circle0 = (PairingCircle) dialog.findViewById(R.id.is_loading);

		// The four rotations share every argument but the last and form a ring. When each one
		// ends, it sets the circle's type to the next index and starts the next rotation, and the
		// fourth goes back to type 0. The spinner therefore cycles through types 0, 1, 2 and 3
		// once every 4 x 550 = 2200 ms.
		final Animation rotate0 = new RotatingAnimation(circle0, 180, 0);
		final Animation rotate1 = new RotatingAnimation(circle0, 180, 1);
		final Animation rotate2 = new RotatingAnimation(circle0, 180, 2);
		final Animation rotate3 = new RotatingAnimation(circle0, 180, 3);
		rotate0.setDuration(550);
		rotate1.setDuration(550);
		rotate2.setDuration(550);
		rotate3.setDuration(550);
		// Type 0 is set before the first start so that the circle's type matches the rotation now
		// running.
		circle0.setType(0);
		circle0.startAnimation(rotate0);
		rotate0.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				circle0.setType(1);
				circle0.startAnimation(rotate1);
			}
		});
		rotate1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				circle0.setType(2);
				circle0.startAnimation(rotate2);
			}
		});
		rotate2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				circle0.setType(3);
				circle0.startAnimation(rotate3);
			}
		});
		rotate3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				circle0.setType(0);
				circle0.startAnimation(rotate0);
			}
		});
		// state holds the resource id of the current pairing step, or 0
		if (state == 0) {
			// Only state 0 relabels the positive button; every other state keeps the layout's
			// label.
			Button button = (Button) dialog.findViewById(R.id.dialog_positive);
			button.setText(R.string.dialog_btn_confirm_setting_net);
			message = activity.getString(R.string.tag_wait_a_moment);
			DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
		} else if (state == 2131230956) {
			message = String.format(activity.getString(R.string.tag_wifi_connecting), ssid);
			DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
		} else if (state == 2131230955) {
			message = String.format(activity.getString(R.string.tag_wifi_disconnecting), ssid);
			DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
		} else if (state == 2131230954) {
			message = String.format(activity.getString(R.string.tag_camera_disconnecting), ssid);
			DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
		} else if (state == 2131230958) {
			// The preference defaults to false, so a missing key counts as Bluetooth off.
			boolean isUseBt = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Bluetooth", false);
			// A usable SSID is non-null, non-empty and not "<unknown ssid>" in any letter case.
			if (ssid != null && !ssid.equals("") && !ssid.equalsIgnoreCase("<unknown ssid>")) {
				int id = R.string.tag_bt_connecting;
				// Example: Bluetooth on, two saved devices and secondary false give
				// tag_use_net_connecting; with secondary true, Bluetooth off or no saved devices,
				// the text stays tag_bt_connecting.
				if (isUseBt
						&& AppUtils.getSavedDevices(activity).size() > 0
						&& secondary != true) {
					id = R.string.tag_use_net_connecting;
				}
				message = String.format(activity.getString(id), ssid);
				DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
			} else {
				int id = R.string.tag_bt_connecting2;
				// Here the secondary flag is not consulted and neither text gets the SSID:
				// Bluetooth on with at least one saved device picks tag_select_network, otherwise
				// tag_bt_connecting2.
				if (isUseBt
						&& AppUtils.getSavedDevices(activity).size() > 0) {
					id = R.string.tag_select_network;
				}
				message = activity.getString(id);
				DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
			}
		} else if (state == 2131231020) {
			message = String.format(activity.getString(R.string.tag_bt_wifi_connecting), ssid);
			DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
		} else if ((state == 2131236298) ||
				(state == 2131236302)) {
			message = activity.getString(R.string.tag_cap_auth_ng);
			DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
		} else if (state == 2131230957) {
			// Uses the usable-SSID test from above, inverted: a missing or placeholder SSID gives
			// the text without the SSID.
			if (ssid == null || ssid.equals("") || ssid.equalsIgnoreCase("<unknown ssid>")) {
				message = activity.getString(R.string.tag_old_wifikey_get_ng2);
				DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
			} else {
				message = String.format(activity.getString(R.string.tag_old_wifikey_get_ng1), ssid);
				DialogManager.callSetText(activity, command, R.id.tag_message_screen, message);
			}
		}

		// The close listener is attached whenever a dialog exists, including for states that
		// matched no branch and left the message unchanged.
		DialogManager.callSetOnClickListener(activity, command, R.id.dialog_positive, new PairingProgressCloseListener(this));
	}
}
