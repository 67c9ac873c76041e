/*
 * Wraps one javanano output buffer over a caller-sized array and turns its IOExceptions into the
 * checked OutputException, so message writeTo code declares a single exception type. Its static
 * compute methods give the byte counts that writers must match exactly. MessageLite.toByteArray
 * sizes the array from getSerializedSize and then calls checkNoSpaceLeft, so a writeTo that emits
 * more or fewer bytes than computeSerializedSize predicted fails.
 */
package unnamed;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Writes the wire format into a byte array, handing on to protobuf-javanano's writer.
 */
public class CodedOutputWriter {
    /**
     * The write position lives inside this buffer, so one writer serializes one message tree from
     * start to finish.
     */
    private final CodedOutputByteBufferNano output;

    public CodedOutputWriter(byte[] buffer) {
        output = CodedOutputByteBufferNano.newInstance(buffer);
    }

    /** A write that does not fit the array. */
    public static class OutputException extends IOException {
        OutputException(IOException cause) {
            // Out-of-space errors from javanano arrive as IOException subclasses; wrapping them
            // keeps their message and cause.
            super(cause.getMessage(), cause);
        }
    }

    public void writeInt32(int field, int value) throws OutputException {
        try {
            output.writeInt32(field, value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    public void writeInt64(int field, long value) throws OutputException {
        try {
            output.writeInt64(field, value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    public void writeFixed64(int field, long value) throws OutputException {
        try {
            output.writeFixed64(field, value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    public void writeBool(int field, boolean value) throws OutputException {
        try {
            output.writeBool(field, value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    public void writeString(int field, String value) throws OutputException {
        try {
            output.writeString(field, value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    public void writeBytes(int field, byte[] value) throws OutputException {
        try {
            output.writeBytes(field, value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    /** The message's tag, its cached size, then its fields. */
    public void writeMessage(int field, MessageLite message) throws OutputException {
        try {
            // Wire type 2 is length-delimited: the tag, then a varint length, then the body bytes.
            output.writeTag(field, 2);
            // Uses the cached size rather than recomputing it, so computeMessageSize or
            // getSerializedSize must have run on this message since its last change. A stale cache
            // writes a length that disagrees with the body. For a message with no cache yet,
            // getCachedSize computes one.
            output.writeRawVarint32(message.getCachedSize());
        } catch (IOException e) {
            throw new OutputException(e);
        }
        // The body is written outside the try block because writeTo already throws OutputException
        // itself.
        message.writeTo(this);
    }

    void writeRawVarint32(int value) throws OutputException {
        try {
            output.writeRawVarint32(value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    void writeRawBytes(byte[] value) throws OutputException {
        try {
            output.writeRawBytes(value);
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    void checkNoSpaceLeft() {
        // Throws when bytes remain unwritten, which catches a size computation that came out
        // larger than what writeTo produced.
        output.checkNoSpaceLeft();
    }

    public static int computeInt32Size(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    public static int computeInt32SizeNoTag(int value) {
        return CodedOutputByteBufferNano.computeInt32SizeNoTag(value);
    }

    public static int computeInt64Size(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    public static int computeFixed64Size(int field, long value) {
        return CodedOutputByteBufferNano.computeFixed64Size(field, value);
    }

    public static int computeBoolSize(int field, boolean value) {
        return CodedOutputByteBufferNano.computeBoolSize(field, value);
    }

    public static int computeStringSize(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int computeBytesSize(int field, byte[] value) {
        return CodedOutputByteBufferNano.computeBytesSize(field, value);
    }

    public static int computeByteArraySizeNoTag(byte[] value) {
        return CodedOutputByteBufferNano.computeBytesSizeNoTag(value);
    }

    /** Computes the message's size anew, which caches it for writeMessage. */
    public static int computeMessageSize(int field, MessageLite message) {
        int size = message.getSerializedSize();
        // Example: field 1 holding a 3-byte message takes 1 tag byte + 1 length byte + 3 body
        // bytes = 5 bytes.
        return CodedOutputByteBufferNano.computeTagSize(field) + computeRawVarint32Size(size) + size;
    }

    static int computeRawVarint32Size(int value) {
        // A varint takes 1 byte for 0..127 and one more byte per further 7 bits; negative values
        // take 5 bytes.
        return CodedOutputByteBufferNano.computeRawVarint32Size(value);
    }
}
