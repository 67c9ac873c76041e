/*
 * Shows LlamadaSaliente_Activity during a call when the "back_outgoing" preference is on, driven
 * by phone state broadcasts. The off-hook state starts that activity in a new task, with this
 * broadcast's extras copied in. The idle state finishes it through the activity's static field,
 * and the NullPointerException raised when that field is empty is swallowed.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import dotcom.lovecaller.screen.dialer.LlamadaSaliente_Activity;

public class OutgoingCall extends BroadcastReceiver {
	SharedPreferences prefs;
@Override
    public void onReceive(Context context, Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Read on every broadcast, so turning the preference off takes effect at the next state
        // change.
        if (!prefs.getBoolean("back_outgoing", false)) return;
        if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            try {
                Intent i = new Intent(context, LlamadaSaliente_Activity.class);
                i.putExtras(intent);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i); 
            } catch (Exception e) { }
        } else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
        	try {
        		LlamadaSaliente_Activity.activity.finish();
        	} catch(NullPointerException e) {
        		
        	}
        }
    }

}
