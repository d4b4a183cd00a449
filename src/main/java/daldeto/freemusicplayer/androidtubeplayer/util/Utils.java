/*
 * Formats a view count as a short label with one truncated decimal and a K, M or B suffix.
 */
package daldeto.freemusicplayer.androidtubeplayer.util;

public class Utils {

    private static final String[] UNITS = {"K", "M", "B"};

    /**
     * 999 -> "999 views", 1234 -> "1.2K views", 1234567 -> "1.2M views", 2100000000 -> "2.1B views".
     * The one decimal is cut, not rounded, so 999999 stays "999.9K views".
     */
    public static String getVideoViewsFormat(long viewCount) {
        if (viewCount < 1000) {
            return viewCount + " views";
        }
        long divisor = 1000;
        int unit = 0;
        // Stops at B even for larger counts: 5000000000000 raises the divisor to 1000000000 and
        // gives "5000.0B views".
        while (unit < UNITS.length - 1 && viewCount >= divisor * 1000) {
            divisor *= 1000;
            unit++;
        }
        // Multiplying by 10 before the integer division keeps one decimal: 1234567 * 10 / 1000000
        // = 12, and 12 / 10.0 = 1.2. Round values still print ".0", so 2000 gives "2.0K views".
        return (viewCount * 10 / divisor) / 10.0 + UNITS[unit] + " views";
    }
}
