/*
 * Builds a lookup table once, at class load, sized to the number of GeneratedMessage.Method values
 * and indexed by position; each filled slot holds a positive case number, and any slot left
 * unfilled stays 0.
 */
package unnamed;

public final class EnumOrdinalMap {
    public static final int[] ordinalMap;

    static {
        int length = GeneratedMessage.Method.allValues().length;
        ordinalMap = new int[length];
        // Each store is wrapped on its own, so a NoSuchFieldError here leaves the later entries in
        // place; for example, index 3 receives 1.
        try {
            ordinalMap[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[4] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[5] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[6] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[0] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[1] = 7;
        } catch (NoSuchFieldError unused) {
        }
    }
}
