package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import app.base.ObservableValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battery icon of the live-view screen, driven by the presenter's battery level. */
@RunWith(RobolectricTestRunner.class)
public class SimpleBatteryIndicatorTest {
    private ImageView image;
    private SimpleBatteryIndicator indicator;

    @Before
    public void setUp() {
        image = new ImageView(RuntimeEnvironment.getApplication());
        indicator = new SimpleBatteryIndicator(image);
    }

    @Test
    public void levelFromThePresenterShowsItsIcon() {
        ObservableValue<Integer> level = new ObservableValue<Integer>(1);
        level.bind(indicator.mode);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(2131230944, shadowOf(image.getDrawable()).getCreatedFromResId());

        level.setValue(3);
        assertEquals(2131230952, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void levelFourAndAboveHideTheIconUnlessIconStyleIsFour() {
        indicator.mode.set(4);
        assertEquals(View.INVISIBLE, image.getVisibility());

        indicator.iconStyle.set(4);
        indicator.mode.set(4);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(2131235973, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hiddenIndicatorKeepsTheLevelForWhenItIsShownAgain() {
        indicator.visible.set(false);
        indicator.mode.set(2);
        assertEquals(View.INVISIBLE, image.getVisibility());

        indicator.visible.set(true);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(2131230947, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void minusOneLeavesTheImageAsItIs() {
        indicator.mode.set(1);
        indicator.mode.set(-1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(2131230944, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
