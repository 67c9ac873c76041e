/*
 * Shows one randomly chosen phone contact full screen with a banner ad, and reads it aloud through
 * TextToSpeech when the name or number is tapped. loadContacts fills contacts with one entry per
 * phone number and sets currentName and currentNumber. speakName and spellNumber then speak those
 * values. The next button opens SpokenOptionsActivity and closes this screen, but only when at
 * least one entry was loaded.
 */
package dotcom.lovecaller.screen.dialer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AdRequestInfo;
import unnamed.BannerSizes;
import unnamed.BannerView;
import unnamed.AppConfig;
import unnamed.Contact;
import unnamed.BaseActivity;

public class UserInfoActivity extends BaseActivity implements
		TextToSpeech.OnInitListener {
	TextView nameView;
	TextView numberView;
	ImageView nextButton;
	SharedPreferences prefs;
	ArrayList<Contact> contacts;
	TextToSpeech tts;
	String currentName;
	String currentNumber;

	/**
	 * Adds a standard banner to the container and loads it only when AppConfig.canShowAds allows;
	 * otherwise the container is left untouched. Each call adds a new banner view.
	 */
	public static void loadBannerAd(Context context, RelativeLayout adView,
			String adUnitId) {
		if (AppConfig.canShowAds(context)) {
			BannerView adViewMain = new BannerView(context);
			adViewMain.setAdSize(BannerSizes.STANDARD);
			adViewMain.setAdUnitId(adUnitId);

			adView.addView(adViewMain);

			AdRequestInfo adRequest = new AdRequestInfo.Builder().build();

			adViewMain.loadAd(adRequest);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_user_info);

		loadBannerAd(this, (RelativeLayout) findViewById(R.id.adView),
				AppConfig.bannerAdUnitId);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		contacts = new ArrayList<Contact>();
		tts = new TextToSpeech(this, this);

		nameView = (TextView) findViewById(R.id.txt_name);
		numberView = (TextView) findViewById(R.id.txt_number);
		nextButton = (ImageView) findViewById(R.id.iv_next);
		// Text size scales with screen width by integer division: a 1080-pixel-wide screen gives
		// 60-pixel text.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDisplayMetrics().widthPixels / 18);
		numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDisplayMetrics().widthPixels / 18);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"Museo700-Regular.ttf");

		nameView.setTypeface(font);
		numberView.setTypeface(font);

		loadContacts();

		nameView.setOnClickListener(new SpeakNameClickListener());
		numberView.setOnClickListener(new SpellNumberClickListener());

		nextButton.setOnClickListener(new OpenOptionsClickListener());
	}

	private void openSpokenOptions() {
		// Needs at least one entry. Entries are per phone number.
		if (contacts != null && contacts.size() > 0)
		{
			startActivity(new Intent(this, SpokenOptionsActivity.class));
			overridePendingTransition(0, 0);
			finish();
		}
		else
			Toast.makeText(this, "You have no contacts", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Queries every contact, then the phone rows of each contact that has a number, adding one
	 * Contact per number. A contact with two numbers therefore gives two entries that share a
	 * name. An exception stops the scan, and the entries added so far are kept.
	 */
	private void loadContacts() {
		// Read contacts
		Cursor cur = null, pCur = null;
		try {
			ContentResolver cr = getContentResolver();
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);

			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					if (cur.getInt(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
						pCur = cr
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { id },
										null);

						while (pCur.moveToNext()) {
							String phoneNo = pCur
									.getString(pCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contacts.add(new Contact(name, phoneNo));
						}

						pCur.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both cursors are closed even when reading them throws.
			if (cur != null)
				cur.close();
			if (pCur != null)
				pCur.close();
		}

		

		// Load random contact
		int max = contacts.size() - 1;
		// max is the size minus one, so -1 means an empty list. nextInt(max + 1) gives 0..max: for
		// example, five entries give an index from 0 to 4.
		if (max > -1) {
			int min = 0;
			Random rand = new Random();
			int index = rand.nextInt((max - min) + 1) + min;

			// If reading the chosen entry throws, the first entry is used instead; the number
			// below falls back the same way.
			try {
				currentName = contacts.get(index).getName();
				nameView.setText(currentName);
			} catch (Exception e) {
				currentName = contacts.get(0).getName();
				nameView.setText(currentName);
			}

			try {
				currentNumber = contacts.get(index).getNumber().trim();
				numberView.setText(currentNumber);
			} catch (Exception e) {
				currentNumber = contacts.get(0).getNumber().trim();
				numberView.setText(currentNumber);
			}
		} else {
			nameView.setText("You have no contacts");
			numberView.setText("You have no contacts");
		}
	}

	/**
	 * Guarded by the list size because currentName is set only when contacts were found;
	 * QUEUE_FLUSH drops anything still queued.
	 */
	public void speakName() {
		if (contacts.size() > 0)
			tts.speak(currentName, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Splits the number into single characters and joins them with spaces so each is spoken on its
	 * own: "123" becomes "1 2 3". The final trim removes the trailing space.
	 */
	public void spellNumber() {
		if (contacts.size() > 0) {
			String[] cs = currentNumber.split("");

			String number = "";

			for (String c : cs)
				number += c + " ";

			number = number.trim();

			tts.speak(number, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the TTS engine before the activity is torn down.
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {

	}

	class SpeakNameClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			speakName();
		}

	}

	class SpellNumberClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			spellNumber();
		}

	}

	class OpenOptionsClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			openSpokenOptions();
		}

	}

}
