/*
 * Chooses the main coroutine dispatcher once, while the class initializes. It reads the
 * fast-service-loader property, lists the MainDispatcherFactory services and takes the one with
 * the highest load priority. That factory then creates the dispatcher from the full list. Any
 * failure escapes the static block, so the class cannot load.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class MainDispatcherLoader {

   public static final boolean useFastServiceLoader;
   public static final MainCoroutineDispatcher mainDispatcher;

   static {
      String property = AppUtilsKt.getSystemProperty("kotlinx.coroutines.fast.service.loader");
      // When the property is unset the result is true; a set value counts as true only if it
      // equals "true" ignoring case, so "yes" gives false.
      useFastServiceLoader = property != null ? Boolean.parseBoolean(property) : true;

      MainCoroutineDispatcher dispatcher;
      found: {
         try {
            // The list is kept because the chosen factory receives all of the factories in
            // createDispatcher.
            List factories = SequencesKt.toList(SequencesKt.asSequence(ServiceLoaderSource.factories()));
            Iterator iterator = factories.iterator();
            Object maxElem;
            // pick the factory with the highest load priority
            if (!iterator.hasNext()) {
               maxElem = null;
            } else {
               maxElem = iterator.next();
               if (iterator.hasNext()) {
                  int maxValue = ((MainDispatcherFactory)maxElem).getLoadPriority();

                  do {
                     Object element = iterator.next();
                     int value = ((MainDispatcherFactory)element).getLoadPriority();
                     // The strict comparison keeps the earliest of equal priorities: with 2, 5, 5
                     // the first factory with 5 wins.
                     if (maxValue < value) {
                        maxElem = element;
                        maxValue = value;
                     }
                  } while(iterator.hasNext());
               }
            }

            MainDispatcherFactory factory = (MainDispatcherFactory)maxElem;
            if (factory != null) {
               try {
                  dispatcher = factory.createDispatcher(factories);
               } catch (Throwable e) {
                  // The factory gets its hint call before the original error propagates unchanged.
                  factory.hintOnError();
                  throw e;
               }

               if (dispatcher != null) {
                  break found;
               }
            }

            // Reached when no factory was found or the chosen factory returned null.
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
         } catch (Throwable e) {
            throw e;
         }
      }

      mainDispatcher = dispatcher;
   }
}
