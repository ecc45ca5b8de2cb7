package unnamed;

/**
 * Marker ModuleBinding implementation that declares no members of its own.
 */
public final class EmptyModuleA implements ModuleBinding {
}
