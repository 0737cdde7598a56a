/*
 * Wraps a DropdownHolder; listeners built on the same wrapper compare equal.
 */
package dropdown;

public final class DropdownHolderRef {
    public final DropdownHolder holder;

    public DropdownHolderRef(DropdownHolder holder) {
        this.holder = holder;
    }
}
