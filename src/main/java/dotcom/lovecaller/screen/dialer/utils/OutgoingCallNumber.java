/*
 * Records the number being dialled under "number_saliente" whenever a new outgoing call is
 * broadcast; other actions are ignored.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OutgoingCallNumber extends BroadcastReceiver
{
	SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
        {
        	// Each call overwrites the last number; a null extra removes the key, since
        	// SharedPreferences treats a null string that way.
        	prefs.edit().putString("number_saliente", (intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))).commit();
        	
        }
    }
  
}
