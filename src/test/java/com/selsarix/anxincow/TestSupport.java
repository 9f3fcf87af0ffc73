package com.selsarix.anxincow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.BaseClient;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for the stand-in's replies, the next screen, a logged-in user. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Waits for the latest toast to read text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent the activity started last, or null. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity with no extras. */
    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Forgets any user of an earlier test: PrefsUtil and the cookie store are static and outlive
     * a test's application.
     */
    public static void loggedOut() {
        PrefsUtil.remove("user");
        PrefsUtil.remove("farmId");
        PrefsUtil.remove("farmAddress");
        PrefsUtil.putBoolean("LOGIN_STATE", false);
        BaseClient.clearCookies();
    }

    /** Logs in through /v1/user/login and stores the user as LoginActivity does. */
    public static void loggedInAs(String mobile, String password) {
        loggedOut();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        final String[] reply = new String[1];
        SimpleRequest.requestPost("/v1/user/login", map, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String result, int type) {
            }

            @Override
            public void onSuccess(String result, int requestId) {
                reply[0] = result;
            }

            @Override
            public void onSuccessEmpty(int s, String msg, int requestId) {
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
        waitFor(() -> reply[0] != null);
        assertTrue("login failed for " + mobile, !reply[0].isEmpty());
        PrefsUtil.putString("user", reply[0]);
        BaseClient.setCookie();
        PrefsUtil.putBoolean("LOGIN_STATE", true);
        UserModel.FarmInfo farm = JsonUtil.fromJson(reply[0], UserModel.class).getData().getFarms().get(0);
        PrefsUtil.putString("farmId", farm.getFarmId());
        PrefsUtil.putString("farmAddress", farm.getFarmName());
    }
}
