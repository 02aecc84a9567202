/*
 * Drives a guest login: it switches the driver to Wi-Fi, asks AccountLoginFacade for a login and
 * waits for the login page. It then ticks the terms box if it is unticked and taps Play as guest.
 * Once login state reaches 1, it reads the user info and supported types and saves and reads back
 * a value.
 */
package match.objects.tiles.matching.puzzle.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.common.login.ui.R;


import java.time.Duration;

import app.bridge.AccountLoginFacade;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "login": the game asks for a login through AccountLoginFacade; the user agrees to the
 * terms and plays as guest; the game then reads the user and saves and reads back a value.
 */
public class LoginJob implements Runnable {

    /**
     * Polls for up to 100 rounds. Each round pumps the driver for up to 100 ms and then advances
     * the main looper by 100 ms, so delayed main-thread tasks run too. If the condition is still
     * false after the last round, nothing is reported and the caller carries on.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppDriver.runUntil(done, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Override
    public void run() {
        AppDriver.useWifi();
        AccountLoginFacade.loginApp((code, msg) -> System.out.println("   loginApp: " + code + " " + msg));
        waitFor(() -> AppDriver.screenTexts().contains("Play as guest"));
        System.out.println("   login page: " + AppDriver.screenTexts());
        CheckBox terms = (CheckBox) com.common.common.UserAppHelper.getTopActivity().findViewById(R.id.login_check_box);
        if (terms != null && !terms.isChecked()) {
            terms.performClick();
        }
        AppDriver.tap("Play as guest");
        waitFor(() -> AccountLoginFacade.loginState() == 1);
        System.out.println("   loginState = " + AccountLoginFacade.loginState());
        System.out.println("   getServerUserInfo = " + AccountLoginFacade.getServerUserInfo(false));
        System.out.println("   supported types = " + AccountLoginFacade.getSupportItemInfo());
        AccountLoginFacade.loginUploadData("level", "12");
        AccountLoginFacade.loginGetData("level");
        AppDriver.run(1500);
    }
}
