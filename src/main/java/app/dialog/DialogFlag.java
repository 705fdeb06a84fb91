/*
 * Its name, used as a bundle key, shields dialogs from dismiss-all.
 */
package app.dialog;

public enum DialogFlag {
    EXCLUDE_DISMISS;

    private DialogFlag() {
    }
}
