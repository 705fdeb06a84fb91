/*
 * Six constants naming dialog content settings: choice lists, items, message and button text.
 */
package app.dialog;

public enum DialogKey {
    SINGLE_CHOICE_LIST,
    SINGLE_CHOICE_CHECKED_ITEM,
    ITEM_LIST,
    NEGATIVE_BUTTON_TEXT_ID,
    MESSAGE_ID,
    MESSAGE_STRING;

    private DialogKey() {
    }
}
