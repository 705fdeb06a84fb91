/*
 * Builds an AlertDialog from values stored in the fragment's arguments bundle, so the content goes
 * wherever the arguments go. Each setter writes one bundle key. onCreateDialog adds only the parts
 * whose key is set: a non-zero resource id or a non-null string or array. The event is read back
 * from the fragment tag. Every click, cancel and dismiss goes to the hosting activity's
 * CameraEventHandler. onStart applies the width and runs the DialogSetup once the views exist.
 * onCreate and onDestroy report the dialog's arrival and removal to the LifecycleListener.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Method;

import app.dialog.CameraAppEvent;
import app.dialog.DialogFactory;
import app.dialog.DialogKey;
import app.log.Logger2;

/**
 * The one dialog fragment behind every CameraAppEvent. DialogFactory fills its arguments, DialogManager
 * shows it with the bare event name as fragment tag, and button presses go to the activity when it is a
 * CameraEventHandler.
 */
public class CommonDialog extends DialogFragment {

    private static final String TAG = "CommonDialog";

    /**
     * Keys used only by this class; the message, negative button and list keys come from the
     * DialogKey names instead. For the int ids, 0 means "not set", because Bundle.getInt returns 0
     * for a missing key and onCreateDialog skips 0.
     */
    private static final String TITLE_ID = "TITLE_ID";
    private static final String ICON_ID = "ICON_ID";
    private static final String LAYOUT_ID = "LAYOUT_ID";
    private static final String POSITIVE_BUTTON_TEXT_ID = "POSITIVE_BUTTON_TEXT_ID";
    private static final String NEUTRAL_BUTTON_TEXT_ID = "NEUTRAL_BUTTON_TEXT_ID";
    private static final String WIDTH = "WIDTH";

    /**
     * Fills the dialog's views once they exist, through DialogManager's call helpers.
     */
    public interface DialogSetup {
        void setUp();
    }

    /**
     * Tells DialogManager when the dialog enters and leaves the fragment manager.
     */
    public interface LifecycleListener {
        void onDialogAdded(Activity activity, CameraAppEvent event, CommonDialog dialog);

        void onDialogRemoved(Activity activity, CameraAppEvent event);
    }

    /**
     * Implemented by activities that receive the user's answer to a dialog.
     */
    public interface CameraEventHandler {
        void onPositive(CameraAppEvent event);

        void onNegative(CameraAppEvent event);

        void onNeutral(CameraAppEvent event);

        void onItemSelected(CameraAppEvent event, int position);

        // The dialog was cancelled, or a layout's own button asked to end what it shows.
        void onAction(CameraAppEvent event);

        // The dialog went away, whatever closed it.
        void onCameraEventBasic(CameraAppEvent event);

        // An entry of the single choice list was checked.
        void onCameraEventCode(CameraAppEvent event, int index);

        void onCameraEventFlagged(CameraAppEvent event, int position, boolean isChecked);
    }

    /**
     * These two are plain fields and are not in the arguments bundle, so only this instance
     * carries them.
     */
    private DialogSetup dialogSetup;
    private LifecycleListener lifecycleListener;
    /**
     * onStart runs again each time the dialog becomes visible; this flag keeps setUp to a single
     * call.
     */
    private boolean setUpDone = false;

    public static CommonDialog newInstance() {
        CommonDialog dialog = new CommonDialog();
        // The empty bundle lets every setter call getArguments() without a null check. The setters
        // are meant to run before the dialog is created, since onCreateDialog reads the bundle
        // only then.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setMessageId(int id) {
        // The message id and the message string exclude each other: removing the other key makes
        // the last setter win. When both are present, onCreateDialog would prefer the string.
        getArguments().remove(DialogKey.MESSAGE_STRING.name());
        getArguments().putInt(DialogKey.MESSAGE_ID.name(), id);
    }

    public void setMessageString(String message) {
        getArguments().remove(DialogKey.MESSAGE_ID.name());
        getArguments().putString(DialogKey.MESSAGE_STRING.name(), message);
    }

