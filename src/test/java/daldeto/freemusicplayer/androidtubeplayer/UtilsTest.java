/*
 * Pins Utils.getVideoViewsFormat: below 1000 the count prints as is, above it K, M or B with one
 * decimal that is truncated, as 999999 giving 999.9K rather than 1000.0K shows.
 */
package daldeto.freemusicplayer.androidtubeplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import daldeto.freemusicplayer.androidtubeplayer.util.Utils;

public class UtilsTest {

    @Test
    public void viewCountsUseKMBWithOneCutDecimal() {
        assertEquals("999 views", Utils.getVideoViewsFormat(999));
        assertEquals("1.2K views", Utils.getVideoViewsFormat(1250));
        assertEquals("999.9K views", Utils.getVideoViewsFormat(999999));
        assertEquals("1.2M views", Utils.getVideoViewsFormat(1234567));
        assertEquals("2.1B views", Utils.getVideoViewsFormat(2100000000L));
        // 1.5 trillion stays in B as 1500.0B, since B is the largest unit.
        assertEquals("1500.0B views", Utils.getVideoViewsFormat(1500000000000L));
    }
}
