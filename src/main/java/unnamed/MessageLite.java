package unnamed;

/**
 * A message in the protocol-buffers wire format: it writes itself to a CodedOutputWriter, merges
 * itself from a CodedInputReader, and caches its serialized size.
 */
public abstract class MessageLite {
    /** The size computeSerializedSize gave last, or -1 before any; clear() resets it. */
    protected volatile int cachedSize = -1;

    /** The size last computed, computing it when there is none. */
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    /** Computes the serialized size anew and caches it. */
    public int getSerializedSize() {
        int size = computeSerializedSize();
        cachedSize = size;
        return size;
    }

    protected int computeSerializedSize() {
        return 0;
    }

    public void writeTo(CodedOutputWriter output) throws CodedOutputWriter.OutputException {
    }

    public abstract MessageLite mergeMessage(CodedInputReader input);

    public abstract MessageLite copy();

    /** The message's bytes. */
    public static byte[] toByteArray(MessageLite message) {
        byte[] bytes = new byte[message.getSerializedSize()];
        CodedOutputWriter output = new CodedOutputWriter(bytes);
        try {
            message.writeTo(output);
        } catch (CodedOutputWriter.OutputException e) {
            throw new IllegalStateException("serialized size and bytes written disagree", e);
        }
        output.checkNoSpaceLeft();
        return bytes;
    }

    /** Merges the bytes into message and returns it. */
    public static <T extends MessageLite> T mergeFrom(T message, byte[] data) {
        message.mergeMessage(new CodedInputReader(data));
        return message;
    }
}
