package util.log;

import timber.log.Timber;

/**
 * The app's one logger, imported by its files under several package names; it hands every call
 * on to Timber, so what is logged goes to whichever trees the Application planted.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void setTag(String tag) {
        Timber.tag(tag);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }
}
