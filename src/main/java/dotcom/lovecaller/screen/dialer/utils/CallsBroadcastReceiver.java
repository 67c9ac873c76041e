/*
 * Turns phone-state and outgoing-call broadcasts into callbacks for call start, call end and
 * unanswered rings. onReceive loads the shared preferences and maps the state string to a
 * TelephonyManager constant. onCallStateChanged compares that constant with the previous state,
 * kept in static fields, and picks the callback. An incoming ring can set "entrante" and "ringing"
 * and open LLamada 1.5 seconds later. Call ends and unanswered rings finish the screens held in
 * static activity references.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import dotcom.lovecaller.screen.dialer.LLamada;
import dotcom.lovecaller.screen.dialer.LlamadaSaliente_Activity;

import java.util.Date;

import unnamed.PhoneCallReceiver;

public class CallsBroadcastReceiver extends PhoneCallReceiver {
    /**
     * Static so the previous state, start time and number last between broadcasts; it starts idle,
     * so the first ring counts as a change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean callActive;
    private static String lastNumber;
    private static PhoneStateListener numberListener;
    Context context;

    SharedPreferences prefs;

    
 
    @Override
    public void onCallStateChanged(Context context, int state, String number) {
        // The same state can arrive more than once; repeats are ignored so each transition fires
        // one callback.
        if (lastState == state) {
            // No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                callActive = true;
                callStartTime = new Date();
                lastNumber = number;
                onIncomingCallStart(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
				//Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if (lastState !=  TelephonyManager.CALL_STATE_RINGING) {
                    // Idle to off-hook is treated as an outgoing call, and it passes lastNumber,
                    // which only a ring sets.
                    callActive = false;
                    callStartTime = new Date();
                    onOutgoingCallStart(context, lastNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
				//Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    onCallDismissed(context, lastNumber, callStartTime);
                } else if (callActive) {
                    // callActive is set by a ring and not cleared by pickup, so ringing, then
                    // off-hook, then idle ends here as an incoming call.
                    onIncomingCallEnd(context, lastNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnd(context, lastNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated last so that every check above sees the state from before this broadcast.
        lastState = state;
    }

    @Override
    protected void onIncomingCallStart(Context ctx, String number, Date start) {
    	Log.e("mio", "entrando llamada");
    	
    	
    	// Saved for StartCallRunnable, which runs after this method has returned.
    	context = ctx;
    	TelephonyManager telephony = (TelephonyManager)
    	        ctx.getSystemService(Context.TELEPHONY_SERVICE); 
  
    	// Each incoming ring replaces the listener of the ring before. It writes the number of each
    	// later call state to "number".
    	if (numberListener != null)
    		telephony.listen(numberListener, PhoneStateListener.LISTEN_NONE);
    	numberListener = new NumberStateListener();
    	telephony.listen(numberListener, PhoneStateListener.LISTEN_CALL_STATE);
      
    	// The call screen is scheduled only when "back_incoming" or "ring_calls" is on; prefs was
    	// set by onReceive before this callback.
    	if (prefs.getBoolean("back_incoming", false) || prefs.getBoolean("ring_calls", false)) {
    		prefs.edit().putBoolean("entrante", true).commit();
    		
    		prefs.edit().putBoolean("ringing", true).commit();    	  				
    		// The Handler posts to the calling thread's looper; LLamada opens 1500 ms later.
    		new Handler().postDelayed(new StartCallRunnable(), 1500);
    	}
    }
    
    
    

    @Override
    protected void onIncomingCallEnd(Context ctx, String number, Date start, Date end) {
    	Log.e("mio", "dentro receiver incoming call end");
    	try {
	    	// LLamada.activity is a static reference; if it is null or finish throws, the
	    	// exception is ignored.
	    	LLamada.activity.finish();
    	} catch (Exception e) {
    		
    	}
    }

    @Override
    protected void onOutgoingCallStart(Context ctx, String number, Date start) {
    	
    }

    

	@Override
	protected void onOutgoingCallEnd(Context ctx, String number, Date start, Date end) {
		Log.e("mio", "dentro receiver outgoing call end");
    	try {
    		LlamadaSaliente_Activity.activity.finish();
    	} catch (Exception e) {
    		
    	}
    }

    @Override
    protected void onCallDismissed(Context ctx, String number, Date start) {
    	try {
    	// Both finish calls share one try, so an exception from the first skips the second.
    	LLamada.activity.finish();
    	LlamadaSaliente_Activity.activity.finish();
    	} catch (Exception e) {
    		
    	}
    }
    
    
    class StartCallRunnable implements Runnable {
    	
		@Override
		public void run() {
			Intent intent = new Intent(context,	LLamada.class);
			 
			intent.putExtras(intent);
			// NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP
			// reuses an instance already on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
    	
    }

   	class NumberStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Stores the number for every later state change, not only for ringing.
			prefs.edit().putString("number", incomingNumber).commit();
		}
		
	}

   
    @Override
    /**
     * Main listener for incoming and outgoing calls.
     */
    public void onReceive( Context context, Intent intent) {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // The dialled number is saved under "number_sal", and the state machine does not run
            // for this broadcast.
            prefs.edit().putString("number_sal", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)).commit();
        } else{
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // An unrecognised state string leaves CALL_STATE_IDLE.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, number);
        }
    }
    
}
