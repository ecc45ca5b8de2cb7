/*
 * Marker type with no methods; EMPTY is one shared anonymous instance.
 */
package unnamed;

public interface Placeholder {

    Placeholder EMPTY = new Placeholder() {};
    
}
