/*
 * Fallback encoder that rejects every value it is given.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

/**
 * Throws an EncodingException as the default behavior.
 */
public final class UnknownTypeEncoder implements ValueEncoder
{
    public static final UnknownTypeEncoder INSTANCE = new UnknownTypeEncoder();

    public UnknownTypeEncoder() {}

    @Override
    public void encode(Object value, Object context) {
        // A null value throws NullPointerException from getClass. A class with no canonical name,
        // such as an anonymous one, appears as null in the message.
        throw new EncodingException("Couldn't find encoder for type "
                + value.getClass().getCanonicalName());
    }
}
