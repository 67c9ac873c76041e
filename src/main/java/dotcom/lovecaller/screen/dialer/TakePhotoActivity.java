/*
 * Lets the user take a photo with the camera or choose one from the device, then sends it through
 * ImageCropper at a 7:10 aspect ratio. The capture or copy goes into Temp.jpg, in the
 * R.string.carpetaTemp folder of external storage. The device button runs an interstitial ad first
 * and opens the picker once the ad closes or fails to load, while the camera button goes straight
 * to the capture intent. onActivityResult sends request codes 1 and 2 into the cropper. The crop
 * result's path is saved under "rutaFoto" before ApplyBackActivity replaces this screen.
 */
package dotcom.lovecaller.screen.dialer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AdEventListener;
import unnamed.AdRequestInfo;
import unnamed.InterstitialLoader;
import unnamed.ImageCropper;
import unnamed.AppConfig;
import unnamed.UriPathResolver;
import unnamed.FileCopier;
import unnamed.BaseActivity;

public class TakePhotoActivity extends BaseActivity {
	private ImageView cameraButton;
	private ImageView deviceButton;
	private Uri photoUri;
	private String tempFileName;
	private File tempFile;

	private ProgressDialog progressDialog;
	private InterstitialLoader adLoader;
	SharedPreferences prefs;
	int screenWidth;
	int screenHeight;
	LinearLayout blackOverlay;

	/**
	 * Copies in 1024-byte chunks until read returns -1; a read of 0 bytes writes nothing and the
	 * loop continues. Neither stream is closed here, so the caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];

		// Read bytes and write to destination until eof
		for (int count = 0; (count = input.read(buffer)) >= 0;) {
			output.write(buffer, 0, count);
		}
	}

	/**
	 * Stores the default display's width in screenWidth as well as returning it.
	 */
	private int readScreenWidth() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		screenWidth = display.getWidth();
		return screenWidth;
	}

	/**
	 * Same as readScreenWidth but for the height, stored in screenHeight.
	 */
	private int readScreenHeight() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		screenHeight = display.getHeight();
		return screenHeight;
	}

	/**
	 * Tries up to four picker intents in order, each only if starting the one before it threw. All
	 * use request code 2, so onActivityResult handles whichever one ran in case 2.
	 */
	private void pickImageFromDevice() {
		Intent intent;

		try {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.INTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			} catch (Exception e2) {
				try {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				} catch (Exception e3) {
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				}
			}
		}
	}

	/**
	 * commit writes "rutaFoto" synchronously, so the path is stored before ApplyBackActivity
	 * starts; the zero transition and finish swap screens without animation and close this one.
	 */
	private void openApplyBack() {
		Intent intent = new Intent(this, ApplyBackActivity.class);
		prefs.edit().putString("rutaFoto", tempFile.getAbsolutePath())
				.commit();
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void captureImage() {
		// photoUri is kept in a field because case 1 of onActivityResult crops from it rather than
		// from the result intent.
		photoUri = Uri.fromFile(tempFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app handles image capture, nothing is started and the tap has no effect.
		if (intent.resolveActivity(getPackageManager()) != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Shows the progress dialog while an interstitial loads. The picker opens only from
	 * onAdFailedToLoad or onAdClosed, so a shown ad must be closed before the user can choose a
	 * photo.
	 */
	public void google_load(View view) {
		progressDialog.show();
		progressDialog.setMessage("Showing Ads....");
		adLoader = new InterstitialLoader(this);
		adLoader.setAdUnitId(AppConfig.interstitialAdUnitId);

		final AdRequestInfo adRequest = new AdRequestInfo.Builder().build();
		adLoader.loadAd(adRequest);
		adLoader.setAdListener(new AdEventListener() {
			@Override
			public void onAdLoaded() {

				// isLoaded is checked before show; the dialog is dismissed either way.
				if (adLoader.isLoaded()) {
					adLoader.show();
				}
				progressDialog.dismiss();
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				progressDialog.dismiss();
				pickImageFromDevice();
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {

				pickImageFromDevice();
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// tempFile is reset to the Temp.jpg path on every result, because the crop result replaces
		// it with the crop output.
		tempFileName = "Temp.jpg";
		tempFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + getResources().getString(R.string.carpetaTemp),
				tempFileName);

		// Request codes: 1 is the camera, 2 the device picker, CROP_IMAGE_ACTIVITY_REQUEST_CODE the
		// crop result. Any non-OK result only hides the overlay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					tempFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ getResources().getString(R.string.carpetaTemp),
							tempFileName);

					// The camera wrote into Temp.jpg through photoUri, so the crop starts from
					// that URI; 7:10 is width to height, for example 700 by 1000.
					ImageCropper.forImage(photoUri).setAspectRatio(7, 10)
							.start(this);
				} catch (Exception e) {
					// Retries the crop, rebuilding photoUri from tempFile when it is null; that is
					// the same Temp.jpg the camera was told to write.
					if (photoUri != null)
						ImageCropper.forImage(photoUri).setAspectRatio(7, 10)
								.start(this);
					else {
						photoUri = Uri.fromFile(tempFile);
						ImageCropper.forImage(photoUri).setAspectRatio(7, 10)
								.start(this);
					}

				}

				break;
			case 2:
				try {
					// The overlay stays visible until a later non-OK result hides it or the screen
					// finishes.
					blackOverlay.setVisibility(View.VISIBLE);

					// Both streams are closed even when the copy throws.
					try (InputStream in = getContentResolver().openInputStream(data.getData());
							OutputStream out = new FileOutputStream(tempFile.getAbsolutePath())) {
						copyStream(in, out);
					}

					// The crop starts from the picked content URI, not from the Temp.jpg copy just
					// made.
					ImageCropper.forImage(data.getData()).setAspectRatio(7, 10)
							.start(this);
				} catch (Exception e) {
					// Fallback copy through a resolved filesystem path. The crop after this block
					// starts from Temp.jpg when that copy succeeded; else the menu opens instead.
					try {
						File sourceFile = new File(UriPathResolver.getPath(this,
								data.getData()));
						File targetFile = new File(tempFile.getAbsolutePath());

						FileCopier.copy(sourceFile, targetFile);
					} catch (Exception e2) {
						startActivity(new Intent(this, MenuActivity.class));
						TakePhotoActivity.this.finish();
						return;
					}
					ImageCropper.forImage(Uri.fromFile(tempFile))
							.setAspectRatio(7, 10).start(this);
				}
				break;
			// result of the crop screen
			case ImageCropper.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
				// tempFile now points at the cropper's output file, which is the path that
				// openApplyBack stores.
				tempFile = new File(ImageCropper.getActivityResult(data).getUri().getPath());
				openApplyBack();
				break;
			}
		}
		else
			blackOverlay.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);

		progressDialog = new ProgressDialog(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		tempFileName = "Temp.jpg";
		tempFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + getResources().getString(R.string.carpetaTemp),
				tempFileName);

		blackOverlay = (LinearLayout) findViewById(R.id.ll_black);
		blackOverlay.setVisibility(View.GONE);

		cameraButton = (ImageView) findViewById(R.id.iv_from_camera);
		// The camera path shows no ad; only the device button goes through google_load.
		cameraButton.setOnClickListener(new CameraClickListener());

		deviceButton = (ImageView) findViewById(R.id.iv_from_device);
		deviceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				google_load(deviceButton);

			}
		});
		readScreenWidth();
		readScreenHeight();

	}

	class CameraClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			captureImage();
		}
	}

}
