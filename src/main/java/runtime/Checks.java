/*
 * Shared null and state guards. equal compares null-safely: two nulls are equal, and a null never
 * equals a non-null. The check methods throw NullPointerException on null, naming the given
 * parameter or expression where one is passed, and throwUninitialized always throws
 * IllegalStateException.
 */
package runtime;

/**
 * The null and state checks the app's classes make.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException(name + " has not been initialized");
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " is null");
        }
    }

    public static void checkValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
