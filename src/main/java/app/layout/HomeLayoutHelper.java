/*
 * Keeps the enabled state of home-screen views in step with boolean observables, updating on the
 * UI thread. Each bound observable is recorded so that release, or the next attach, can call
 * release on it.
 */
package app.layout;

import android.app.Activity;
import android.view.View;

import app.base.ObservableValue;
import app.base.ValueProperty;

import com.zennolor.jp.R;
import com.zennolor.jp.view.home.HomeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the home screen's views to HomeViewModel's flags: the camera-control tile follows
 * cameraMenuEnabled and the settings button settingMenuEnabled. attach is called again after the
 * layout is inflated anew (configuration change); release unbinds.
 */
public class HomeLayoutHelper {
    /**
     * Holds every observable bound by bindEnabled so release can call release on each one and then
     * forget them.
     */
    private final List<ObservableValue<Boolean>> boundValues = new ArrayList<ObservableValue<Boolean>>();

    public void attach(Activity activity, HomeViewModel viewModel) {
        // Calls release on values bound by an earlier attach before binding again, so repeated
        // attaches do not pile up bindings.
        release();
        if (activity == null || viewModel == null) {
            return;
        }
        bindEnabled(activity, viewModel.cameraMenuEnabled, R.id.home_camera_control);
        bindEnabled(activity, viewModel.settingMenuEnabled, R.id.btn_menu_settings);
    }

    private void bindEnabled(final Activity activity, ObservableValue<Boolean> value, final int viewId) {
        if (value == null) {
            return;
        }
        value.bind(new ValueProperty<Boolean>(value.getValue()) {
            @Override
            public void onValueChanged(final Boolean enabled) {
                // View changes run on the UI thread, whichever thread reports the new value.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the view on each change rather than keeping one. A null view is
                        // skipped.
                        View view = activity.findViewById(viewId);
                        if (view != null) {
                            // A null value counts as disabled.
                            view.setEnabled(Boolean.TRUE.equals(enabled));
                        }
                    }
                });
            }
        });
        boundValues.add(value);
    }

    public void release() {
        for (ObservableValue<Boolean> value : boundValues) {
            value.release();
        }
        boundValues.clear();
    }
}
