/*
 * Gets a GeneratedMessageLite subclass's MessageInfo by calling dynamicMethod(3, null, null) on
 * its default instance and casting the result.
 */
package unnamed;

/**
 * Builds message info for generated lite messages.
 */
final class GeneratedMessageInfoFactory implements MessageInfoFactory {

  public static final GeneratedMessageInfoFactory instance = new GeneratedMessageInfoFactory();

  @Override
  public final boolean isSupported(Class<?> messageType) {
    return GeneratedMessageLite.class.isAssignableFrom(messageType);
  }

  @Override
  public final MessageInfo messageInfoFor(Class<?> messageType) {
    // Checked again so that a caller who skipped isSupported gets an IllegalArgumentException.
    if (!GeneratedMessageLite.class.isAssignableFrom(messageType)) {
      throw new IllegalArgumentException(
          "Unsupported message type: " + messageType.getName());
    }

    try {
      return (MessageInfo)
          GeneratedMessageLite.getDefaultInstance(messageType.asSubclass(GeneratedMessageLite.class))
              .dynamicMethod(3, null, null);
    } catch (Exception e) {
      // A failure in the lookup, the call or the cast is rethrown unchecked, naming the class.
      throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
    }
  }
}
