/*
 * Robolectric tests that drive the account screens against a stub HTTP service, reached through
 * the app's own request classes. Every test starts logged out, opens MainActivity's Manage tab,
 * clicks through to the next screen, types into its fields, and then checks toasts, started
 * intents, saved preferences and BaseClient's cookie store. The stub writes the SMS and captcha
 * codes it issues to the file named by the stub.log system property, and the helpers scan that
 * file to read them back. Requests finish asynchronously, so TestSupport.waitFor polls for each
 * visible effect before the test asserts on it.
 */
package com.selsarix.anxincow.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.util.ArrayMap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.TestSupport;
import com.selsarix.anxincow.activity.MainActivity;
import com.selsarix.anxincow.manager.UserInfoManager;
import com.selsarix.anxincow.network.BaseClient;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Register, log in, forgotten and changed passwords, feedback and log out. */
@RunWith(AnxincowTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // With no session at the start, tests that need one call loggedInAs themselves, and
        // loginScreen expects the header click to open LoginActivity.
        TestSupport.loggedOut();
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity with its Manage tab shown. */
    static MainActivity manageTab() {
        MainActivity main = TestSupport.launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_manage)).setChecked(true);
        // The header view exists only after the Manage tab's layout is inflated, so the test polls
        // for it and then waits on the requests the tab started before callers read its views.
        TestSupport.waitFor(() -> main.findViewById(R.id.id_ll_header) != null);
        TestSupport.waitForRequests();
        return main;
    }

    /** Clicks the view and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, View view) {
        // In Robolectric a click only records the intent, and launch builds the activity from it.
        // The cast to T is unchecked, so opening the wrong screen fails at the caller's
        // assignment.
        view.performClick();
        Intent next = TestSupport.nextStarted(from);
        assertNotNull("nothing started", next);
        return TestSupport.launch(next);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The stand-in's log so far. */
    static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Wrapping the IOException unchecked lets polling lambdas call log() directly; each
            // call rereads the whole file.
            throw new IllegalStateException(e);
        }
    }

    /** The last value the stand-in wrote to its log for pattern's group 1. */
    static String fromLog(String regex) {
        Matcher m = Pattern.compile(regex).matcher(log());
        String found = null;
        // The loop keeps the last match, so the newest value wins. For example, a log holding
        // codes 1111 and then 2222 for one mobile yields "2222". It returns null when nothing
        // matches, and smsCode's wait relies on that null.
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    /** Waits for the SMS code the stand-in sends to mobile. */
    static String smsCode(String mobile) {
        // The mobile is placed into the regex unescaped, which works because newMobile yields
        // digits only.
        TestSupport.waitFor(() -> fromLog("SMS to " + mobile + ": (\\d+)") != null);
        return fromLog("SMS to " + mobile + ": (\\d+)");
    }

    /** How many SMS codes the stand-in has sent to mobile so far. */
    static int smsCount(String mobile) {
        // Counting codes gives a baseline, so a later wait can tell when a new code has arrived,
        // even if it repeats an older value.
        Matcher m = Pattern.compile("SMS to " + mobile + ": ").matcher(log());
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    static String newMobile() {
        // The low eight digits of nanoTime are zero-padded. For example, a remainder of 1234567
        // becomes "01234567", giving the eleven-digit number "13901234567".
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Posts and returns the raw reply ("" on an error status). */
    static String post(String path, String... keyValues) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Arguments are read as key/value pairs, so callers must pass an even count; an odd
        // trailing key makes keyValues[i + 1] go out of range.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the anonymous listener store the result. Null means no result
        // callback has fired yet.
        final String[] reply = new String[1];
        SimpleRequest.requestPost(path, map, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {
            }

            @Override
            public void onSuccess(String result, int requestId) {
                reply[0] = result;
            }

            @Override
            public void onSuccessEmpty(int status, String msg, int requestId) {
                // Empty replies and failures both collapse to "", so callers assert isEmpty() for
                // a rejected request and its negation for an accepted one.
                reply[0] = "";
            }

            @Override
            public void onFailure(int errorCode, String result, String error, int requestId) {
                reply[0] = "";
            }

            @Override
            public void onFinish(int requestId) {
            }
        });
        // Blocks the test until onSuccess, onSuccessEmpty or onFailure has stored a value.
        TestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A new account made through the stand-in's register endpoint; left logged out. */
    static String newUser(String password) {
        String mobile = newMobile();
        assertFalse(post("/v1/sms/getCode", "type", "1", "mobile", mobile).isEmpty());
        // The code is the one the stub logged for the preceding getCode request. The name ends
        // with the mobile's last four digits, so "13901234567" gives "4567".
        assertFalse(post("/v1/user/Register", "mobile", mobile, "pwd", password, "code", smsCode(mobile), "name", "测试" + mobile.substring(7)).isEmpty());
        // Clears whatever session Register may have left, so the caller starts logged out.
        TestSupport.loggedOut();
        return mobile;
    }

    static LoginActivity loginScreen() {
        MainActivity main = manageTab();
        return open(main, main.findViewById(R.id.id_ll_header));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registerWithCodeThenLogIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Location permission and a simulated GPS fix are set before the register screen opens, so
        // the registration can carry coordinates. The assertions near the end check that 43.62 and
        // 122.26 come back in the saved user data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(43.62);
        here.setLongitude(122.26);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        LoginActivity login = loginScreen();
        RegisterActivity register = open(login, login.findViewById(R.id.title_right_btn));
        String mobile = newMobile();
        type(register, R.id.id_etc_phone, mobile);
        register.findViewById(R.id.id_tv_timer).performClick();
        // Waiting for the confirmation toast means the code request was sent before smsCode starts
        // scanning the log.
        TestSupport.waitForToast("验证码已发送");
        type(register, R.id.id_etc_auth_code, smsCode(mobile));
        type(register, R.id.id_etc_set_pwd, "newpass1");
        type(register, R.id.id_et_user_name, "王五");
        // The register button is expected to be enabled only once the phone, code, password and
        // name fields are all filled.
        assertTrue(register.findViewById(R.id.id_btn_register).isEnabled());
        register.findViewById(R.id.id_btn_register).performClick();

        TestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(register).getComponent().getClassName());
        assertTrue(PrefsUtil.getBoolean("LOGIN_STATE"));
        // The saved "user" preference holds the whole reply, with the account fields under its
        // "data" object.
        JsonObject user = JsonParser.parseString(PrefsUtil.getString("user")).getAsJsonObject().getAsJsonObject("data");
        assertEquals(mobile, user.get("mobile").getAsString());
        assertEquals("43.62", user.get("lat").getAsString());
        assertEquals("122.26", user.get("lng").getAsString());

        // Logs in with the chosen password as a last check that the account kept it.
        TestSupport.loggedInAs(mobile, "newpass1");
    }

    @Test
    public void registerRejectsShortPassword() {
        LoginActivity login = loginScreen();
        RegisterActivity register = open(login, login.findViewById(R.id.title_right_btn));
        type(register, R.id.id_etc_phone, newMobile());
        // The code "123456" is never verified. The assertion reads latestToast without waiting, so
        // the length check must toast synchronously on click and reject "abc" before any request
        // is made.
        type(register, R.id.id_etc_auth_code, "123456");
        type(register, R.id.id_etc_set_pwd, "abc");
        type(register, R.id.id_et_user_name, "王五");
        register.findViewById(R.id.id_btn_register).performClick();
        assertEquals("密码错误，请输入6-25位字符", TestSupport.latestToast());
        assertFalse(PrefsUtil.getBoolean("LOGIN_STATE"));
    }

    @Test
    public void logInFromManageShowsTheUser() {
        LoginActivity login = loginScreen();
        type(login, R.id.id_et_phone, "13800000002");
        type(login, R.id.id_et_pwd, "abc123");
        login.findViewById(R.id.id_btn_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(PrefsUtil.getBoolean("LOGIN_STATE"));
        // The farm preferences come from the preset account's login reply, and a non-empty cookie
        // store shows the session cookie was kept.
        assertEquals("2003", PrefsUtil.getString("farmId"));
        assertEquals("坝上牛场", PrefsUtil.getString("farmAddress"));
        assertFalse(BaseClient.mCookieStore.getCookies().isEmpty());

        MainActivity main = TestSupport.launch(TestSupport.nextStarted(login));
        ((RadioButton) main.findViewById(R.id.rb_manage)).setChecked(true);
        TestSupport.waitFor(() -> main.findViewById(R.id.id_tv_name) != null);
        assertEquals("李梅", ((TextView) main.findViewById(R.id.id_tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) main.findViewById(R.id.id_tv_phone_num)).getText().toString());
        // The header's background resource shows which avatar was picked for this account.
        assertEquals(R.mipmap.femail, shadowOf(main.findViewById(R.id.id_iv_header).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_btn_login_out).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() {
        LoginActivity login = loginScreen();
        type(login, R.id.id_et_phone, "13800000001");
        type(login, R.id.id_et_pwd, "wrong-pass");
        login.findViewById(R.id.id_btn_login).performClick();
        TestSupport.waitForToast("手机号或密码错误");
        assertFalse(PrefsUtil.getBoolean("LOGIN_STATE"));
        // A failed login must not start any activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordWithCaptchaAndSmsCode() {
        String mobile = newUser("oldpass1");
        LoginActivity login = loginScreen();
        ForgetPwdImageActivity captcha = open(login, login.findViewById(R.id.id_tv_forget_pwd));
        ImageView image = captcha.findViewById(R.id.id_iv_image);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // The first captcha drawable is kept so its replacement can be detected by identity.
        Drawable first = image.getDrawable();

        // a wrong code is refused and a new captcha is drawn
        type(captcha, R.id.id_et_phone_vertify, mobile);
        // On this screen id_et_new_pwd holds the captcha text, and "0000" is a deliberately wrong
        // value.
        type(captcha, R.id.id_et_new_pwd, "0000");
        captcha.findViewById(R.id.id_btn_sure).performClick();
        TestSupport.waitForToast("图形验证码错误");
        TestSupport.waitFor(() -> image.getDrawable() != first);

        // The last logged captcha is the regenerated one, which matches the image now shown. It is
        // four word characters long.
        type(captcha, R.id.id_et_new_pwd, fromLog("captcha \\S+: (\\w{4})"));
        captcha.findViewById(R.id.id_btn_sure).performClick();
        TestSupport.waitFor(() -> shadowOf(captcha).peekNextStartedActivity() != null);
        Intent next = TestSupport.nextStarted(captcha);
        assertEquals(mobile, next.getStringExtra("phone"));

        // The reset screen sends a code when it opens. Waiting for the count to rise stops smsCode
        // from returning the stale registration code already in the log.
        int sent = smsCount(mobile);
        ForgetPwdVertifyActivity reset = TestSupport.launch(next);
        TestSupport.waitFor(() -> smsCount(mobile) > sent);
        type(reset, R.id.id_et_phone_vertify, smsCode(mobile));
        type(reset, R.id.id_et_new_pwd, "newpass2");
        reset.findViewById(R.id.id_btn_sure).performClick();
        TestSupport.waitForToast("密码重置成功，请使用新密码登录");
        assertTrue(reset.isFinishing());
        // On success both password screens must finish, not just the reset screen.
        assertTrue(captcha.isFinishing());

        // The old password must now be rejected, which post reports as "".
        assertTrue(post("/v1/user/login", "mobile", mobile, "password", "oldpass1").isEmpty());
        TestSupport.loggedInAs(mobile, "newpass2");
    }

    @Test
    public void changePasswordOfTheLoggedInUser() {
        String mobile = newUser("oldpass3");
        TestSupport.loggedInAs(mobile, "oldpass3");
        MainActivity main = manageTab();
        AlterPwdActivity alter = open(main, main.findViewById(R.id.id_comm_alter_pwd));

        // On AlterPwdActivity, id_et_phone_vertify takes the current password; a wrong value must
        // be refused.
        type(alter, R.id.id_et_phone_vertify, "notmine1");
        type(alter, R.id.id_et_new_pwd, "newpass3");
        alter.findViewById(R.id.id_btn_sure).performClick();
        TestSupport.waitForToast("原密码错误");

        // Only the old password is retyped, because the new-password field still holds "newpass3".
        type(alter, R.id.id_et_phone_vertify, "oldpass3");
        alter.findViewById(R.id.id_btn_sure).performClick();
        TestSupport.waitForToast("密码修改成功");
        assertTrue(alter.isFinishing());
        TestSupport.loggedInAs(mobile, "newpass3");
    }

    @Test
    public void feedbackIsSentAndTheServicePhoneDials() {
        TestSupport.loggedInAs("13800000001", "abc123");
        MainActivity main = manageTab();
        // The service phone preference is filled after the Manage tab loads, and the feedback
        // popup shows it.
        TestSupport.waitFor(() -> !PrefsUtil.getString("servicePhone").isEmpty());
        AdviceFeedbackActivity feedback = open(main, main.findViewById(R.id.id_comm_feed_back));
        View submit = feedback.findViewById(R.id.btn_submit);
        // Submit starts disabled and is enabled only once the advice text is non-empty.
        assertFalse(submit.isEnabled());
        type(feedback, R.id.etc_advice, "希望增加牛只体重统计图");
        assertTrue(submit.isEnabled());
        submit.performClick();
        TestSupport.waitForToast("反馈成功");
        assertEquals("", ((EditText) feedback.findViewById(R.id.etc_advice)).getText().toString());
        // The stub's log entry must contain both the sender's mobile and the submitted text.
        assertTrue(fromLog("feedback (.*13800000001.*希望增加牛只体重统计图.*)") != null);

        feedback.findViewById(R.id.ll_service_phone).performClick();
        // The service-phone click shows a popup rather than dialing directly; its confirm button
        // starts ACTION_DIAL with a tel: URI.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("400-800-1234", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
        pop.findViewById(R.id.tv_confirm).performClick();
        Intent dial = TestSupport.nextStarted(feedback);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void logOutClearsTheSession() {
        TestSupport.loggedInAs("13800000002", "abc123");
        MainActivity main = manageTab();
        main.findViewById(R.id.id_btn_login_out).performClick();
        TestSupport.waitForToast("退出成功");
        // Logout resets the header, hides the button, clears the login preferences and empties the
        // cookie store.
        assertEquals("登录", ((TextView) main.findViewById(R.id.id_tv_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.id_btn_login_out).getVisibility());
        assertFalse(PrefsUtil.getBoolean("LOGIN_STATE"));
        assertEquals("", PrefsUtil.getString("user"));
        assertTrue(BaseClient.mCookieStore.getCookies().isEmpty());

        // what LaunchActivity asks at the next start
        final int[] status = new int[1];
        UserInfoManager.getUserInfo(new UserInfoManager.UserInfoCallBack() {
            @Override
            public void onSuccess(String output) {
                status[0] = -1;
            }

            @Override
            public void onFailure(int code, String error) {
                status[0] = code;
            }
        });
        TestSupport.waitFor(() -> status[0] != 0);
        // With the cookies gone, the user-info request must fail with code 3001, and the login
        // flag must stay false.
        assertEquals(3001, status[0]);
        assertFalse(PrefsUtil.getBoolean("LOGIN_STATE"));
    }
}
