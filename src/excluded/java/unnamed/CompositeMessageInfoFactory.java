package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Chains the default message info factory with the descriptor-based one, falling back to an
 * empty factory when the descriptor-based one cannot be loaded.
 */
public final class CompositeMessageInfoFactory implements SchemaFactory {
  /**
   * Used when the descriptor-based factory cannot be loaded.
   */
  public static final MessageInfoFactory DEFAULT_FACTORY = new EmptyMessageInfoFactory();

  public final MessageInfoFactory factory;

  public CompositeMessageInfoFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    MessageInfoFactory[] factories = new MessageInfoFactory[2];
    // GeneratedMessageInfoFactory.instance is always first in the chain.
    factories[0] = GeneratedMessageInfoFactory.instance;
    MessageInfoFactory descriptorMessageInfoFactory;
    // The class is looked up by reflection. Any exception, including a missing class, falls back
    // to DEFAULT_FACTORY.
    try {
      Class<?> clazz =
              Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
      Method method = clazz.getDeclaredMethod("getInstance");
      descriptorMessageInfoFactory = (MessageInfoFactory) method.invoke(null);
    } catch (Exception e) {
      descriptorMessageInfoFactory = DEFAULT_FACTORY;
    }
    factories[1] = descriptorMessageInfoFactory;
    this.factory = new ChainedMessageInfoFactory(factories);
  }
}