    public void setTitleId(int id) {
        getArguments().putInt(TITLE_ID, id);
    }

    public void setIconId(int id) {
        getArguments().putInt(ICON_ID, id);
    }

    public void setLayoutId(int id) {
        getArguments().putInt(LAYOUT_ID, id);
    }

    public void setPositiveButtonTextId(int id) {
        getArguments().putInt(POSITIVE_BUTTON_TEXT_ID, id);
    }

    public void setNegativeButtonTextId(int id) {
        getArguments().putInt(DialogKey.NEGATIVE_BUTTON_TEXT_ID.name(), id);
    }

    public void setNeutralButtonTextId(int id) {
        getArguments().putInt(NEUTRAL_BUTTON_TEXT_ID, id);
    }

    public void setWidth(int width) {
        getArguments().putInt(WIDTH, width);
    }

    /**
     * -1 until a width is set.
     */
    public int getWidth() {
        // onStart applies the width only when it is above 0, so -1 and 0 both leave the window's
        // own size.
        return getArguments().getInt(WIDTH, -1);
    }

    public void setDialogStyle(int style) {
        // Theme 0 lets the style pick its default theme. DialogFragment reads the style when the
        // dialog is created, so this must be called before that.
        setStyle(style, 0);
    }

    public void setItemList(String[] items) {
        getArguments().putStringArray(DialogKey.ITEM_LIST.name(), items);
    }

    public void setSingleChoiceList(String[] items) {
        getArguments().putStringArray(DialogKey.SINGLE_CHOICE_LIST.name(), items);
    }

    public void setSingleChoiceCheckedItem(int item) {
        // onCreateDialog defaults this to -1, which leaves no entry checked.
        getArguments().putInt(DialogKey.SINGLE_CHOICE_CHECKED_ITEM.name(), item);
    }

