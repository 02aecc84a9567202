/*
 * Drives the login module end to end under Robolectric against a backend started once for the
 * class. Each test starts from a fresh login module, an empty account server and nothing received,
 * launches the game, and ends the simulated process afterwards so the next test starts like a new
 * one. Tests call AccountLoginFacade as the game would, act as the user through LoginSupport
 * (tapping shown text, ticking consent, answering started sign-in screens), and poll with waitFor
 * until the login state, saved token, screen text or messages the game received match. The login
 * states checked are 0 after logout or failure, 1 after a login, and 2 for a saved token without
 * user info.
 */
package app.login;

import static app.login.LoginSupport.agree;
import static app.login.LoginSupport.answerStartedScreen;
import static app.login.LoginSupport.received;
import static app.login.LoginSupport.shows;
import static app.login.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.utils.PrefsStore;
import com.common.login.ui.R;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.AccountLoginFacade;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

/**
 * The rules the login jobs rest on: which login types are offered and how, how the token is kept
 * and dropped, and what the user and the game see when the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * The game activity launched fresh for each test; view lookups search its decor view.
     */
    private GameAct game;

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Before
    public void start() throws Exception {
        LoginSupport.freshStart();
        game = AppDriver.launchToGame(60000);
        assertNotNull(game);
    }

    @After
    public void end() throws Exception {
        LoginSupport.endProcess();
    }

    /**
     * Opens the login page with a no-op callback, waits for the phone entry to show, then ticks
     * the consent box, which every test here does before choosing a login type.
     */
    private void openLoginPage() {
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue(waitFor(() -> shows("Log in with phone")));
        agree(game);
    }

    /**
     * Reads userId from the server user info JSON; an empty info string makes the JSONObject
     * constructor throw, which is why the wait at the end of the binding test treats exceptions as
     * "not yet".
     */
    private String userId() throws Exception {
        return new JSONObject(AccountLoginFacade.getServerUserInfo(false)).getString("userId");
    }

    @Test
    public void loginTypesOfferedByThePageAndByGameCodes() throws Exception {
        openLoginPage();
        assertTrue(shows("Log in with email"));
        assertTrue(shows("Play as guest"));
        RecyclerView grid = LoginSupport.find(game.getWindow().getDecorView(), RecyclerView.class);
        // Phone, email and guest are text entries, so only the Facebook and Google icons count as
        // grid items.
        assertEquals("only the third-party types are icons", 2, grid.getAdapter().getItemCount());
        assertNotNull(LoginSupport.withImage(grid, R.drawable.login_fb));
        assertNotNull(LoginSupport.withImage(grid, R.drawable.login_google));

        // the game's type code 108 is Google, logged in without the login UI
        AppDriver.tap("Play as guest");
        // A guest login first, so state 1 is reached before the no-UI Google login is asked for.
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 1));
        // Spaces the next call from the guest login, like a user's pause.
        LoginSupport.later();
        AccountLoginFacade.loginOtherType(108, (code, msg) -> { });
        AppDriver.run(200);
        // Peeks without consuming, so answerStartedScreen can still take this intent and return
        // its result to the game.
        Intent started = shadowOf(game).peekNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(answerStartedScreen(game));
        // The no-UI login reports to the game through serverNoUiLoginCallBack, not through the
        // facade callback.
        assertTrue(waitFor(() -> "{\"state\":\"1\"}".equals(received("serverNoUiLoginCallBack"))));
    }

    @Test
    public void tokenIsKeptAcrossStartsAndDroppedOnLogout() throws Exception {
        openLoginPage();
        AppDriver.tap("Play as guest");
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 1));
        // Read with an empty default, so a missing token shows up as an empty string.
        String token = PrefsStore.getInstance().getString2("dbt_login_token", "");
        assertFalse(token.isEmpty());

        // Singletons reset but preferences stay, as in a new process that still holds the saved
        // token.
        LoginSupport.restartLoginModule();
        assertEquals("a saved token without the user is state 2", 2, AccountLoginFacade.loginState());
        assertEquals("", AccountLoginFacade.getServerUserInfo(false));
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 1));
        // Logging in again from the saved token keeps the same token rather than storing a new
        // one.
        assertEquals(token, PrefsStore.getInstance().getString2("dbt_login_token", ""));

        AccountLoginFacade.loginExit();
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 0));
        // Logout removes the saved token, not only the in-memory state.
        assertEquals("", PrefsStore.getInstance().getString2("dbt_login_token", ""));
        LoginSupport.restartLoginModule();
        LoginSupport.later();
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue("no token: the login page again", waitFor(() -> shows("Play as guest")));
    }

    @Test
    public void wrongCodeFailsTheLoginAndTheGameHearsIt() throws Exception {
        openLoginPage();
        AppDriver.tap("Log in with phone");
        assertTrue(waitFor(() -> shows("Get code")));
        // fields[0] is the phone field and fields[1] the code field, filled in view tree order by
        // collectEdits.
        EditText[] fields = {null, null};
        collectEdits(game.getWindow().getDecorView(), fields, new int[]{0});
        fields[0].setText("5550100");
        AppDriver.tap("Get code");
        // The backend records issued codes, so a non-empty map means the code request finished.
        assertTrue(waitFor(() -> !LoginSupport.codes().isEmpty()));
        // Sent as the wrong code.
        fields[1].setText("000");
        AppDriver.tap("Log in");
        assertTrue("the failure page shows", waitFor(() -> shows("Login failed")));
        // A failed code leaves the state at 0.
        assertEquals(0, AccountLoginFacade.loginState());
        View close = LoginSupport.withImage(game.getWindow().getDecorView(), R.drawable.login_closebtn);
        ((View) close.getParent()).performClick();
        // Closing the failure page tells the game type 2 through serverLoginResultCallBack.
        assertTrue(waitFor(() -> "{\"type\":2}".equals(received("serverLoginResultCallBack"))));
    }

    @Test
    public void accountOfAnotherUserAsksAndLogsIntoIt() throws Exception {
        // a Google user exists on the server; this device's guest then tries to bind that account
        openLoginPage();
        // The first Google login creates the Google user on the server.
        LoginSupport.withImage(game.getWindow().getDecorView(), R.drawable.login_google).performClick();
        AppDriver.run(200);
        assertTrue(answerStartedScreen(game));
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 1));
        String googleUser = userId();
        AccountLoginFacade.loginExit();
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 0));
        LoginSupport.later();
        openLoginPage();
        AppDriver.tap("Play as guest");
        assertTrue(waitFor(() -> AccountLoginFacade.loginState() == 1));
        // The guest is a different server user from the Google one.
        assertFalse(googleUser.equals(userId()));

        // The binding page offers the third-party icons; the wait is on the Google icon showing.
        AccountLoginFacade.touristBindThirdLogin((code, msg) -> { });
        assertTrue(waitFor(() -> LoginSupport.withImage(game.getWindow().getDecorView(), R.drawable.login_google) != null));
        assertFalse("binding offers no guest", shows("Play as guest"));
        agree(game);
        LoginSupport.withImage(game.getWindow().getDecorView(), R.drawable.login_google).performClick();
        AppDriver.run(200);
        assertTrue(answerStartedScreen(game));
        assertTrue("the server refuses with -4", waitFor(() -> shows("This account is already bound to another player.")));
        // Choosing to log in to the bound account switches the session to the Google user; userId
        // may throw while the user info is still empty.
        AppDriver.tap("Log in to it");
        assertTrue(waitFor(() -> {
            try {
                return googleUser.equals(userId());
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /**
     * Depth-first search that stores shown EditTexts in order; n[0] is the shared count across
     * recursion, and storing stops once out is full.
     */
    private static void collectEdits(View v, EditText[] out, int[] n) {
        if (v instanceof EditText && v.isShown() && n[0] < out.length) {
            out[n[0]++] = (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectEdits(((android.view.ViewGroup) v).getChildAt(i), out, n);
            }
        }
    }
}
