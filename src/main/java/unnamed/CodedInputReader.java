/*
 * Each reader wraps one javanano buffer over its byte array and keeps a single position and limit
 * across all calls, so reads must follow the wire order of the data. Nested messages are read
 * inside a push/pop limit pair. AbstractMessage uses getPosition, skipField and getData to capture
 * unknown fields as raw slices of the same buffer.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

/**
 * Reads the wire format from a byte array, handing on to protobuf-javanano's reader. Malformed or
 * truncated input throws InputException.
 */
public class CodedInputReader {
    /**
     * Package-visible so that ProtoUtil can hand the raw buffer to WireFormatNano.
     */
    final CodedInputByteBufferNano input;

    public CodedInputReader(byte[] data) {
        input = CodedInputByteBufferNano.newInstance(data);
    }

    /** Unchecked, since the messages' mergeFrom declares no exception. */
    public static class InputException extends RuntimeException {
        InputException(IOException cause) {
            // Keeps the javanano message and chains the cause, so the original failure stays
            // visible in the stack trace.
            super(cause.getMessage(), cause);
        }
    }

    public int readTag() {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public int readInt32() {
        try {
            return input.readInt32();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public long readInt64() {
        try {
            return input.readInt64();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public long readFixed64() {
        try {
            return input.readFixed64();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public boolean readBool() {
        try {
            return input.readBool();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public String readString() {
        try {
            return input.readString();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public byte[] readBytes() {
        try {
            return input.readBytes();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public int readRawVarint32() {
        try {
            return input.readRawVarint32();
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    /** Reads a length-delimited message into message, within its length. */
    public void readMessage(MessageLite message) {
        // The length prefix comes first. The saved old limit must be restored after the message,
        // or later reads of the outer message would stop at the inner boundary.
        int limit = pushLimit(readRawVarint32());
        message.mergeMessage(this);
        try {
            // Confirms the inner parse ended by running out of bytes at the limit (tag 0) and not
            // on an end-group tag. Otherwise the javanano check throws, and the error surfaces as
            // InputException.
            input.checkLastTagWas(0);
        } catch (IOException e) {
            throw new InputException(e);
        }
        popLimit(limit);
    }

    boolean skipField(int tag) {
        try {
            return input.skipField(tag);
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    byte[] getData(int offset, int length) {
        // Returns length bytes from an absolute offset; used with a position saved before
        // skipField to keep a skipped field's raw bytes.
        return input.getData(offset, length);
    }

    /** Ends reads length bytes on; returns the limit to hand back to popLimit. */
    public int pushLimit(int length) {
        try {
            return input.pushLimit(length);
        } catch (IOException e) {
            throw new InputException(e);
        }
    }

    public void popLimit(int oldLimit) {
        input.popLimit(oldLimit);
    }

    public int getBytesUntilLimit() {
        return input.getBytesUntilLimit();
    }

    public int getPosition() {
        return input.getPosition();
    }

    public void rewind(int position) {
        input.rewindToPosition(position);
    }
}
