/*
 * Keeps a static registry of the dialogs shown through it, keyed by the activity's local class
 * name and the event name, and routes showing, dismissing and view updates through that registry.
 * A show request hops to the UI thread and dismisses the other dialogs unless the bundle carries
 * the EXCLUDE_DISMISS key. It then builds the dialog with DialogFactory, shows it with the event's
 * name as fragment tag and registers it at once, after which a lifecycle listener keeps the map in
 * step. The callSet methods and getEditableText reach a view inside a registered dialog by id and
 * method name through CommonDialog.invokeViewMethod, posting to the UI thread when called from
 * elsewhere. Every registry lookup flushes pending fragment transactions first.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DialogManager {
    /**
     * Entries are added by the show call in showDialogNow and by the lifecycle listener set there,
     * and removed only through that listener.
     */
    private static HashMap<String, CommonDialog> dialogs = new HashMap<>();
    private static Handler handler = null;
    private static Runnable dismissTask = null;

    /**
     * Each callSet method passes the view method's name with its exact parameter types, such as
     * Integer.TYPE for an int parameter rather than Integer.class, with the value boxed into the
     * argument array.
     */
    public static void callSetOnCheckedChangeListener(Activity activity, CameraAppEvent event, int id, CompoundButton.OnCheckedChangeListener listener) {
        invokeDialogMethod(activity, event, id, "setOnCheckedChangeListener", new Class[]{CompoundButton.OnCheckedChangeListener.class}, new Object[]{listener});
    }

    public static void callSetOnClickListener(Activity activity, CameraAppEvent event, int id, View.OnClickListener listener) {
        invokeDialogMethod(activity, event, id, "setOnClickListener", new Class[]{View.OnClickListener.class}, new Object[]{listener});
    }

    public static void callSetOnItemClickListener(Activity activity, CameraAppEvent event, int id, AdapterView.OnItemClickListener listener) {
        invokeDialogMethod(activity, event, id, "setOnItemClickListener", new Class[]{AdapterView.OnItemClickListener.class}, new Object[]{listener});
    }

    public static void callSetProgress(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setProgress", new Class[]{Integer.TYPE}, new Object[]{value});
    }

    public static void callSetSelection(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setSelection", new Class[]{Integer.TYPE}, new Object[]{value});
    }

    /**
     * Integer.TYPE here and CharSequence.class in callSetText below select the two setText
     * overloads: a resource id versus literal text.
     */
    public static void callSetTextResource(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setText", new Class[]{Integer.TYPE}, new Object[]{value});
    }

    public static void callSetText(Activity activity, CameraAppEvent event, int id, CharSequence value) {
        invokeDialogMethod(activity, event, id, "setText", new Class[]{CharSequence.class}, new Object[]{value});
    }

    public static void callSetVisibility(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setVisibility", new Class[]{Integer.TYPE}, new Object[]{value});
    }

    /**
     * Shows with no setup callback. Off the UI thread the work is queued, so the dialog may not
     * exist yet when this returns; on the UI thread runOnUiThread runs the work at once.
     */
    public static void showDialog(Activity activity, CameraAppEvent event, Bundle bundle) {
        showDialogOnUiThread(activity, event, bundle, null);
    }

    public static void showDialogOnUiThread(Activity activity, CameraAppEvent event, Bundle bundle, CommonDialog.DialogSetup dialogSetup) {
        // A null activity or event is dropped here, before anything is posted.
        if (activity == null || event == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogNow(activity, event, bundle, dialogSetup);
            }
        });
    }

    private static void showDialogNow(Activity activity, CameraAppEvent event, Bundle bundle, CommonDialog.DialogSetup setup) {
        // A dialog already registered and showing for this activity class and event turns a second
        // request into a no-op, even with a different bundle.
        if (activity == null || activity.isFinishing() || event == null || isDialogShowing(activity, event)) {
            return;
        }
        // The EXCLUDE_DISMISS key's presence alone, whatever its value, skips dismissing the other
        // dialogs. Since this already runs on the UI thread, the posted dismissal runs at once,
        // before the new dialog is built.
        if (bundle == null || !bundle.containsKey(DialogFlag.EXCLUDE_DISMISS.name())) {
            dismissAllOnUiThread(activity);
        }
        dismissDialogOnUiThread(activity, event);
        // DialogFragment.dismiss commits a removal transaction; flushing here lets those removals
        // complete before the new dialog is created.
        executePendingTransactions(activity);
        // A null result from the factory shows nothing and registers nothing.
        CommonDialog dialog = DialogFactory.createDialog(activity, event, bundle);
        if (dialog != null) {
            // The setup may be null, as showDialog passes.
            dialog.setDialogSetup(setup);
            // The dialog enters the map when it is shown (below) and when it reports being added,
            // and leaves it when it reports removal.
            dialog.setLifecycleListener(new CommonDialog.LifecycleListener() {
                @Override
                public void onDialogRemoved(Activity activity, CameraAppEvent event) {
                    removeDialog(activity, event);
                }

                @Override
                public void onDialogAdded(Activity activity, CameraAppEvent event, CommonDialog dialog) {
                    registerDialog(activity, event, dialog);
                }
            });
            // The tag must stay the event name, because dismissAll turns fragment.getTag() back
            // into the event with CameraAppEvent.valueOf.
            String tag = event.name();
            // In an activity that is not a FragmentActivity the dialog is built but neither shown
            // nor registered.
            if (activity instanceof FragmentActivity) {
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
                // Asked for, it counts as showing at once: its fragment is created only when the
                // transaction runs (at the screen's start for one shown from onCreate), and a worker
                // asking isDialogShowing before then would send no dismiss.
                registerDialog(activity, event, dialog);
            }
        }
    }

    // Flushes pending fragment transactions so the dialog state is current.
    @SuppressLint("NewApi")
    private static void executePendingTransactions(Activity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = null;
        // Only a FragmentActivity has a support fragment manager; for any other activity nothing
        // is flushed.
        if (activity instanceof FragmentActivity) {
            manager = ((FragmentActivity) activity).getSupportFragmentManager();
        }
        if (manager == null) {
            return;
        }
        // An empty transaction is begun, pending ones are flushed, and the empty one is committed
        // only while the activity is not destroyed. Any exception from the flush or commit is
        // swallowed, so callers go on to read the map as it stands.
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction != null) {
            try {
                manager.executePendingTransactions();
                if (!activity.isDestroyed()) {
                    transaction.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    private static void registerDialog(Activity activity, CameraAppEvent event, CommonDialog dialog) {
        String key = buildDialogKey(activity, event);
        // A null key (null activity or event) stores nothing; a later dialog for the same key
        // replaces the earlier entry.
        if (key != null) {
            synchronized (dialogs) {
                dialogs.put(key, dialog);
            }
        }
    }

    public static void dismissAllOnUiThread(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing false keeps any dialog whose EXCLUDE_DISMISS flag is true.
                dismissAll(activity, false);
            }
        });
    }

    /**
     * With excludeWarning true every dialog is dismissed. With false, dialogs whose bundle holds
     * EXCLUDE_DISMISS set to true are spared. The tags are copied first, since each dismissal
     * takes its dialog out of the map.
     */
    private static void dismissAll(Activity activity, boolean excludeWarning) {
        // The count and the tags cover every registered dialog across all activity classes, not
        // only this activity's.
        int dialogCount = countDialogs(activity);
        if (dialogCount > 0) {
            // Each key is looked up in the map directly. A dialog that is found is dismissed by
            // rebuilding its key from this activity and the fragment's tag, which holds the event
            // name.
            for (String dialogTag : new ArrayList<String>(getDialogTags(activity))) {
                Fragment fragment = findDialogFragmentByTag(activity, dialogTag);
                if (fragment != null) {
                    Bundle bundle = fragment.getArguments();
                    // A flag that is present but false does not spare the dialog; only true does.
                    if (excludeWarning || !bundle.containsKey(DialogFlag.EXCLUDE_DISMISS.name()) || !bundle.getBoolean(DialogFlag.EXCLUDE_DISMISS.name())) {
                        String dialogType = fragment.getTag();
                        // CameraAppEvent.valueOf throws on a name outside the enum, so the tag is
                        // converted only after DialogFactory accepts it as a dialog type.
                        if (DialogFactory.isDialogType(dialogType)) {
                            dismissDialog(activity, CameraAppEvent.valueOf(dialogType));
                        }
                    }
                }
            }
        }
    }

    public static void dismissDialogOnUiThread(Activity activity, CameraAppEvent type) {
        if (activity == null || type == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog(activity, type);
            }
        });
    }

    private static void dismissDialog(Activity activity, CameraAppEvent event) {
        // Nothing happens when the registry is empty or when this activity has no showing dialog
        // for the event.
        int dialogCount = countDialogs(activity);
        if (dialogCount > 0 &&
                isDialogShowing(activity, event)) {
            DialogFragment dialog = findDialogFragment(activity, event);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private static Object invokeDialogMethod(Activity activity, CameraAppEvent event, int id, String methodName, Class[] parameterTypes, Object[] args) {
        // Called off the UI thread (a transfer's progress), the call is posted to the UI thread,
        // where the views live; a setter gives null either way.
        if (activity != null && Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The re-posted call runs on the UI thread, so it takes the lookup branch
                    // below; its result is discarded.
                    invokeDialogMethod(activity, event, id, methodName, parameterTypes, args);
                }
            });
            return null;
        }
        // On the UI thread the registered dialog is looked up and its view method's result
        // returned, as getEditableText needs. A null activity skips the hop and ends here with no
        // dialog found, so null.
        CommonDialog dialog = findDialogFragment(activity, event);
        if (dialog != null) {
            return dialog.invokeViewMethod(id, methodName, parameterTypes, args);
        }
        return null;
    }

    public static Dialog getDialog(Activity activity, CameraAppEvent event) {
        // Null when no dialog is registered for this activity and event; otherwise the fragment's
        // own Dialog, which can itself be null if the fragment has not built it yet.
        DialogFragment dialogFragment = findDialogFragment(activity, event);
        if (dialogFragment == null) {
            return null;
        }
        return dialogFragment.getDialog();
    }

    private static CommonDialog findDialogFragment(Activity activity, CameraAppEvent event) {
        executePendingTransactions(activity);
        String key = buildDialogKey(activity, event);
        if (key != null) {
            // Only a non-null key reaches the map, and only under its lock.
            synchronized (dialogs) {
                return dialogs.get(key);
            }
        }
        return null;
    }

    private static CommonDialog findDialogFragmentByTag(Activity activity, String tag) {
        executePendingTransactions(activity);
        // The argument is a full registry key as getDialogTags yields it, not a fragment tag.
        return dialogs.get(tag);
    }

    private static String buildDialogKey(Activity activity, CameraAppEvent event) {
        if (activity == null || event == null) {
            return null;
        }
        // Example: an activity whose local class name is ui.MainActivity and an event named SAVE
        // give ui.MainActivity_SAVE.
        return activity.getLocalClassName() + "_" + event.name();
    }

    private static Set<String> getDialogTags(Activity activity) {
        executePendingTransactions(activity);
        // A live view that changes as dialogs are registered or removed.
        return dialogs.keySet();
    }

    private static int countDialogs(Activity activity) {
        executePendingTransactions(activity);
        // Counts the entries of every activity class, not just the given one.
        return dialogs.size();
    }

    public static Editable getEditableText(Activity activity, CameraAppEvent event, int id) {
        // Null parameter types and arguments call the no-argument getText. Null comes back when no
        // dialog is registered, when called off the UI thread (the call is posted and its result
        // lost), or when the view returns something that is not Editable.
        Object obj = invokeDialogMethod(activity, event, id, "getText", null, null);
        if (obj instanceof Editable) {
            return (Editable) obj;
        }
        return null;
    }

    public static boolean isDialogShowing(Activity activity, CameraAppEvent event) {
        DialogFragment dialogFragment = findDialogFragment(activity, event);
        // Being registered is not enough: the fragment must also report getShowsDialog, which a
        // DialogFragment does by default.
        return dialogFragment != null && dialogFragment.getShowsDialog();
    }

    private static void removeDialog(Activity activity, CameraAppEvent event) {
        String key = buildDialogKey(activity, event);
        // A null key or an absent entry leaves the map as it was.
        if (key != null) {
            synchronized (dialogs) {
                dialogs.remove(key);
            }
        }
    }

    public static void callSetAdapter(Activity activity, CameraAppEvent event, int id, ListAdapter listAdapter) {
        invokeDialogMethod(activity, event, id, "setAdapter", new Class[]{ListAdapter.class}, new Object[]{listAdapter});
    }

    public static void callSetBackgroundColor(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setBackgroundColor", new Class[]{Integer.TYPE}, new Object[]{value});
    }

    public static void callSetChecked(Activity activity, CameraAppEvent event, int id, boolean value) {
        // Boolean.TYPE matches setChecked's primitive boolean parameter.
        invokeDialogMethod(activity, event, id, "setChecked", new Class[]{Boolean.TYPE}, new Object[]{value});
    }

    public static void callSetFilters(Activity activity, CameraAppEvent event, int id, InputFilter[] inputFilterArr) {
        // InputFilter[].class is the single parameter type, so the whole filter array travels as
        // one argument.
        invokeDialogMethod(activity, event, id, "setFilters", new Class[]{InputFilter[].class}, new Object[]{inputFilterArr});
    }

    public static void callSetImageResource(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setImageResource", new Class[]{Integer.TYPE}, new Object[]{value});
    }

    public static void callSetInputType(Activity activity, CameraAppEvent event, int id, int value) {
        invokeDialogMethod(activity, event, id, "setInputType", new Class[]{Integer.TYPE}, new Object[]{value});
    }

}
