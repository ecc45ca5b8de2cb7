/*
 * Loads a GlideModule by class name through reflection: it looks up the class, calls its
 * no-argument constructor and checks the type of the result. Every failure surfaces as an
 * unchecked exception. A missing class gives IllegalArgumentException, and a construction error or
 * a wrong type gives RuntimeException, with the cause kept.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class GlideModuleLoader {

  public static GlideModule instantiateModule(String className) {
    Class clazz;
    Object instance;
    try {
      clazz = Class.forName(className);
      instance = clazz;
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    try {
      instance = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      // throwInstantiationError always throws, wrapping this cause, so no catch branch lets the
      // method go on.
      throwInstantiationError(clazz, e);

      instance = null;
    } catch (IllegalAccessException e) {
      throwInstantiationError(clazz, e);

      instance = null;
    } catch (NoSuchMethodException e) {
      throwInstantiationError(clazz, e);

      instance = null;
    } catch (InvocationTargetException e) {
      throwInstantiationError(clazz, e);

      instance = null;
    }

    // This is reached when a class loads and constructs but does not implement GlideModule; the
    // instance is put into the message.
    if (instance instanceof GlideModule) {
      return (GlideModule) instance;
    } else {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + instance);
    }
  }

  public static void throwInstantiationError(Class<?> clazz, Exception exception) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, exception);
  }

}
