/*
 * nextInt(100) yields 0 to 99, so a percent of 30 is true for 30 of those values.
 */
package daldeto.freemusicplayer.androidtubeplayer.mopub;

import java.util.Random;

public class AdUtil {

    private static final Random RANDOM = new Random();

    /**
     * True with a chance of percent in a hundred.
     */
    public static boolean getRandomBoolean(int percent) {
        return RANDOM.nextInt(100) < percent;
    }
}
