/*
 * Streams the source into the target through TakePhotoActivity.copyStream, creating or truncating
 * the target. Nested finally blocks close the output before the input, even when the copy throws.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import dotcom.lovecaller.screen.dialer.TakePhotoActivity;

/**
 * Copies one file over another.
 */
public class FileCopier {

    public static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                TakePhotoActivity.copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
