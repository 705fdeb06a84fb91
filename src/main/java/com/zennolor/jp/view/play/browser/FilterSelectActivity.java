/*
 * Shows a filter screen with two single-choice groups of checkboxes, a transfer mode from 0 to 4
 * and a transfer kind from 0 to 2, plus six rating checkboxes that appear only when the current
 * camera's config enables them and must keep at least one box checked. Each mode or kind choice is
 * committed to default SharedPreferences as it changes and is restored in onCreate. Rating choices
 * are restored in onCreate but saved only when OK is pressed. OK and Cancel write the result into
 * the bundle of a view model shared through ViewModelRegistry, and finish drops that registry
 * entry. canHandleRequest and onPositive react to request ids and dialog events, and some of them
 * close the screen after leaving a key in the bundle.
 */
package com.zennolor.jp.view.play.browser;

import viewmodel.FilterSelectViewModel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.store.AppPreferences;
import com.zennolor.jp.view.liveview.LiveViewControl;
import app.camera.CameraInfo;
import app.common.CommonDialog;

/**
 * Uses the handler and context fields, which onCreate assigns before it attaches any listener, so
 * callbacks and request handling depend on onCreate having run.
 */
public class FilterSelectActivity extends BaseConnectActivity {

    /**
     * Carries the screen's result out through the bundle returned by getBundle; it is null until
     * onCreate assigns it, which is why request ids 12 and 13 check it first.
     */
    private FilterSelectViewModel viewModel;

    /**
     * Transfer mode boxes; the index of the one checked box is mirrored in transMode.
     */
    private CheckBox transModeBox0;
    private CheckBox transModeBox1;
    private CheckBox transModeBox2;
    private CheckBox transModeBox3;
    private CheckBox transModeBox4;
    /**
     * Transfer kind boxes; the index of the one checked box is mirrored in transKind.
     */
    private CheckBox transKindBox0;
    private CheckBox transKindBox1;
    private CheckBox transKindBox2;
    /**
     * Rating boxes; they get listeners and stored values only when the rating layout is shown.
     */
    private CheckBox ratingBox5;
    private CheckBox ratingBox4;
    private CheckBox ratingBox3;
    private CheckBox ratingBox2;
    private CheckBox ratingBox1;
    private CheckBox ratingOffBox;
    /**
     * Matches the preference default of 4 used in onCreate, and is overwritten there in every
     * case.
     */
    private int transMode = 4;
    /**
     * Always replaced in onCreate, where a missing "transKind" preference gives 2, not 0.
     */
    private int transKind = 0;

    /**
     * Used by the rating listeners after a box has already changed state, so the box being
     * unchecked counts as unchecked here; the result is a boxed Boolean that unboxes in those
     * conditions.
     */
    private Boolean isAnyRatingChecked() {
        return ratingBox5.isChecked() ||
                ratingBox4.isChecked() ||
                ratingBox3.isChecked() ||
                ratingBox2.isChecked() ||
                ratingBox1.isChecked() ||
                ratingOffBox.isChecked();
    }

