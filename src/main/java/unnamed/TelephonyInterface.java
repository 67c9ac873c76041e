package unnamed;

import android.os.RemoteException;

/**
 * The device's telephony service, as TelephonyManager's getITelephony hands it out.
 */
public interface TelephonyInterface {
    boolean endCall() throws RemoteException;
}
