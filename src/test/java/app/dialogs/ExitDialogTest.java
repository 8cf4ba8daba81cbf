package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private static ExitDialogFragment pressBack(MainActivity main) {
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (ExitDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment");
    }

    @Test
    public void backAsksBeforeLeavingCancelStaysExitFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExitDialogFragment ask = pressBack(main);
        assertTrue(ask.getDialog().isShowing());
        ask.requireView().findViewById(R.id.cancel).performClick();
        assertFalse(ask.getDialog().isShowing());
        assertFalse(main.isFinishing());

        pressBack(main).requireView().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }
}