    /**
     * Increments a stored error count before showing the rating error dialog; for example, a first
     * error turns a missing key (read as 0) into 1. The count is saved with apply, which is
     * asynchronous, unlike the commit calls elsewhere.
     */
    private void showRatingErrorDialog() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int counter = pref.getInt("rating_error_counter", 0);
        counter++;
        DialogManager.showDialog(this, CameraAppEvent.ON_RATING_CHECK_ERROR_DIALOG, null);
        pref.edit().putInt("rating_error_counter", counter).apply();
    }

    /**
     * Writes -1 to both keys to mark the dialog as cancelled; the rating keys are left as they
     * were.
     */
    public void OnClickCancel(View v) {
        viewModel.getBundle().putInt("TransferAssistMode", -1);
        viewModel.getBundle().putInt("TransferAssistKind", -1);
        finish();
    }

    /**
     * Puts the current mode and kind into the bundle, then adds the rating keys only when the
     * rating layout was shown, because the rating boxes have no listeners or restored values
     * otherwise.
     */
    public void OnClickOk(View v) {
        viewModel.getBundle().putInt("TransferAssistMode", transMode);
        viewModel.getBundle().putInt("TransferAssistKind", transKind);
        // The same layout whose visibility onCreate sets from the camera config, so its state
        // tells whether rating filtering applies.
        LinearLayout ratingLayout = findViewById(2131297232);
        if(ratingLayout.getVisibility() != View.GONE) {
            viewModel.getBundle().putBoolean("TransferAssistRatingOff", ratingOffBox.isChecked());
            viewModel.getBundle().putBoolean("TransferAssistRating1", ratingBox1.isChecked());
            viewModel.getBundle().putBoolean("TransferAssistRating2", ratingBox2.isChecked());
            viewModel.getBundle().putBoolean("TransferAssistRating3", ratingBox3.isChecked());
            viewModel.getBundle().putBoolean("TransferAssistRating4", ratingBox4.isChecked());
            viewModel.getBundle().putBoolean("TransferAssistRating5", ratingBox5.isChecked());
            // Saves the ratings so the next onCreate can restore them; each key is committed
            // synchronously through its own editor.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pref.edit().putBoolean("RatingOFF", ratingOffBox.isChecked()).commit();
            pref.edit().putBoolean("Rating1", ratingBox1.isChecked()).commit();
            pref.edit().putBoolean("Rating2", ratingBox2.isChecked()).commit();
            pref.edit().putBoolean("Rating3", ratingBox3.isChecked()).commit();
            pref.edit().putBoolean("Rating4", ratingBox4.isChecked()).commit();
            pref.edit().putBoolean("Rating5", ratingBox5.isChecked()).commit();
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit path, whether OK, Cancel, request 12 or 13, or a disconnect event, ends here,
        // so the registry entry is always cleared and the next launch builds a new view model.
        super.finish();
        ViewModelRegistry.remove("FilterSelectViewModel");
    }

    /**
     * Every id handled here returns false; ids not listed go to the base class.
     */
    @Override
    public boolean canHandleRequest(int id) {
        switch (id) {
            case 1:
                // Shows the receiving dialog on the UI thread, and the setUp callback sets its
                // text once the dialog exists.
                DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_DMS_RECEIVING, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetTextResource(FilterSelectActivity.this, CameraAppEvent.ON_DMS_RECEIVING, 2131297398, 2131689647);
                    }
                });
                return false;
            case 2:
                DialogManager.dismissAllOnUiThread(this);
                return false;
            case 3:
            case 4:
            case 5:
            case 6:
                return false;
            case 7:
                // Dismisses dialogs only if the receiving dialog is up, so other dialogs stay when
                // it is not showing.
                if (DialogManager.isDialogShowing(this,CameraAppEvent.ON_DMS_RECEIVING)) {
                    DialogManager.dismissAllOnUiThread(this);
                }
                return false;
            case 10:
                return false;
            case 11:
                // Looks up a live view control for the current camera; when none is returned, no
                // listener is set and the request ends.
                final CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
                LiveViewControl control = ConnectionManager.getLiveViewHandler(context, info);
                if (control == null) {
                    return false;
                }
                control.setListener(new LiveViewControl.LiveViewCallback() {
                    @Override
                    public void onErrorMessage(String errorMessage) {
                        // The callbacks can arrive off the main thread, so dialog work is posted
                        // to the handler that onCreate created on the main thread; the null check
                        // covers a handler that was never set.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity)context);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // On success the pending dialogs are replaced by a wait dialog, which
                        // onComplete or onErrorMessage later dismisses.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity)context);
                                    DialogManager.showDialog((Activity)context, CameraAppEvent.ON_WAIT_PROCESSING, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity)context);
                                }
                            });
                        }
                    }
                });
                return false;
            case 12:
                // The view model is null if this runs before onCreate; otherwise the screen closes
                // with "MoveToOtherKey" set to "LiveView". Id 13 does the same.
                if (viewModel != null){
                    viewModel.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                return false;
            case 13:
                if (viewModel != null){
                    viewModel.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                return false;
            default:
                return super.canHandleRequest(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492901);
        AppPreferences.setLastActivityToBrowser(this);

        // Created on the main thread with the no-argument constructor, so runnables posted from
        // the live view callbacks run on the main looper.
        handler = new Handler();
        context = this;
        // Reuse the view model kept in the registry, or create and register a new one
        viewModel = (FilterSelectViewModel) ViewModelRegistry.get("FilterSelectViewModel");
        if (viewModel == null) {
            viewModel = new FilterSelectViewModel(context, handler);
            viewModel.setContext(context, handler);
            ViewModelRegistry.put("FilterSelectViewModel", viewModel);
        } else {
            // A model reused from the registry was built for an earlier activity, so it is rebound
            // to this one and its handler.
            viewModel.setContext(context, handler);
        }
        // Looks up each checkbox by its resource id; the rating boxes are looked up even when
        // their layout will be hidden.
        transModeBox0 = (CheckBox)findViewById(2131297458);
        transModeBox1 = (CheckBox)findViewById(2131297239);
        transModeBox2 = (CheckBox)findViewById(2131297448);
        transModeBox3 = (CheckBox)findViewById(2131297445);
        transModeBox4 = (CheckBox)findViewById(2131296531);
        transKindBox0 = (CheckBox)findViewById(2131297170);
        transKindBox1 = (CheckBox)findViewById(2131297114);
        transKindBox2 = (CheckBox)findViewById(2131297167);
        ratingBox5 = (CheckBox)findViewById(2131297229);
        ratingBox4 = (CheckBox)findViewById(2131297226);
        ratingBox3 = (CheckBox)findViewById(2131297223);
        ratingBox2 = (CheckBox)findViewById(2131297220);
        ratingBox1 = (CheckBox)findViewById(2131297217);
        ratingOffBox = (CheckBox)findViewById(2131297234);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // These boxes are checked before any listener is attached, so restoring them neither fires
        // the radio logic nor writes the preference back.
        int prefTransMode = pref.getInt("transMode",4);
        // Values 0 to 3 pick their own box; anything else, including the default 4 or an
        // unexpected stored 7, falls back to box 4 with transMode 4.
        if (prefTransMode == 0) {
            transModeBox0.setChecked(true);
            transMode = 0;
        } else if (prefTransMode == 1) {
            transModeBox1.setChecked(true);
            transMode = 1;
        } else if (prefTransMode == 2) {
            transModeBox2.setChecked(true);
            transMode = 2;
        } else if (prefTransMode == 3) {
            transModeBox3.setChecked(true);
            transMode = 3;
        } else {
            transModeBox4.setChecked(true);
            transMode = 4;
        }
        // A stored 0 or 1 picks its box; any other value, including a missing key, selects box 2
        // with transKind 2.
        int prefTransKind = pref.getInt("transKind",2);
        if (prefTransKind == 0) {
            transKindBox0.setChecked(true);
            transKind = 0;
        } else if (prefTransKind == 1) {
            transKindBox1.setChecked(true);
            transKind = 1;
        } else {
            transKindBox2.setChecked(true);
            transKind = 2;
        }
        // Transfer mode and kind boxes act as radio groups: exactly one stays checked
        transModeBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Trace, with box 2 checked and the user tapping box 0: box 0 is already checked
                // when this runs, so unchecking box 2 fires box 2's listener with false, and it
                // sees box 0 checked and does nothing; then 0 is stored and committed.
                if (isChecked) {
                    transModeBox1.setChecked(false);
                    transModeBox2.setChecked(false);
                    transModeBox3.setChecked(false);
                    transModeBox4.setChecked(false);
                    transMode = 0;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transMode", transMode).commit();
                    // The box is already checked at this point, so this call changes nothing.
                    transModeBox0.setChecked(isChecked);
                } else if (!transModeBox1.isChecked() && !transModeBox2.isChecked() && !transModeBox3.isChecked() && !transModeBox4.isChecked()){
                    transModeBox0.setChecked(true);
                }
            }
        });
        // Same single-choice logic as box 0, for mode 1.
        transModeBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transModeBox0.setChecked(false);
                    transModeBox2.setChecked(false);
                    transModeBox3.setChecked(false);
                    transModeBox4.setChecked(false);
                    transMode = 1;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transMode",transMode).commit();
                    transModeBox1.setChecked(isChecked);
                } else if (!transModeBox0.isChecked() && !transModeBox2.isChecked() && !transModeBox3.isChecked() && !transModeBox4.isChecked()) {
                    transModeBox1.setChecked(true);
                }
            }
        });
        // Same single-choice logic, for mode 2.
        transModeBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transModeBox0.setChecked(false);
                    transModeBox1.setChecked(false);
                    transModeBox3.setChecked(false);
                    transModeBox4.setChecked(false);
                    transMode = 2;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transMode",transMode).commit();
                    transModeBox2.setChecked(isChecked);
                } else if (!transModeBox0.isChecked() && !transModeBox1.isChecked() && !transModeBox3.isChecked() && !transModeBox4.isChecked()) {
                    transModeBox2.setChecked(true);
                }
            }
        });
        // Same single-choice logic, for mode 3.
        transModeBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transModeBox0.setChecked(false);
                    transModeBox1.setChecked(false);
                    transModeBox2.setChecked(false);
                    transModeBox4.setChecked(false);
                    transMode = 3;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transMode",transMode).commit();
                    transModeBox3.setChecked(isChecked);
                } else if (!transModeBox0.isChecked() && !transModeBox1.isChecked() && !transModeBox2.isChecked() && !transModeBox4.isChecked()) {
                    transModeBox3.setChecked(true);
                }
            }
        });
        // Mode 4 listener; mode 4 is also the fallback chosen in onCreate for unknown stored
        // values.
        transModeBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transModeBox0.setChecked(false);
                    transModeBox1.setChecked(false);
                    transModeBox2.setChecked(false);
                    transModeBox3.setChecked(false);
                    transModeBox4.setChecked(false);
                    transMode = 4;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transMode",transMode).commit();
                    transModeBox4.setChecked(isChecked);
                } else if (!transModeBox0.isChecked() && !transModeBox1.isChecked() && !transModeBox2.isChecked() && !transModeBox3.isChecked()) {
                    transModeBox4.setChecked(true);
                }
            }
        });
        // Single-choice logic for the kind group, over three boxes and the "transKind" key.
        transKindBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transKindBox1.setChecked(false);
                    transKindBox2.setChecked(false);
                    transKind = 0;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transKind",transKind).commit();
                    transKindBox0.setChecked(isChecked);
                } else if (!transKindBox1.isChecked() && !transKindBox2.isChecked()) {
                    transKindBox0.setChecked(true);
                }
            }
        });
        // Same kind-group logic, for kind 1.
        transKindBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transKindBox0.setChecked(false);
                    transKindBox2.setChecked(false);
                    transKind = 1;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transKind",transKind).commit();
                    transKindBox1.setChecked(isChecked);
                } else if (!transKindBox0.isChecked() && !transKindBox2.isChecked()) {
                    transKindBox1.setChecked(true);
                }
            }
        });
        // Same kind-group logic, for kind 2, the default kind.
        transKindBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transKindBox0.setChecked(false);
                    transKindBox1.setChecked(false);
                    transKind = 2;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    pref.edit().putInt("transKind",transKind).commit();
                    transKindBox2.setChecked(isChecked);
                } else if (!transKindBox0.isChecked() && !transKindBox1.isChecked()) {
                    transKindBox2.setChecked(true);
                }
            }
        });

        // The rating layout is shown only when a current camera exists, has a config and that
        // config enables rating filtering; otherwise it is hidden and OK skips every rating key.
        LinearLayout ratingLayout = findViewById(2131297232);
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info != null && info.config != null && info.config.isBrowseXFilterRatingEnable()) {
            ratingLayout.setVisibility(View.VISIBLE);
            // At least one rating box must stay checked; otherwise an error dialog is shown
            ratingBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Checking always passes. On unchecking, if another rating box is still
                    // checked the box stays clear; if this was the last one, the error dialog is
                    // shown and the box is checked again. For example, with only 5 checked,
                    // unchecking 5 brings the dialog back and leaves 5 checked.
                    if (isChecked) {
                        ratingBox5.setChecked(isChecked);
                    } else if (isAnyRatingChecked()) {
                        ratingBox5.setChecked(false);
                    } else {
                        showRatingErrorDialog();
                        ratingBox5.setChecked(true);
                    }
                }
            });
            // Same at-least-one rule, for rating 4.
            ratingBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ratingBox4.setChecked(isChecked);
                    } else if (isAnyRatingChecked()) {
                        ratingBox4.setChecked(false);
                    } else {
                        showRatingErrorDialog();
                        ratingBox4.setChecked(true);
                    }
                }
            });
            // Same at-least-one rule, for rating 3.
            ratingBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ratingBox3.setChecked(isChecked);
                    } else if (isAnyRatingChecked()) {
                        ratingBox3.setChecked(false);
                    } else {
                        showRatingErrorDialog();
                        ratingBox3.setChecked(true);
                    }
                }
            });
            // Same at-least-one rule, for rating 2.
            ratingBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ratingBox2.setChecked(isChecked);
                    } else if (isAnyRatingChecked()) {
                        ratingBox2.setChecked(false);
                    } else {
                        showRatingErrorDialog();
                        ratingBox2.setChecked(true);
                    }
                }
            });
            // Same at-least-one rule, for rating 1.
            ratingBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ratingBox1.setChecked(isChecked);
                    } else if (isAnyRatingChecked()) {
                        ratingBox1.setChecked(false);
                    } else {
                        showRatingErrorDialog();
                        ratingBox1.setChecked(true);
                    }
                }
            });
            // Same at-least-one rule, for the rating-off box.
            ratingOffBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ratingOffBox.setChecked(isChecked);
                    } else if (isAnyRatingChecked()) {
                        ratingOffBox.setChecked(false);
                    } else {
                        showRatingErrorDialog();
                        ratingOffBox.setChecked(true);
                    }
                }
            });
            // Restored after the listeners are attached, so each restored value passes through the
            // at-least-one rule; a missing key defaults to checked, so a first run shows all six
            // boxes checked.
            boolean ratingChecked5 = pref.getBoolean("Rating5", true);
            ratingBox5.setChecked(ratingChecked5);
            boolean ratingChecked4 = pref.getBoolean("Rating4", true);
            ratingBox4.setChecked(ratingChecked4);
            boolean ratingChecked3 = pref.getBoolean("Rating3", true);
            ratingBox3.setChecked(ratingChecked3);
            boolean ratingChecked2 = pref.getBoolean("Rating2", true);
            ratingBox2.setChecked(ratingChecked2);
            boolean ratingChecked1 = pref.getBoolean("Rating1", true);
            ratingBox1.setChecked(ratingChecked1);
            boolean ratingCheckedOff = pref.getBoolean("RatingOFF", true);
            ratingOffBox.setChecked(ratingCheckedOff);
        } else {
            ratingLayout.setVisibility(View.GONE);
        }
        // Called last, once the view model, handler and views are all set up, with the three
        // listed events.
        startCameraSession(false,  CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
                CameraAppEvent.ON_SUBSCRIBE_UPDATE
        );
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class behaviour.
        super.onResume();
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return viewModel;
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        // Any of the three disconnect events sets "DeviceDisconnectedKey" in the bundle and closes
        // the screen; every other event goes to the base class.
        switch (event) {
            case ON_DISCONNECT_FINISH:
            case ON_DISCONNECT_NO_FINISH:
            case ON_DISCONNECT_FINISH_WIFI:
                viewModel.getBundle().putBoolean("DeviceDisconnectedKey", true);
                finish();
                break;
            default:
                super.onPositive(event);
        }
    }
}
