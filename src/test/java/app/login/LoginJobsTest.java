/*
 * Drives the login module through AccountLoginFacade, with the game screen launched before each
 * test and LoginSupport.endProcess after it. It covers guest, token, Google, phone and email
 * logins, cloud data, logout, account deletion, the security centre, an expired token, the
 * legacy-account upgrade, area-code ordering and login keys. LoginSupport supplies the helpers:
 * waitFor polls, received reads what the Unity side got by callback name, and serverGot checks
 * recorded paths. Each job's result is read from the callback the game receives and from
 * getServerUserInfo's JSON.
 */
package app.login;

import static app.login.LoginSupport.agree;
import static app.login.LoginSupport.answerStartedScreen;
import static app.login.LoginSupport.received;
import static app.login.LoginSupport.serverGot;
import static app.login.LoginSupport.shows;
import static app.login.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.common.account.utils.LoginFormat;
import com.common.common.utils.PrefsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.bridge.AccountLoginFacade;
import backend.BackendServer;
import backend.ServerCipher;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

/**
 * The login module's jobs as the game starts them through app.bridge.AccountLoginFacade, against
 * the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The game screen opened in start(). Its decor view is the root searched for the login views.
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
        assertNotNull("the game screen opened", game);
    }

    @After
    public void end() throws Exception {
        LoginSupport.endProcess();
    }

    /**
     * Logs in as a guest and returns the server's userId. The callback given to loginApp is
     * ignored, and completion is detected by serverLoginResultCallBack arriving. agree(game) is
     * called before the guest button is tapped.
     */
    private String touristLogin() throws Exception {
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue("the login page shows", waitFor(() -> shows("Play as guest")));
        agree(game);
        AppDriver.tap("Play as guest");
        assertTrue("the game hears the login", waitFor(() -> received("serverLoginResultCallBack") != null));
        return new JSONObject(AccountLoginFacade.getServerUserInfo(false)).getString("userId");
    }

    @Test
    public void touristLoginThenTokenLoginOnTheNextStart() throws Exception {
        String userId = touristLogin();
        // The result JSON carries type 1 and loginState reads 1. A non-empty dbt_login_token must
        // be saved for the next start.
        assertEquals("{\"type\":1}", received("serverLoginResultCallBack"));
        assertEquals(1, AccountLoginFacade.loginState());
        assertFalse(PrefsStore.getInstance().getString2("dbt_login_token", "").isEmpty());

        // After restartLoginModule, received messages and recorded server calls are cleared, so
        // the later waits and serverGot see only the second login.
        LoginSupport.restartLoginModule();
        com.unity3d.player.UnityPlayer.clearReceived();
        BackendServer.clearCalls();
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue(waitFor(() -> received("serverLoginResultCallBack") != null));
        // With a saved token no login page may appear, the server must receive the v3 login path,
        // and the same userId means the same guest came back.
        assertFalse("no login page on a saved token", shows("Play as guest"));
        assertTrue(serverGot("/ctrlztn/login/version/v3"));
        assertEquals(userId, new JSONObject(AccountLoginFacade.getServerUserInfo(false)).getString("userId"));
    }

    @Test
    public void googleLoginGoesThroughTheSignInStandIn() throws Exception {
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue(waitFor(() -> shows("Play as guest")));
        agree(game);
        // The Google button is found by its login_google drawable rather than by text.
        View google = LoginSupport.withImage(game.getWindow().getDecorView(), com.common.login.ui.R.drawable.login_google);
        assertNotNull("a Google button among the third-party logins", google);
        google.performClick();
        AppDriver.run(200);
        // The 200 ms run lets the screen the click starts appear, and answerStartedScreen must
        // then answer it for the login to finish.
        assertTrue("the account picker answered", answerStartedScreen(game));
        assertTrue(waitFor(() -> received("serverLoginResultCallBack") != null));
        JSONObject user = new JSONObject(AccountLoginFacade.getServerUserInfo(false));
        assertEquals("Google User", user.getJSONObject("userInfo").getString("userName"));
        assertEquals(7, user.getJSONArray("accountInfo").getJSONObject(0).getInt("subType"));
    }

    @Test
    public void phoneLoginRefusesAnEmptyNumberAndLogsInWithTheSentCode() throws Exception {
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue(waitFor(() -> shows("Log in with phone")));
        agree(game);
        AppDriver.tap("Log in with phone");
        assertTrue(waitFor(() -> shows("Get code")));
        // Log in tapped with both fields empty must raise the toast and send nothing to
        // unionPassword.
        AppDriver.tap("Log in");
        assertEquals("Please enter the phone number and the code", ShadowToast.getTextOfLatestToast());
        assertFalse(serverGot("/aggreLogin/unionPassword"));

        // Visible fields in view-tree order: index 0 is the phone number and index 1 the code.
        EditText[] fields = editTexts();
        fields[0].setText("13800000000");
        AppDriver.tap("Get code");
        // LoginSupport.codes maps each phone key the server received to the code it sent. The key
        // ends with _13800000000 after a prefix.
        assertTrue("the server sent a code", waitFor(() -> !LoginSupport.codes().isEmpty()));
        String phone = LoginSupport.codes().keySet().iterator().next();
        assertTrue(phone, phone.endsWith("_13800000000"));
        // Types the code the server produced for that key, so the login succeeds.
        fields[1].setText(LoginSupport.codes().get(phone));
        AppDriver.tap("Log in");
        assertTrue(waitFor(() -> received("serverLoginResultCallBack") != null));
        JSONObject user = new JSONObject(AccountLoginFacade.getServerUserInfo(false));
        // The server stores the whole key, prefix included, as the first account's openId.
        assertEquals(phone, user.getJSONArray("accountInfo").getJSONObject(0).getString("openId"));
    }

    @Test
    public void emailPageRefusesAnEmptyEmail() throws Exception {
        AccountLoginFacade.loginApp((code, msg) -> { });
        assertTrue(waitFor(() -> shows("Log in with email")));
        agree(game);
        AppDriver.tap("Log in with email");
        assertTrue(waitFor(() -> shows("Get code")));
        // Each tap is checked at once against the latest toast: Get code with no email, then Log
        // in with no email and no code.
        AppDriver.tap("Get code");
        assertEquals("Please enter an email", ShadowToast.getTextOfLatestToast());
        AppDriver.tap("Log in");
        assertEquals("Please enter the email and the code", ShadowToast.getTextOfLatestToast());
        assertFalse(serverGot("/aggreLogin/unionPassword"));
    }

    @Test
    public void cloudDataIsUploadedAndReadBack() throws Exception {
        touristLogin();
        // Runs after a guest login. Upload and read each answer through their own callback with
        // code 1, and the read returns the uploaded "12".
        AccountLoginFacade.loginUploadData("level", "12");
        assertTrue(waitFor(() -> received("serverLoginUploadDataCallBack") != null));
        assertEquals(1, new JSONObject(received("serverLoginUploadDataCallBack")).getInt("code"));
        AccountLoginFacade.loginGetData("level");
        assertTrue(waitFor(() -> received("serverLoginGetDataCallBack") != null));
        JSONObject got = new JSONObject(received("serverLoginGetDataCallBack"));
        assertEquals(1, got.getInt("code"));
        assertEquals("12", got.getString("value"));
    }

    @Test
    public void logoutAndAccountDeletionComplete() throws Exception {
        // Logout must bring loginState to 0. After clearing received messages and calling
        // LoginSupport.later(), a second guest login must return the same userId.
        String first = touristLogin();
        AccountLoginFacade.loginExit();
        assertTrue(waitFor(() -> received("serverLoginStateExitCallBack") != null));
        assertEquals(0, AccountLoginFacade.loginState());

        com.unity3d.player.UnityPlayer.clearReceived();
        LoginSupport.later();
        String second = touristLogin();
        assertEquals("the device's guest comes back", first, second);
        // The user must then disappear from the server's users, and the Exit game notice must
        // show.
        AccountLoginFacade.doAccountLogoff();
        assertTrue(waitFor(() -> received("serverLoginUserOverCallBack") != null));
        assertEquals(0, AccountLoginFacade.loginState());
        assertFalse("the server deleted the user", LoginSupport.users().containsKey(second));
        assertTrue("the deletion notice shows", shows("Exit game"));
    }

    @Test
    public void securityCentreBindsTheGuestToGoogleAndLogsOut() throws Exception {
        String guest = touristLogin();
        AccountLoginFacade.loginShowUserCenter(true);
        // row returns -1 until the security centre's list exists and holds a Google row, so this
        // waits for both.
        assertTrue(waitFor(() -> row(LoginFormat.GOOGLE) >= 0));
        tapRow(LoginFormat.GOOGLE);
        assertTrue(answerStartedScreen(game));
        assertTrue("the security centre shows the bound account",
                waitFor(() -> "Google User".equals(rowBean(row(LoginFormat.GOOGLE)).getName())));
        assertEquals("bound to the same user", guest, new JSONObject(AccountLoginFacade.getServerUserInfo(false)).getString("userId"));

        AppDriver.tap("Log out");
        assertTrue(waitFor(() -> shows("Confirm")));
        // The mask is taken to be the sibling just below the view tagged user_security_tag in the
        // content frame. It must be GONE once the logout confirmation shows.
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        int security = content.indexOfChild(content.findViewWithTag("user_security_tag"));
        assertEquals("the security centre's mask goes with it", View.GONE, content.getChildAt(security - 1).getVisibility());
        AppDriver.tap("Confirm");
        assertTrue(waitFor(() -> received("serverLoginStateExitCallBack") != null));
        assertEquals(0, AccountLoginFacade.loginState());
    }

    @Test
    public void securityCentreUnbindsAnAccountAndDeletesTheUser() throws Exception {
        touristLogin();
        AccountLoginFacade.loginShowUserCenter(true);
        assertTrue(waitFor(() -> row(LoginFormat.GOOGLE) >= 0));
        tapRow(LoginFormat.GOOGLE);
        assertTrue(answerStartedScreen(game));
        assertTrue(waitFor(() -> "Google User".equals(rowBean(row(LoginFormat.GOOGLE)).getName())));
        // Facebook is bound after Google, and each bind is confirmed by its row name before the
        // Google unbind. After that, accountInfo must hold exactly one entry.
        tapRow(LoginFormat.FB);
        assertTrue(answerStartedScreen(game));
        assertTrue(waitFor(() -> "Facebook User".equals(rowBean(row(LoginFormat.FB)).getName())));

        tapRow(LoginFormat.GOOGLE);
        assertTrue(waitFor(() -> shows("Unbind this account?")));
        AppDriver.tap("Confirm");
        // accountList() != null keeps rowBean from failing while the list is missing after the
        // confirm.
        assertTrue(waitFor(() -> accountList() != null && !rowBean(row(LoginFormat.GOOGLE)).isBind()));
        assertEquals(1, new JSONObject(AccountLoginFacade.getServerUserInfo(false)).getJSONArray("accountInfo").length());

        AppDriver.tap("Delete account");
        assertTrue(waitFor(() -> shows("Continue")));
        // The checkbox on the deletion page is ticked before Continue is tapped.
        LoginSupport.find(game.getWindow().getDecorView(), android.widget.CheckBox.class).setChecked(true);
        AppDriver.tap("Continue");
        assertTrue(waitFor(() -> shows("Delete")));
        AppDriver.tap("Delete");
        assertTrue(waitFor(() -> received("serverLoginUserOverCallBack") != null));
        // The server's users map must end up empty after the deletion.
        assertTrue(LoginSupport.users().isEmpty());
    }

    @Test
    public void expiredTokenShowsTheNoticeAndTellsTheGame() throws Exception {
        touristLogin();
        // Clearing the server's users leaves the saved token pointing at no user. The next
        // request, a data read, must trigger the invalid-state callback, the notice and the
        // clearing of the saved token.
        LoginSupport.users().clear();
        AccountLoginFacade.loginGetData("level");
        assertTrue(waitFor(() -> received("serverLoginStateInvalidCallBack") != null));
        assertTrue(waitFor(() -> shows("Logged in elsewhere")));
        assertEquals("", PrefsStore.getInstance().getString2("dbt_login_token", ""));
        AppDriver.tap("Log in again");
        assertTrue("back to the login page", waitFor(() -> shows("Play as guest")));
    }

    @Test
    public void legacyAccountIsUpgradedOnFirstLaunch() throws Exception {
        // what the first account system saved for a Google user
        String legacy = "{\"type\":\"GOOGLE\",\"userName\":\"Old Player\",\"openId\":\"g-legacy-1\",\"unionId\":\"g-legacy-1\"}";
        // Recreates a legacy install: login3 not done, no token, and the legacy JSON encrypted
        // with ServerCipher under login_user_info.
        PrefsStore.getInstance().putBoolean2("account_login3_success", false);
        PrefsStore.getInstance().putString2("dbt_login_token", "");
        PrefsStore.getInstance().putString2("login_user_info", ServerCipher.encrypt(legacy, "YOUR_AES_KEY", "0000000000000000"));
        // init alone, with no loginApp, must upgrade it: a token appears, the success flag is set,
        // the v3 path is called and loginState becomes 1.
        AccountLoginFacade.init(AppDriver.app());
        assertTrue(waitFor(() -> !PrefsStore.getInstance().getString2("dbt_login_token", "").isEmpty()));
        assertTrue(PrefsStore.getInstance().getBoolean2("account_login3_success", false));
        assertTrue(serverGot("/ctrlztn/login/version/v3"));
        assertEquals(1, AccountLoginFacade.loginState());
    }

    @Test
    public void phoneAreaCodesAreOrderedByPinyin() throws Exception {
        // The default locale is switched to simplified Chinese and restored in finally, so later
        // tests keep their locale even when an assertion fails.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
        try {
            AccountLoginFacade.loginApp((code, msg) -> { });
            assertTrue(waitFor(() -> shows("Log in with phone")));
            agree(game);
            AppDriver.tap("Log in with phone");
            // Under this locale the phone page must start on the +86 area code, which is then
            // tapped to open the list.
            assertTrue("the device's area code", waitFor(() -> shows("+86")));
            AppDriver.tap("+86");
            android.widget.ListView areas = LoginSupport.find(game.getWindow().getDecorView(), android.widget.ListView.class);
            assertNotNull("the area list opened", areas);
            java.util.List<String> names = new java.util.ArrayList<>();
            for (com.common.account.bean.AreaPhoneBean area : ((account.login.AreaPhoneAdapter) areas.getAdapter()).getAreaList()) {
                names.add(area.name);
            }
            // Only the first four names and the first entry's firstSpell "a" are checked, not the
            // whole order.
            assertEquals(java.util.Arrays.asList("阿根廷", "埃及", "阿联酋", "澳大利亚"), names.subList(0, 4));
            assertEquals("a", ((account.login.AreaPhoneAdapter) areas.getAdapter()).getAreaList().get(0).firstSpell);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void loginKeysAreReadFromShareSdkXml() {
        // Keys are looked up by platform name: Wechat must supply an app id and QQ an app key.
        java.util.Map<String, com.common.account.bean.LoginKey> keys = account.login.LoginKeyLoader.getLoginKeys(game);
        assertEquals("wx-local-app", keys.get("Wechat").getAppId());
        assertEquals("qq-local-key", keys.get("QQ").getAppKey());
    }

    /**
     * The ListView LoginSupport.find reaches from the decor view, here the security centre's
     * account list. row treats a null result as no list.
     */
    private android.widget.ListView accountList() {
        return LoginSupport.find(game.getWindow().getDecorView(), android.widget.ListView.class);
    }

    private com.common.account.bean.AccountBindBean rowBean(int i) {
        return (com.common.account.bean.AccountBindBean) accountList().getAdapter().getItem(i);
    }

    /**
     * Linear scan comparing each row bean's type with the LoginFormat's login type. It returns -1
     * when there is no list or no match, which the waitFor conditions rely on.
     */
    private int row(LoginFormat type) {
        android.widget.ListView list = accountList();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (type.getLoginType().equals(rowBean(i).getType())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the bind/unbind status of a row of the security centre, as the list builds it. */
    private void tapRow(LoginFormat type) {
        // A new row view is built from the adapter, and its child tagged with the row index is
        // clicked. The click goes to this detached view, not the on-screen one. The 200 ms run
        // then lets its result arrive.
        int i = row(type);
        android.view.ViewGroup view = (android.view.ViewGroup) accountList().getAdapter().getView(i, null, accountList());
        view.findViewWithTag(i).performClick();
        AppDriver.run(200);
    }

    /**
     * Collects EditTexts depth-first in child order, so the array index follows layout order.
     */
    private EditText[] editTexts() {
        java.util.List<EditText> out = new java.util.ArrayList<>();
        collect(game.getWindow().getDecorView(), out);
        return out.toArray(new EditText[0]);
    }

    private static void collect(View v, java.util.List<EditText> out) {
        // isShown leaves out fields inside hidden views, so a hidden page's fields do not shift
        // the indexes.
        if (v instanceof EditText && v.isShown()) {
            out.add((EditText) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
