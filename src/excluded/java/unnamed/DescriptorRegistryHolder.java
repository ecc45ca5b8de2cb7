/*
 * Runs DescriptorRegistry.init() once, when this parser class is first initialized.
 */
package unnamed;

public class DescriptorRegistryHolder<MessageType extends ProtoMessage>
        implements MessageParser<MessageType> {
    static {
        DescriptorRegistry.init();
    }
}
