package dropdown;

public final class DropdownHolderRef {
    public final Object holder;

    public DropdownHolderRef(Object holder) {
        this.holder = holder;
    }
}
