package demo.android.com.devlib.utils;

/**
 * A plain static field, so its value is lost when the process ends.
 */
public class DevConfig {
    /** Grey ("mourning") mode, from the start-up configuration's isGray. */
    public static boolean isFilter;
}
