package unnamed;

import com.google.protobuf.nano.InternalNano;

/**
 * Equality and hashing of repeated fields, from protobuf-javanano: a null and an empty array are
 * alike, and null elements are passed over.
 */
public final class ArrayUtil {
    public static final Object LOCK = InternalNano.LAZY_INIT_LOCK;

    private ArrayUtil() {
    }

    public static boolean equals(int[] a, int[] b) {
        return InternalNano.equals(a, b);
    }

    public static boolean equals(byte[][] a, byte[][] b) {
        return InternalNano.equals(a, b);
    }

    public static boolean equals(Object[] a, Object[] b) {
        return InternalNano.equals(a, b);
    }

    public static int hashCode(int[] a) {
        return InternalNano.hashCode(a);
    }

    public static int hashCode(byte[][] a) {
        return InternalNano.hashCode(a);
    }

    public static int hashCode(Object[] a) {
        return InternalNano.hashCode(a);
    }
}
