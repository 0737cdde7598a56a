package androidx.activity;

/**
 * Listens to changes of a BackPressOwner.
 */
public interface BackPressChangeListener {
}
