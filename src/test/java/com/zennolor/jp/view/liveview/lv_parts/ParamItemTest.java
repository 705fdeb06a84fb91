/*
 * Tests ParamItem.formatValue with its flags set to true and false: a whole-number label becomes
 * signed hundredths, and any other label is returned unchanged.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Panel labels: numeric labels are hundredths with a sign, other labels pass through. */
@RunWith(RobolectricTestRunner.class)
public class ParamItemTest {

    @Test
    public void numericLabelIsShownAsSignedHundredths() {
        // 150 / 100 gives 1.5 with a leading plus; on the next line -200 gives -2, with no
        // trailing ".0".
        assertEquals("+1.5", new ParamItem(1, "150").formatValue(true, false));
        assertEquals("-2", new ParamItem(1, "-200").formatValue(true, false));
    }

    @Test
    public void labelThatIsNotAWholeNumberIsReturnedUnchanged() {
        // Neither label parses as a whole number, so neither is divided by 100 or given a sign.
        assertEquals("F2.8", new ParamItem(1, "F2.8").formatValue(true, false));
        assertEquals("1.5", new ParamItem(1, "1.5").formatValue(true, false));
    }
}
