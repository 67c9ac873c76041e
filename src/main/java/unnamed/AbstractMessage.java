package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the generated messages: keeps the fields a message does not know, writes them back out
 * after the known ones, and copies them with the message.
 */
public abstract class AbstractMessage extends MessageLite implements Cloneable {
    /** Unknown fields in the order read; null or empty when there are none. */
    protected List<UnknownField> unknownFields;

    /**
     * Keeps the field that starts with tag. False when the tag ends a group, or otherwise can't be
     * skipped, which ends the message.
     */
    protected boolean parseUnknownField(CodedInputReader input, int tag) {
        int start = input.getPosition();
        if (!input.skipField(tag)) {
            return false;
        }
        if (unknownFields == null) {
            unknownFields = new ArrayList<UnknownField>();
        }
        unknownFields.add(new UnknownField(tag, input.getData(start, input.getPosition() - start)));
        return true;
    }

    @Override
    public void writeTo(CodedOutputWriter output) throws CodedOutputWriter.OutputException {
        if (unknownFields != null) {
            for (UnknownField field : unknownFields) {
                output.writeRawVarint32(field.tag);
                output.writeRawBytes(field.bytes);
            }
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = 0;
        if (unknownFields != null) {
            for (UnknownField field : unknownFields) {
                size += CodedOutputWriter.computeRawVarint32Size(field.tag) + field.bytes.length;
            }
        }
        return size;
    }

    /** Object.clone, with a list of its own for the unknown fields. */
    public AbstractMessage copyMessage() throws CloneNotSupportedException {
        AbstractMessage clone = (AbstractMessage) super.clone();
        if (unknownFields != null) {
            clone.unknownFields = new ArrayList<UnknownField>(unknownFields);
        }
        return clone;
    }

    /** One unknown field: its tag and the bytes that followed it. */
    static final class UnknownField {
        final int tag;
        final byte[] bytes;

        UnknownField(int tag, byte[] bytes) {
            this.tag = tag;
            this.bytes = bytes;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof UnknownField && ((UnknownField) obj).tag == tag
                    && Arrays.equals(((UnknownField) obj).bytes, bytes);
        }

        @Override
        public int hashCode() {
            return 31 * tag + Arrays.hashCode(bytes);
        }
    }
}