    public void setDialogSetup(DialogSetup setup) {
        this.dialogSetup = setup;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    /**
     * Calls a public method of the view with this id in the dialog by reflection and returns its
     * result. Null when the dialog, the view or the method is missing, or the dialog is not shown yet.
     */
    public Object invokeViewMethod(int id, String methodName, Class[] parameterTypes, Object[] args) {
        // getMethod finds only public methods, including inherited ones, and the parameter types
        // must match the declared ones exactly. Example: invokeViewMethod(id, "setText", new
        // Class[]{CharSequence.class}, new Object[]{"5"}) reaches TextView.setText, but
        // String.class instead of CharSequence.class finds no method, logs the failure and returns
        // null.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }
        // A dialog not shown yet has no views: looking one up would build its window before show does.
        if (dialog.getWindow() == null || dialog.getWindow().peekDecorView() == null) {
            return null;
        }
        View view = dialog.findViewById(id);
        if (view == null) {
            return null;
        }
        try {
            Method method = view.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(view, args);
        } catch (Exception e) {
            Logger2.w(TAG, "invokeViewMethod " + methodName + ": " + e);
            return null;
        }
    }

    // The tag given to show() is the event name.
    private CameraAppEvent getEvent() {
        String tag = getTag();
        // The tag is checked first because CameraAppEvent.valueOf throws for any name that is not
        // an event. A tag that is not an event name therefore gives null.
        if (DialogFactory.isDialogType(tag)) {
            return CameraAppEvent.valueOf(tag);
        }
        return null;
    }

    private CameraEventHandler getHandler() {
        Activity activity = getActivity();
        // Null when the fragment has no activity, the activity does not implement the handler, or
        // the tag is not an event. Every callback below is then skipped.
        if (activity instanceof CameraEventHandler && getEvent() != null) {
            return (CameraEventHandler) activity;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            // The event passed here is null when the tag is not an event name.
            lifecycleListener.onDialogAdded(getActivity(), getEvent(), this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (args.getInt(TITLE_ID) != 0) {
            builder.setTitle(args.getInt(TITLE_ID));
        }
        if (args.getInt(ICON_ID) != 0) {
            builder.setIcon(args.getInt(ICON_ID));
        }
        if (args.getString(DialogKey.MESSAGE_STRING.name()) != null) {
            builder.setMessage(args.getString(DialogKey.MESSAGE_STRING.name()));
        } else if (args.getInt(DialogKey.MESSAGE_ID.name()) != 0) {
            builder.setMessage(args.getInt(DialogKey.MESSAGE_ID.name()));
        }
        if (args.getInt(LAYOUT_ID) != 0) {
            // Inflated without a parent, so the layout_* attributes of the layout's root view are
            // not applied.
            builder.setView(activity.getLayoutInflater().inflate(args.getInt(LAYOUT_ID), null));
        }
        String[] items = args.getStringArray(DialogKey.ITEM_LIST.name());
        if (items != null) {
            // An AlertDialog closes itself after an item click, so onItemSelected is followed by
            // onCameraEventBasic from onDismiss.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CameraEventHandler handler = getHandler();
                    if (handler != null) {
                        handler.onItemSelected(getEvent(), which);
                    }
                }
            });
        }
        String[] choices = args.getStringArray(DialogKey.SINGLE_CHOICE_LIST.name());
        if (choices != null) {
            // Checking an entry here does not close the dialog; the user still closes it with a
            // button or by cancelling.
            builder.setSingleChoiceItems(choices, args.getInt(DialogKey.SINGLE_CHOICE_CHECKED_ITEM.name(), -1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CameraEventHandler handler = getHandler();
                    if (handler != null) {
                        handler.onCameraEventCode(getEvent(), which);
                    }
                }
            });
        }
        if (args.getInt(POSITIVE_BUTTON_TEXT_ID) != 0) {
            // AlertDialog buttons dismiss the dialog after their listener runs, so every button
            // callback is followed by onCameraEventBasic.
            builder.setPositiveButton(args.getInt(POSITIVE_BUTTON_TEXT_ID), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CameraEventHandler handler = getHandler();
                    if (handler != null) {
                        handler.onPositive(getEvent());
                    }
                }
            });
        }
        if (args.getInt(DialogKey.NEGATIVE_BUTTON_TEXT_ID.name()) != 0) {
            builder.setNegativeButton(args.getInt(DialogKey.NEGATIVE_BUTTON_TEXT_ID.name()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CameraEventHandler handler = getHandler();
                    if (handler != null) {
                        handler.onNegative(getEvent());
                    }
                }
            });
        }
        if (args.getInt(NEUTRAL_BUTTON_TEXT_ID) != 0) {
            builder.setNeutralButton(args.getInt(NEUTRAL_BUTTON_TEXT_ID), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CameraEventHandler handler = getHandler();
                    if (handler != null) {
                        handler.onNeutral(getEvent());
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * The window gets its width and the setup runs once the dialog is showing, so the setup finds
     * the views of the layout.
     */
    @Override
    public void onStart() {
        // DialogFragment shows the dialog inside super.onStart, so the window and the layout's
        // views exist from here on.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null && getWidth() > 0) {
            // The width is in pixels and the height follows the content. Because -1 means "unset",
            // MATCH_PARENT (-1) cannot be requested this way.
            window.setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!setUpDone && dialogSetup != null) {
            // The flag is set before setUp runs, so a second onStart during or after setup never
            // repeats it.
            setUpDone = true;
            dialogSetup.setUp();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a touch outside cancels the dialog. The handler gets onAction here, and
        // onCameraEventBasic follows when the dismiss arrives.
        super.onCancel(dialog);
        CameraEventHandler handler = getHandler();
        if (handler != null) {
            handler.onAction(getEvent());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        CameraEventHandler handler = getHandler();
        if (handler != null) {
            handler.onCameraEventBasic(getEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleListener != null) {
            lifecycleListener.onDialogRemoved(getActivity(), getEvent());
        }
    }
}
