package unnamed;

/**
 * Marker ModuleSpec implementation that declares no members of its own.
 */
public final class EmptyModuleC implements ModuleSpec {
}
