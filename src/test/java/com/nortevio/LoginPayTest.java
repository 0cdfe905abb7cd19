/*
 * Robolectric tests of login and in-app purchase through the login and payment SDK. They are
 * driven by results queued with YSDKInnerApi.queueLogins and queuePayments and read back from the
 * engine lines. Login must send the token and user details and save the login time. A purchase
 * must log in first when logged out or when the saved login is over seven days old, and log in
 * again once when the payment token has expired. Success or failure is reported from the payment
 * result.
 */
package com.nortevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKInnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * Its token_id value, abc, comes back in the success line.
     */
    private static final String PAY_CODE = "https://pay.example/buy?token_id=abc";

    /**
     * In these tests ret 0 with payState 0 succeeds, payState 2 or -1 fails, and ret 1 with flag
     * 3100 marks an expired login.
     */
    private static PayRet pay(int ret, int payState, int flag) {
        PayRet result = new PayRet();
        result.ret = ret;
        result.payState = payState;
        result.flag = flag;
        return result;
    }

    private static List<String> lines(String prefix) {
        return Game.engine().stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    private static boolean loggedIn() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // A ret of 0 in the login record means logged in; after logout it is 1.
        return ret.ret == 0;
    }

    /** Logged in now, with the engine's log cleared. */
    private static GameActivity loggedInGame() {
        GameActivity game = Game.startWithSdks();
        game.thirdLogin(0);
        Game.idle();
        ShadowLog.clear();
        return game;
    }

    @Test
    public void loginSendsTokenAndUserToTheEngine() {
        GameActivity game = Game.startWithSdks();
        game.thirdLogin(0);
        Game.idle();
        List<String> engine = Game.engine();
        // The second word of the first line is the openid. The user name is built from what
        // follows its six letters, so openid42 gives player42 and a picture link ending in
        // openid42/100.
        String id = engine.get(0).split(" ")[1];
        // The default login gives a pay token and ends in 7; the queued other kind below gives an
        // access token and ends in 5.
        assertTrue(engine.get(0).matches("APIGtTencentInfoJNI openid\\d+ paytoken\\d+ pf_QQ pfkey\\d+ 7"));
        assertEquals(Arrays.asList("APIFacebookUserIdJNI " + id, "APIFacebookUserNameJNI player" + id.substring(6),
                "APIFacebookUserHeadUrlJNI https://picture.example/" + id + "/100"), engine.subList(1, 4));
        // The saved login time must fall within ten seconds of now.
        long saved = game.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).getLong("last_login_time", 0);
        assertTrue(System.currentTimeMillis() - saved < 10000);

        YSDKInnerApi.queueLogins(YSDKInnerApi.LOGIN_WX);
        game.thirdLogin(0);
        Game.idle();
        assertTrue(lines("APIGtTencentInfoJNI").get(1).matches("APIGtTencentInfoJNI openid\\d+ accesstoken\\d+ pf_WX pfkey\\d+ 5"));
    }

    @Test
    public void failedLoginCancelsAndLogsOut_kickOutLogsInAgain() {
        GameActivity game = loggedInGame();
        YSDKInnerApi.queueLogins(YSDKInnerApi.LOGIN_FAIL);
        game.thirdLogin(0);
        Game.idle();
        // A failed login shows a toast, tells the engine the login was cancelled and leaves the
        // record logged out. A kick-out then ends logged in, with the info line sent once.
        assertEquals("UserLogin error", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("APIUserCancelLogin"), Game.engine());
        assertFalse(loggedIn());

        YSDKInnerApi.queueLogins(YSDKInnerApi.LOGIN_KICK_OUT);
        game.thirdLogin(0);
        Game.idle();
        assertTrue(loggedIn());
        assertEquals(1, lines("APIGtTencentInfoJNI").size());
    }

    @Test
    public void purchaseReportsWhatThePaymentGave() {
        GameActivity game = loggedInGame();
        // One success is queued, so the second purchase, with nothing queued, fails. The next two
        // take payState 2 and -1, giving one success then three failures.
        YSDKInnerApi.queuePayments(pay(0, 0, 0));
        assertTrue(game.sendBuyIap(PAY_CODE, "5"));
        game.sendBuyIap(PAY_CODE, "5");
        YSDKInnerApi.queuePayments(pay(0, 2, 0), pay(0, -1, 0));
        game.sendBuyIap(PAY_CODE, "5");
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals(Arrays.asList("APIBuyJNI 5 abc", "APIBuyFailJNI", "APIBuyFailJNI", "APIBuyFailJNI"), lines("APIBuy"));

        // A price that is not a number is refused at once: false is returned and one more failure
        // line is sent.
        assertFalse(game.sendBuyIap(PAY_CODE, "five"));
        assertEquals(5, lines("APIBuy").size());
        assertEquals("APIBuyFailJNI", lines("APIBuy").get(4));
    }

    @Test
    public void purchaseLogsInFirstWhenLoggedOutOrAfterSevenDays() {
        GameActivity game = loggedInGame();
        // With a fresh login and nothing queued, the purchase fails without logging in again.
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertTrue(lines("APIFacebookUserIdJNI").isEmpty());
        assertEquals(1, lines("APIBuyFailJNI").size());

        // A login saved eight days back is past the seven-day limit, so the purchase logs in
        // first, sending one user line, then takes the queued success.
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L;
        game.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit().putLong("last_login_time", eightDaysAgo).commit();
        YSDKInnerApi.queuePayments(pay(0, 0, 0));
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals(1, lines("APIFacebookUserIdJNI").size());
        assertEquals("APIBuyJNI 5 abc", Game.engine().get(Game.engine().size() - 1));

        // After logout the purchase also logs in first, then buys.
        YSDKApi.logout();
        ShadowLog.clear();
        YSDKInnerApi.queuePayments(pay(0, 0, 0));
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals(1, lines("APIFacebookUserIdJNI").size());
        assertEquals(Arrays.asList("APIBuyJNI 5 abc"), lines("APIBuy"));
    }

    @Test
    public void expiredLoginLogsInAgainAndRetries() {
        GameActivity game = loggedInGame();
        // The first result makes the game show a re-login toast, log in again and retry; the retry
        // takes the second, successful result.
        YSDKInnerApi.queuePayments(pay(1, 0, 3100), pay(0, 0, 0));
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals("支付凭证已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lines("APIFacebookUserIdJNI").size());
        assertEquals(Arrays.asList("APIBuyJNI 5 abc"), lines("APIBuy"));
    }

    @Test
    public void reLoginForAPurchase_closedOrFailedFails_kickedOutGoesOn() {
        GameActivity game = loggedInGame();
        // Logged out, a purchase must log in first. A closed login screen or a failed login ends
        // in one buy failure, while a kick-out still goes on to buy.
        YSDKApi.logout();
        YSDKInnerApi.queueLogins(YSDKInnerApi.LOGIN_UI_CLOSE);
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals(Arrays.asList("APIBuyFailJNI"), Game.engine());

        ShadowLog.clear();
        YSDKInnerApi.queueLogins(YSDKInnerApi.LOGIN_FAIL);
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals(Arrays.asList("APIBuyFailJNI"), Game.engine());

        ShadowLog.clear();
        YSDKInnerApi.queueLogins(YSDKInnerApi.LOGIN_KICK_OUT);
        YSDKInnerApi.queuePayments(pay(0, 0, 0));
        game.sendBuyIap(PAY_CODE, "5");
        Game.idle();
        assertEquals(Arrays.asList("APIBuyJNI 5 abc"), lines("APIBuy"));
    }

    @Test
    public void logoutReachesTheEngine() {
        GameActivity game = loggedInGame();
        game.facebookLogout();
        assertFalse(loggedIn());
        assertEquals(Arrays.asList("APIFacebookLogoutJNI"), Game.engine());
    }

    @Test
    public void crashReportCarriesTheGamesExtras() {
        Game.startWithSdks();
        // Calling the default handler directly sends a crash report, which must carry the game's
        // extra message and the exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String report = ShadowLog.getLogsForTag("YSDK.InnerApi").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("crash: ")).findFirst().get();
        assertTrue(report.contains("new Upload extra crashing message for bugly on "));
        assertTrue(report.contains("IllegalStateException: boom"));
    }
}
