/*
 * Holds a clearConditionalUserProperty call for the owner's analytics object, keeping the property
 * name, origin and parameters until execute runs it.
 */
package unnamed;

import android.os.Bundle;

public final class ClearPropertyTask extends ActivityHolder.Operation {
   public final String name;
   public final ActivityHolder owner;
   public final Bundle params;
   public final String origin;

   public ClearPropertyTask(ActivityHolder owner, String name, String origin, Bundle params) {
      // owner.super(true) ties this inner-class operation to the given owner instance.
      owner.super(true);
      this.owner = owner;
      this.name = name;
      this.origin = origin;
      this.params = params;
   }

   @Override
   public final void execute() {
      this.owner.analytics.clearConditionalUserProperty(this.name, this.origin, this.params);
   }
}
