/*
 * Holds a Context together with a mutable label and an active flag that starts false.
 */
package unnamed;

import android.content.Context;

public class ContextHolder {
    public boolean active = false;
    public final Context context;
    public String label;

    public ContextHolder (Context context) {

        this.context = context;
    }
}
