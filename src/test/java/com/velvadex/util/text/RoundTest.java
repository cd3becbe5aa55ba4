/*
 * The mode is a rounding-mode name, so 2.675 gives 2.68 with HALF_UP and 2.67 with HALF_DOWN. With
 * no mode, 1.231 goes up to 1.24, while an unknown name cuts 1.239 to 1.23.
 */
package com.velvadex.util.text;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoundTest {

    @Test
    public void roundsTheDecimalValue() {
        assertEquals(1.1, Round.round(1.1), 0);
        assertEquals(2.68, Round.round(2.675, 2, "HALF_UP"), 0);
        assertEquals(2.67, Round.round(2.675, 2, "HALF_DOWN"), 0);
        assertEquals(2.0, Round.round(2.5, "HALF_EVEN"), 0);
        assertEquals(-3.0, Round.round(-2.1, "FLOOR"), 0);
        assertEquals(1.24, Round.round(1.231, 2), 0);
        assertEquals(1.23, Round.round(1.239, 2, "unknown"), 0);
    }
}
