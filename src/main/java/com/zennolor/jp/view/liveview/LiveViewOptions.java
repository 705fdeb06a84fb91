/*
 * Holds shared constants: BigDecimal values for decimal arithmetic and name tables whose array
 * index is the option's position, so levelNames[2] is "middle" and colorNames[0] is "off".
 */
package com.zennolor.jp.view.liveview;

import java.math.BigDecimal;

public class LiveViewOptions {

    public static class DecimalConstants {
        public static final BigDecimal negativeOne = new BigDecimal(-1);
        public static final BigDecimal one = new BigDecimal(1);
        public static final BigDecimal five = new BigDecimal(5);
        public static final BigDecimal ten = new BigDecimal(10);
    }

    public static final String[] levelNames = {"off", "low", "middle", "high"};
    public static final String[] colorNames = {"off", "yellow", "orange", "red", "green"};
    public static final String[] autoLevelNames = {"auto", "low", "high"};
}
