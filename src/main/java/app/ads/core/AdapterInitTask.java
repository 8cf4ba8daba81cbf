package app.ads.core;

import android.content.Context;

import app.ads2.AdNetwork;
import app.callback.AdUtils;

import java.lang.reflect.Method;

public final class AdapterInitTask extends BackgroundTask {

    public final Context appContext;
    public final boolean fromActivity;
    public final AdNetwork adapterInfo;

    public AdapterInitTask(AdNetwork adapterInfo, Context applicationContext, boolean fromActivity) {
        super();
        this.adapterInfo = adapterInfo;
        this.appContext = applicationContext;
        this.fromActivity = fromActivity;
    }

    @Override
    public void doWork() {
        invokeInitializeMethod(adapterInfo, appContext);
        getNetworkSdkVersion();
        AdUtils.logDebug("InitHelper", "#invokeInitializeMethod " + adapterInfo.displayName + " finish [" +
                adapterInfo.extraInfo + "], isFromActivity:" + fromActivity);
    }

    private void getNetworkSdkVersion() {
        try {
            Class networkAdapter = Class.forName(adapterInfo.helperClass);
            Method getVersion = networkAdapter.getDeclaredMethod("getVersion");
            // getVersion is called statically. On any failure extraInfo keeps its previous value.
            adapterInfo.extraInfo = (String) getVersion.invoke(null);
        } catch (Throwable throwable) {
            AdUtils.logErrorTrace("InitHelper", throwable);
        }
    }

    public static final byte[] encodedClassNameBytes = {119, -53, -96, 108, -21, 2, -22, -5, -2, -3, 46, -61, -20,
            -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4};

    private void invokeInitializeMethod(AdNetwork adapterInfo, Context applicationContext) {
        try {
            Class adapterClass = Class.forName(adapterInfo.helperClass);
            // decode the class name of the initialize method's parameter type
            int keyIndex = 4;
            int current = 97;
            byte[] nameBytes = new byte[23];
            int position = 0;
            // The first byte is fixed at 97. Each later byte is the previous one minus a table
            // entry minus 8. Table entries 4 to 25 cover the 22 remaining bytes exactly.
            while (true) {
                nameBytes[position] = (byte) current;
                if (++position == nameBytes.length) {
                    break;
                }
                current = current - encodedClassNameBytes[keyIndex] - 8;
                keyIndex++;
            }
            // With a high byte of 0, each byte becomes one char.
            Class paramInitializeMethod = Class.forName(new String(nameBytes, 0));
            Class[] paramInitializeMethodCollector = new Class[]{paramInitializeMethod};
            Method initializeMethod = adapterClass.getMethod("initialize", paramInitializeMethodCollector);
            // initialize is invoked as a static method. Any reflection failure is logged and
            // otherwise ignored.
            initializeMethod.invoke(null, applicationContext);
        } catch (Throwable throwable) {
            AdUtils.logErrorTrace("InitHelper", throwable);
        }
    }
}
