/*
 * SDK decision callbacks. b logs the error message carried in the info's b field. a and c only log
 * fixed end and start markers. DracoInitListener also calls b directly when its own readiness
 * check fails.
 */
package app.handlers;

import android.util.Log;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class DracoDecisionListener extends b.h.a.b_2 {

    @Override
    public void b(b.h.a.e_2 dracoInfo, JSONObject dracoCt) {
        Intrinsics.checkNotNullParameter(dracoInfo, "dracoInfo");

        Log.e("", Intrinsics.stringPlus("onDecisionError: ", dracoInfo.b));

    }

    @Override
    public void a(JSONObject jSONObject) {
        Log.d("", "onDecisionEnd");
    }
    @Override
    public void c(JSONObject dracoCt) {
        Log.d("", "onDecisionStart");

    }
}
