package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import app.base.ObservableValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live-view controls following the presenter's observable values through their bindings. */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    @Test
    public void boundVisibilityFollowsThePresenterValue() {
        View view = new View(RuntimeEnvironment.getApplication());
        ObservableValue<Boolean> shown = new ObservableValue<Boolean>(true);
        shown.bind(new ViewBinding(view).visibleProperty);
        assertEquals(View.VISIBLE, view.getVisibility());

        shown.setValue(false);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void hidingUsesGoneWhenAskedTo() {
        View view = new View(RuntimeEnvironment.getApplication());
        new ViewBinding(view, true).visibleProperty.set(false);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void enabledFollowsThePresenterValue() {
        View view = new View(RuntimeEnvironment.getApplication());
        ObservableValue<Boolean> enabled = new ObservableValue<Boolean>(false);
        enabled.bind(new ViewBinding(view).enabledProperty);
        assertFalse(view.isEnabled());
    }

    @Test
    public void styledTextShowsTextAndIsRemovedFromLayoutWhenHidden() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        StyledTextBinding binding = new StyledTextBinding(text);
        ObservableValue<String> label = new ObservableValue<String>("1/250");
        label.bind(binding.textProperty);
        assertEquals("1/250", text.getText().toString());

        binding.visibleProperty.set(false);
        assertEquals(View.GONE, text.getVisibility());
    }
}
