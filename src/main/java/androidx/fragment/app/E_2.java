package androidx.fragment.app;

/**
 * A host that can own a BackPressOwner.
 */
public class E_2 {
}
