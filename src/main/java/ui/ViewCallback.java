package ui;

import android.os.Bundle;

/**
 * What the playback browser's presenter asks of its screen.
 */
public interface ViewCallback {
    /** The camera reports something to show; key names it, e.g. the alert level "high". */
    void onPageChanged(String key);

    /** Open a group (burst, interval, ...) in a nested list. */
    void onOpenGroup(Bundle args);

    /** Nothing can be listed (e.g. no card in the selected slot). */
    void onLoadFailed();

    /** Open one item. */
    void onOpenContent(Bundle args);
}
