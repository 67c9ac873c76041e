/*
 * Shows a full-screen outgoing-call screen above the lock screen, with a single hang-up button.
 * onCreate sets texts sized from the screen width and always applies the chosen background. One
 * second later it fills in the number stored under "number_saliente". The hang-up button asks a
 * telephony interface, obtained by reflection, to end the call and then closes the screen,
 * including when that lookup or the end-call request fails.
 */
package dotcom.lovecaller.screen.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import unnamed.TelephonyInterface;

public class LlamadaSaliente_Activity extends Activity{
	SharedPreferences prefs;

	FrameLayout backgroundLayout;
	TextView statusText;
	TextView numberText;
	ImageView hangUpButton;
	ImageView backgroundView;
	
	/**
	 * Public and static, it holds the latest created instance, and nothing here clears it.
	 */
	public static Activity activity;
	
	/**
	 * Left empty, so the Back key cannot close the screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.llamada_saliente);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		activity = this;
		
		backgroundLayout = (FrameLayout)findViewById(R.id.ll_fondo);
		statusText = (TextView)findViewById(R.id.txt_incoming_call);
		numberText = (TextView)findViewById(R.id.txt_numero);
		hangUpButton = (ImageView)findViewById(R.id.img_btn_colgar);
		backgroundView = (ImageView) findViewById(R.id.iv_back);
		
		statusText.setText("OUTGOING CALL:");
		// The size is one twentieth of the width in pixels with integer division, so 1080 px gives
		// 54 px.
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/20);
		// The number stays blank until SetNumberRunnable runs.
		numberText.setText("");
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/20);
		
		applyBackground();
		
		// The Handler is created on the main thread, so the runnable runs there about 1000 ms
		// later.
		Handler handler = new Handler();
		handler.postDelayed(new SetNumberRunnable(), 1000);
		
		hangUpButton.setOnClickListener(new HangUpClickListener());
	}

	class SetNumberRunnable implements Runnable {
		public void run() {
			// Without a stored "number_saliente", the placeholder "000000000" appears.
			numberText.setText(prefs.getString("number_saliente", "000000000"));
		}
	}
	
	/**
	 * If the reflective lookup fails, the screen still closes.
	 */
	class HangUpClickListener implements OnClickListener {
		public void onClick(View v) {
			try {
				// On the normal path endCallViaTelephony calls finish itself. These catches only
				// cover lookup failures thrown before that point.
				endCallViaTelephony();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				finish();
			}
		}
	}
	
	// Cuelga la llamada a través de getITelephony por reflexión y cierra la pantalla
	private void endCallViaTelephony() throws ClassNotFoundException, NoSuchMethodException
	{	
		TelephonyManager telephony = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
		
		// Any lookup failure here is thrown to the click listener, which logs it and closes the
		// screen.
		Class c = Class.forName(telephony.getClass().getName());
		Method m = c.getDeclaredMethod("getITelephony");
		m.setAccessible(true); 
		
		// Failures of the invoke, the cast or endCall are logged and ignored, so finish below
		// still runs.
		try {
			TelephonyInterface telephonyService = (TelephonyInterface)m.invoke(telephony); 
			telephonyService.endCall(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	
	/**
	 * Unlike the incoming screen, no per-direction flag is checked here. An empty photo path
	 * leaves the layout's image.
	 */
	private void applyBackground() {
		switch(prefs.getInt("back", 0)) {
			case 0: backgroundView.setImageResource(R.drawable.fondo_default); break;
			case 1: backgroundView.setImageResource(R.drawable.fondo1); break;
			case 2: backgroundView.setImageResource(R.drawable.fondo2); break;
			case 3: backgroundView.setImageResource(R.drawable.fondo3); break;
			case 4: backgroundView.setImageResource(R.drawable.fondo4); break;
			case 5: backgroundView.setImageResource(R.drawable.fondo5); break;
			case 6: backgroundView.setImageResource(R.drawable.fondo6); break;
			case 7: backgroundView.setImageResource(R.drawable.fondo7); break;
			case 8: backgroundView.setImageResource(R.drawable.fondo8); break;
			// An exception or an undecodable file falls back to the default image.
			case 9: 
				try {
					String photoPath = prefs.getString("rutaFoto","");
						
					if (!photoPath.equals("")) {
						Bitmap background = BitmapFactory.decodeFile(photoPath);
						if (background != null)
							backgroundView.setImageBitmap(background);
						else
							backgroundView.setImageResource(R.drawable.fondo_default);
					}
				} catch (Exception e) {
					backgroundView.setImageResource(R.drawable.fondo_default);
				}
				break;
			default: backgroundView.setImageResource(R.drawable.fondo_default); break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
