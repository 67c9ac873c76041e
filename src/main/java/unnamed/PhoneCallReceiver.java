package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Date;

/**
 * A phone-state receiver that turns call states into the start and end of incoming and outgoing
 * calls.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    public abstract void onCallStateChanged(Context context, int state, String number);

    protected abstract void onIncomingCallStart(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnd(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStart(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnd(Context ctx, String number, Date start, Date end);

    protected abstract void onCallDismissed(Context ctx, String number, Date start);
}
