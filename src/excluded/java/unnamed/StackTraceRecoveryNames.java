/*
 * Resolves two class names once, when the class loads. Each name comes from Class.forName's
 * canonical name when that lookup succeeds. If the lookup throws, the failure is captured as a
 * Result and replaced by a fixed fallback string.
 */
package unnamed;

import kotlin.Result;

public final class StackTraceRecoveryNames {
   public static final String BASE_CONTINUATION_CLASS;
   public static final String STACK_TRACE_RECOVERY_CLASS;

   static {
      Object result;
      try {
         result = Result.constructor_impl(Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").getCanonicalName());
      } catch (Throwable e) {
         result = Result.constructor_impl(CollectionUtils.toFailure(e));
      }

      // Any throwable from loading the class, including a missing class, falls back to the literal
      // name.
      if (Result.exceptionOrNull_impl(result) != null) {
         result = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
      }

      BASE_CONTINUATION_CLASS = (String)result;
      try {
         result = Result.constructor_impl(Class.forName("").getCanonicalName());
      } catch (Throwable e) {
         result = Result.constructor_impl(CollectionUtils.toFailure(e));
      }

      if (Result.exceptionOrNull_impl(result) != null) {
         result = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
      }

      STACK_TRACE_RECOVERY_CLASS = (String)result;
   }
}
