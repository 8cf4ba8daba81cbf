/*
 * Checks that SimpleAdEvent, LayeredAdEvent and LayerInfo each decide isExpected with their own
 * checker. Each one records the reason for a rejection in unexpectedReason. record builds a
 * Custom-page EventRecord whose only parameter is pid, so the simple checker passes or fails on
 * that value alone.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.info.Event;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckRulesTest {

    static EventRecord record(String name, String pid) throws Exception {
        return new EventRecord("h", 1, Event.PageType.Custom, 100, name, null, 0, new JSONObject().put("pid", pid));
    }

    @Test
    public void eachEventKindIsJudgedByItsOwnChecker() throws Exception {
        // a plain event checked first must not leave its checker to the layered events
        assertTrue(new SimpleAdEvent(record("AD_StartLoad", "p1")).isExpected());
        // An empty pid is enough to fail the simple check, even though the same event name with
        // "p1" passed one line earlier.
        SimpleAdEvent noPid = new SimpleAdEvent(record("AD_StartLoad", ""));
        assertFalse(noPid.isExpected());
        assertEquals("pid is Empty", noPid.unexpectedReason);

        LayeredAdEvent layered = new LayeredAdEvent(record("AD_RequestHandle", "p1"));
        // With layerType 1 and no winner data set, the layered check fails on the missing winner
        // rather than falling back to the simple pid rule, which "p1" would pass.
        layered.layerType = 1;
        assertFalse(layered.isExpected());
        assertEquals("sts == 1 but has no winner info", layered.unexpectedReason);

        LayeredAdEvent.LayerInfo layer = new LayeredAdEvent.LayerInfo();
        layer.processId = "p1";
        // A LayerInfo with a processId but no spot data fails the spot check, with a reason of its
        // own.
        assertFalse(layer.isExpected());
        assertEquals("has no spot info", layer.unexpectedReason);
    }
}
