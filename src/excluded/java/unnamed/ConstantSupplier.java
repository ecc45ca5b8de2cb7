package unnamed;

/**
 * Simple implementation of a functional supplier-like interface
 * that always returns the same constant reference value upon invocation of {@link #apply(Input)}.
 */
public final class ConstantSupplier implements Function {
    public final Object value;

    public ConstantSupplier(Object value) {
        this.value = value;
    }

    @Override
    public Object apply(Input input) {
        return value;
    }
}
