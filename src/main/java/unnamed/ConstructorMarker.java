package unnamed;

/** Marks the synthetic constructors of companion objects. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
