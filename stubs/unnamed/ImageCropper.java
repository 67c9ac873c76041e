// Stand-in for an image-cropping library (none is served here): it crops the image at the URI to
// the centred largest area of the asked aspect ratio, writes it to a JPEG in the cache folder and
// answers its URI to the calling activity's onActivityResult with request code 203, later on the
// main thread, as the library's crop screen does when it closes.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Request keeps the source URI and the aspect ratio, which defaults to 1:1. start crops at once on
 * the caller's thread, with no user input, and then posts the outcome to the main looper. There,
 * reflection calls the activity's onActivityResult with RESULT_OK and the file URI, or with
 * RESULT_CANCELED and no URI if any IOException occurs, in which case getActivityResult gives a
 * Result whose URI is null.
 */
public final class ImageCropper {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private static final String EXTRA_RESULT_URI = "unnamed.ImageCropper.RESULT_URI";

    private ImageCropper() {
    }

    public static Request forImage(Uri uri) {
        return new Request(uri);
    }

    public static Result getActivityResult(Intent data) {
        return new Result((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    public static final class Request {
        private final Uri source;
        private int aspectX = 1;
        private int aspectY = 1;

        Request(Uri source) {
            this.source = source;
        }

        public Request setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public void start(final Activity activity) {
            final Intent data = new Intent();
            int resultCode;
            try {
                data.putExtra(EXTRA_RESULT_URI, crop(activity));
                resultCode = Activity.RESULT_OK;
            } catch (IOException e) {
                resultCode = Activity.RESULT_CANCELED;
            }
            final int code = resultCode;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method result = Activity.class.getDeclaredMethod("onActivityResult",
                                int.class, int.class, Intent.class);
                        result.setAccessible(true);
                        result.invoke(activity, CROP_IMAGE_ACTIVITY_REQUEST_CODE, code, data);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        private Uri crop(Context context) throws IOException {
            String scheme = source.getScheme();
            InputStream in = scheme == null || "file".equals(scheme)
                    ? new FileInputStream(source.getPath())
                    : context.getContentResolver().openInputStream(source);
            Bitmap image;
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (image == null) {
                throw new IOException("not an image: " + source);
            }
            int width = image.getWidth();
            // For example, a 4000x3000 image at 1:1 gives height 4000, which is too tall, so the
            // crop becomes 3000x3000 at offset (500, 0).
            int height = width * aspectY / aspectX;
            if (height > image.getHeight()) {
                height = image.getHeight();
                width = height * aspectX / aspectY;
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            File out = new File(context.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            return Uri.fromFile(out);
        }
    }

    public static final class Result {
        private final Uri uri;

        Result(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
