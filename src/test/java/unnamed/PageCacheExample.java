/*
 * Builds a CacheSettings with a header, a page name, three page ids and a status, and encodes it
 * with MessageLite.toByteArray. It then decodes the bytes into a fresh CacheSettings with
 * mergeFrom and prints the byte count, the bytes and whether the decoded message equals the
 * original.
 */
package unnamed;

import java.util.Arrays;

import unnamed.PageCacheProto.CacheSettings;
import unnamed.PageCacheProto.Header;
import unnamed.PageCacheProto.PageMeta;
import unnamed.PageCacheProto.PageStatus;

/** README's example: a CacheSettings encoded, decoded into a new one, and compared. */
public class PageCacheExample {
    public static void main(String[] args) {
        CacheSettings settings = new CacheSettings();
        Header header = new Header();
        header.key = "Accept";
        header.value = "text/html";
        settings.entries = new Header[]{header};
        settings.index = new PageMeta();
        settings.index.name = "home";
        settings.pageIds = new int[]{1, 2, 300};
        settings.stats = new PageStatus();
        settings.stats.kind = 3;

        byte[] bytes = MessageLite.toByteArray(settings);
        CacheSettings decoded = MessageLite.mergeFrom(new CacheSettings(), bytes);
        System.out.println(bytes.length + " bytes: " + Arrays.toString(bytes));
        System.out.println("decoded equals original: " + decoded.equals(settings));
    }
}
