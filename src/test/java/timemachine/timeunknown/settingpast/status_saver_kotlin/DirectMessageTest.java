/*
 * Tests the DirectMessage screen, which turns a phone number and a message into a chat link opened
 * in an installed chat app. installChatApp registers an activity that handles https VIEW intents
 * for a package. open sets the country the TelephonyManager reports before the screen starts. send
 * fills both fields, clicks send, runs the main looper and returns the next started activity, or
 * null when none was started. Together they check the country picked from the network, the link
 * with dial code and encoded text, which chat package is chosen, and the error dialogs on empty
 * input.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DirectMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installChatApp(String packageName) {
        ComponentName chat = new ComponentName(packageName, packageName + ".Conversation");
        // The activity and its https VIEW filter let package manager queries for such intents
        // resolve to this package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    private DirectMessage open(String networkCountry) {
        // Set before the activity is built, so the country is already in place when the screen
        // starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(networkCountry);
        return Robolectric.buildActivity(DirectMessage.class).setup().get();
    }

    private Intent send(DirectMessage screen, String number, String message) {
        ((EditText) screen.findViewById(R.id.enter_number)).setText(number);
        ((EditText) screen.findViewById(R.id.enter_chat)).setText(message);
        screen.findViewById(R.id.send_chat).performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void homeOpensItWithTheNetworkCountrySelected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.direct_chat_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DirectMessage.class.getName(), next.getComponent().getClassName());
        // The country is set to gb after the click but before the screen is built from the
        // captured intent, so gb is in place when that screen starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        DirectMessage screen = Robolectric.buildActivity(DirectMessage.class, next).setup().get();
        // The spinner lists every entry of dialCodes, and with gb the selected entry ends in " GB
        // +44".
        assertEquals(screen.dialCodes.size(), screen.countryCodesSpinner.getCount());
        assertTrue(screen.countryCodesSpinner.getSelectedItem().toString().endsWith(" GB +44"));
    }

    @Test
    public void sendOpensTheChatAppWithDialCodeNumberAndMessage() {
        installChatApp("com.whatsapp");
        installChatApp("com.whatsapp.w4b");
        DirectMessage screen = open("in");
        // Under country in, "0 98765 43210" loses its spaces and leading 0 and gains +91, giving
        // +919876543210. "Hi & bye" is form-encoded, with spaces as + and & as %26.
        Intent chat = send(screen, "0 98765 43210", "Hi & bye");
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // With both apps installed, the intent goes to com.whatsapp rather than com.whatsapp.w4b.
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210&text=Hi+%26+bye", chat.getDataString());
        // After handing off the chat link, the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void businessAppAloneGetsTheChosenDialCode() {
        // Only the business package is installed, so the intent goes to it. Under gb, 7700900123
        // becomes +447700900123.
        installChatApp("com.whatsapp.w4b");
        Intent chat = send(open("gb"), "7700900123", "Hello");
        assertEquals("com.whatsapp.w4b", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+447700900123&text=Hello", chat.getDataString());
    }

    @Test
    public void emptyNumberOrMessageShowsTheErrorAndSendsNothing() {
        installChatApp("com.whatsapp");
        DirectMessage screen = open("in");
        // An empty number starts nothing and shows the number error. A message of a single space
        // is likewise treated as empty and gets the message error.
        assertNull(send(screen, "", "Hello"));
        assertEquals("Please enter a valid number.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(send(screen, "9876543210", " "));
        assertEquals("Please enter a valid message to send.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
