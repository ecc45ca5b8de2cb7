/*
 * Holds one immutable int value; the index argument is not kept.
 */
package unnamed;

public class IndexValue {
    public final int value;

    public IndexValue(int value, int index) {
        this.value = value;
    }
}
