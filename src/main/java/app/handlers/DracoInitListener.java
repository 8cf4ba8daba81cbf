/*
 * Reacts to the SDK's initialization result for the main activity. A failure is logged with its
 * message and code. A result code of 0 marks the activity as initialized and builds a small JSON
 * context that includes the activity's appKey. If c_2.e() returns true, it then checks the SDK
 * state itself before requesting an interactive decision for the mkt product. Any outcome other
 * than ready is sent to DracoDecisionListener's error callback as a locally built info object.
 */
package app.handlers;

import android.util.Log;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

public final class DracoInitListener extends b.h.a.f_2 {
    public final MainActivity mainActivity;


    public DracoInitListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(b.h.a.e_2 dracoInfo) {
        Intrinsics.checkNotNullParameter(dracoInfo, "dracoInfo");
        Log.e("WhiteOps", "Could not initialize Draco : " + dracoInfo.b + " error code : " + dracoInfo.a);


    }

    @Override
    public void b(b.h.a.e_2 dracoInfo) {
        // 0 is the success code for both the SDK's callback result and the locally built
        // initResult.
        final int code_status = 0;
        Intrinsics.checkNotNullParameter(dracoInfo, "dracoInfo");

        Log.d("WhiteOps", Intrinsics.stringPlus("Initialized Draco :", new Integer(dracoInfo.a)));

        if (dracoInfo.a == code_status) {
            mainActivity.sdkInitialized = true;

            JSONObject ct = new JSONObject();
            // A failed put is only logged. The request still goes ahead with whatever ct already
            // holds.
            try {
                ct.put("", "timemachine.timeunknown.settingpast.status_saver_kotlin");
                ct.put("pp", "");
                ct.put("", mainActivity.appKey);

            } catch (Exception e) {
                Log.e("WhiteOps", "Could not add ct");
            }

            DracoDecisionListener decisionListener = new DracoDecisionListener();
            b.h.a.c_2.c_3 product = b.h.a.c_2.c_3.mkt;
            if (b.h.a.c_2.e()) {
                b.h.a.e_2 initResult;

                // Maps the SDK state to a result code. READY with the product listed in i_2.d
                // gives 0, and READY without it gives 7. INACTIVE gives 1, INITIALIZING gives 2,
                // and any other state gives 4.
                if (b.h.a.c_2.h == b.h.a.c_2.b_2.READY) {
                    if (b.h.a.i_2.d.has(product.name())) {
                        initResult = new b.h.a.e_2(0, "");
                    } else {
                        initResult = new b.h.a.e_2(7, Intrinsics.stringPlus("Product ", product.name()) + " is not enabled");
                    }
                } else if (b.h.a.c_2.h == b.h.a.c_2.b_2.INACTIVE) {
                    initResult = new b.h.a.e_2(1, "SDK has not been initialized");
                } else if (b.h.a.c_2.h == b.h.a.c_2.b_2.INITIALIZING) {
                    initResult = new b.h.a.e_2(2, "SDK is initializing");
                } else {
                    initResult = new b.h.a.e_2(4, "SDK has been killed");
                }
                // Only code 0 sends the decision request. For example, a state of INITIALIZING
                // yields 2, and the listener logs "SDK is initializing" instead.
                if (initResult.a == code_status) {
                    b.h.a.c_2.a(product, b.h.a.c_2.d_2.interactive, ct, decisionListener);

                } else {
                    decisionListener.b(initResult, ct);
                }

            }
        }

    }
}
