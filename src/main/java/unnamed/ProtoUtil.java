package unnamed;

import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Shared defaults and helpers of the wire format, from protobuf-javanano.
 */
public final class ProtoUtil {
    public static final byte[] EMPTY_BYTES = WireFormatNano.EMPTY_BYTES;
    public static final byte[][] EMPTY_BYTES_2D = WireFormatNano.EMPTY_BYTES_ARRAY;
    public static final int[] EMPTY_INTS = WireFormatNano.EMPTY_INT_ARRAY;

    private ProtoUtil() {
    }

    /**
     * How many fields with tag follow one another from the reader's place, counting the one it
     * is at; the reader is left where it was.
     */
    public static int getRepeatedFieldArrayLength(CodedInputReader input, int tag) {
        try {
            return WireFormatNano.getRepeatedFieldArrayLength(input.input, tag);
        } catch (IOException e) {
            throw new CodedInputReader.InputException(e);
        }
    }
}
