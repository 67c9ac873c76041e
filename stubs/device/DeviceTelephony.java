// Stand-in for the device's telephony service (Android runs here as Robolectric, whose
// TelephonyManager hands out no ITelephony). Registered with Robolectric as TelephonyManager's
// shadow in src/test/resources/robolectric.properties. As on a device, a listener is registered
// at once and told the current state later, on the main looper; endCall ends the call: the call
// state goes idle and the phone-state broadcast says so.
package device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

import unnamed.TelephonyInterface;

@Implements(TelephonyManager.class)
public class DeviceTelephony extends ShadowTelephonyManager {

    @Override
    protected void initListener(PhoneStateListener listener, int flags) {
        new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
    }

    @Implementation
    protected static ITelephony getITelephony() {
        return (ITelephony) Proxy.newProxyInstance(DeviceTelephony.class.getClassLoader(),
                new Class<?>[]{ITelephony.class, TelephonyInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("endCall")) {
                            return endCall();
                        }
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE
                                : type == int.class ? 0 : type == long.class ? 0L : null;
                    }
                });
    }

    private static boolean endCall() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager shadow = Shadow.extract(telephony);
        shadow.setCallState(TelephonyManager.CALL_STATE_IDLE);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        return true;
    }
}
