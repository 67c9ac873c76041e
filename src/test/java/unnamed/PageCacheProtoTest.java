/*
 * Checks the message classes against the protobuf wire format: round trips, omitted defaults, kept
 * unknown fields, packed and unpacked repeated ints, out-of-range enum values, deep copies and
 * truncated input. bytes and concat build raw input. settings fills many fields, including zero
 * and empty values, for the round-trip and copy tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

import unnamed.PageCacheProto.CacheSettings;
import unnamed.PageCacheProto.Header;
import unnamed.PageCacheProto.PageData;
import unnamed.PageCacheProto.PageMeta;
import unnamed.PageCacheProto.PageStatus;

/** The message classes' wire format. */
public class PageCacheProtoTest {

    /**
     * Each int is cut to its low byte, so wire bytes such as 0xA2 can be written without casts.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static CacheSettings settings() {
        CacheSettings settings = new CacheSettings();
        settings.createdAt = 1700000000000L;
        settings.label = "home";
        Header header = new Header();
        header.key = "Accept";
        header.value = "text/html";
        // The empty Header, the empty chunk and kind set to 0 check that values which are present
        // but default survive encoding.
        settings.entries = new Header[]{header, new Header()};
        settings.index = new PageMeta();
        settings.index.version = 3;
        settings.index.name = "index";
        settings.policy = new PageData();
        settings.policy.chunks = new byte[][]{{1, 2}, {}};
        settings.policy.last = true;
        settings.timeoutMillis = 5000;
        settings.mode = 2;
        settings.pageIds = new int[]{1, 300, -5};
        settings.stats = new PageStatus();
        settings.stats.kind = 0;
        settings.stats.level = 100;
        settings.etag = "\"v1\"";
        return settings;
    }

    @Test
    public void everyMessageDecodesEqualToWhatWasEncoded() {
        CacheSettings settings = settings();
        PageData data = new PageData();
        data.data = new byte[]{9, 8, 7};
        data.contentType = "text/plain";
        data.chunks = new byte[][]{{1}, {2, 3}};
        MessageLite[][] pairs = {{settings, new CacheSettings()}, {settings.index, new PageMeta()},
                {data, new PageData()}, {settings.stats, new PageStatus()}, {settings.entries[0], new Header()}};
        for (MessageLite[] pair : pairs) {
            byte[] encoded = MessageLite.toByteArray(pair[0]);
            // mergeFrom fills pair[1] itself, whose hash code is checked next, and the byte count
            // must match getSerializedSize.
            assertEquals(pair[0], MessageLite.mergeFrom(pair[1], encoded));
            assertEquals(pair[0].hashCode(), pair[1].hashCode());
            assertEquals(encoded.length, pair[0].getSerializedSize());
        }
    }

    @Test
    public void defaultsAreLeftOutOfTheBytes() {
        // Unset fields write nothing, so fresh messages encode to zero bytes.
        assertEquals(0, MessageLite.toByteArray(new CacheSettings()).length);
        assertEquals(0, MessageLite.toByteArray(new PageStatus()).length);
        PageStatus zero = new PageStatus();
        zero.kind = 0;
        // An explicit 0 is still written: 8 is field 1 as a varint, followed by the value 0.
        assertArrayEquals(bytes(8, 0), MessageLite.toByteArray(zero));
    }

    @Test
    public void unknownFieldsSurviveAndCountInEquals() {
        PageMeta meta = new PageMeta();
        meta.name = "a";
        byte[] known = MessageLite.toByteArray(meta);
        // The appended fields are not defined by PageMeta; they must come back out unchanged,
        // after the known field.
        byte[] withUnknown = concat(known, bytes(0x78, 0x2A, 0x82, 0x01, 0x02, 0x68, 0x69));
        PageMeta read = MessageLite.mergeFrom(new PageMeta(), withUnknown);
        assertEquals("a", read.name);
        assertArrayEquals(withUnknown, MessageLite.toByteArray(read));
        // Unknown fields count in equals, so the read message differs from the one without them.
        assertNotEquals(meta, read);
        assertEquals(read, MessageLite.mergeFrom(new PageMeta(), withUnknown));

        PageMeta copy = (PageMeta) read.copy();
        // Clearing the copy's unknownFields leaves read's bytes intact, so copy gives the copy its
        // own unknown-field store.
        copy.unknownFields.clear();
        assertEquals(meta, copy);
        assertArrayEquals(withUnknown, MessageLite.toByteArray(read));
    }

    @Test
    public void pageIdsReadPackedAndUnpackedAndAppend() {
        // Field 20 packed: 0xA2 0x01 is tag 162, wire type 2, length 3, then the varints 1 and
        // 0xAC 0x02, which is 44 + 2·128 = 300.
        byte[] packed = bytes(0xA2, 0x01, 0x03, 0x01, 0xAC, 0x02);
        byte[] unpacked = bytes(0xA0, 0x01, 0x07, 0xA0, 0x01, 0x08);
        assertArrayEquals(new int[]{1, 300}, MessageLite.mergeFrom(new CacheSettings(), packed).pageIds);
        assertArrayEquals(new int[]{7, 8}, MessageLite.mergeFrom(new CacheSettings(), unpacked).pageIds);
        // Both forms append to pageIds in order, and 0x58 0x04 sets field 11, maxEntries, to 4.
        CacheSettings mixed = MessageLite.mergeFrom(new CacheSettings(), concat(concat(packed, unpacked), bytes(0x58, 0x04)));
        assertArrayEquals(new int[]{1, 300, 7, 8}, mixed.pageIds);
        assertEquals(4, mixed.maxEntries);
    }

    @Test
    public void outOfRangeEnumValuesAreDroppedKeepingTheEarlierValue() {
        // 99 for kind and 17 for level are out of range, so each is dropped and the earlier 5 and
        // 100 stay.
        PageStatus status = MessageLite.mergeFrom(new PageStatus(), bytes(0x08, 0x05, 0x08, 0x63, 0x10, 0x64, 0x10, 0x11));
        assertEquals(5, status.kind);
        assertEquals(100, status.level);
        // The same holds for mode: 1 is kept and the later 7 is ignored.
        assertEquals(1, MessageLite.mergeFrom(new CacheSettings(), bytes(0x98, 0x01, 0x01, 0x98, 0x01, 0x07)).mode);
    }

    @Test
    public void deepCopySharesNoNestedMessage() {
        CacheSettings original = settings();
        CacheSettings copy = original.deepCopy();
        assertEquals(original, copy);
        assertNotSame(original.entries[0], copy.entries[0]);
        assertNotSame(original.index, copy.index);
        assertNotSame(original.policy, copy.policy);
        assertNotSame(original.stats, copy.stats);
        // Changing the copy's array, nested message and header must leave the original's values
        // unchanged.
        copy.pageIds[0] = 99;
        copy.index.name = "changed";
        copy.entries[0].value = "changed";
        assertEquals(1, original.pageIds[0]);
        assertEquals("index", original.index.name);
        assertEquals("text/html", original.entries[0].value);
    }

    @Test
    public void truncatedInputIsRefused() {
        byte[] encoded = MessageLite.toByteArray(settings());
        // Input cut short by three bytes must throw rather than return a partial message.
        assertThrows(CodedInputReader.InputException.class,
                () -> MessageLite.mergeFrom(new CacheSettings(), Arrays.copyOf(encoded, encoded.length - 3)));
    }
}
