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

    /** The text of the latest toast: the app's toasts are custom views (library CustomToast). */
    public static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            android.widget.TextView text = toast.getView().findViewById(com.selsarix.library.R.id.toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until no request of the app's HTTP client is running and their replies were handled. */
    public static void waitForRequests() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) client().getThreadPool();
        waitFor(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the latest toast to read text. */
    public static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(latestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected the toast \"" + text + "\" but the latest was \"" + latestToast() + "\"");
        }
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
     * Drops what the screens of a finished test left behind: their requests still under way (whose
     * replies would reach the next test's shared preferences), their receivers in the local
     * broadcast manager and their place in the activity stack.
     */
    public static void forgetScreens() throws ReflectiveOperationException {
        waitForRequests();
        android.support.v4.content.LocalBroadcastManager manager =
                android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"mReceivers", "mActions"}) {
            java.lang.reflect.Field field = manager.getClass().getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(manager)).clear();
        }
        java.lang.reflect.Field stack = com.selsarix.library.util.ActivityStackUtils.class.getDeclaredField("STACK");
        stack.setAccessible(true);
        ((java.util.List<?>) stack.get(null)).clear();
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
        client().removeHeader("Cookie");
    }

    /** The app's one HTTP client (BaseClient keeps it to itself). */
    private static com.loopj.android.http.AsyncHttpClient client() {
        try {
            java.lang.reflect.Field client = BaseClient.class.getDeclaredField("client");
            client.setAccessible(true);
            return (com.loopj.android.http.AsyncHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks n new picture files in the gallery, which hands them to the form as its OK button does. */
    public static void pickPhotos(int n) throws java.io.IOException {
        java.util.ArrayList<com.selsarix.anxincow.choosepic.model.ImageItem> items = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            java.io.File file = java.io.File.createTempFile("photo", ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            com.selsarix.anxincow.choosepic.model.ImageItem item = new com.selsarix.anxincow.choosepic.model.ImageItem();
            item.path = file.getAbsolutePath();
            items.add(item);
        }
        com.selsarix.anxincow.tools.BroadcastHelper.sendBroadcastSync(new Intent("refresh").putExtra("extra_result_items", items));
    }

    /** The adapter a list shows, without the header and footer wrapper of XListView. */
    public static android.widget.ListAdapter adapter(android.widget.ListView lv) {
        android.widget.ListAdapter a = lv.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list of the pager's fragment of that class, once its first page came back. */
    public static android.widget.ListView fragmentList(android.support.v4.app.FragmentActivity activity,
            Class<? extends android.support.v4.app.Fragment> cls, int id) {
        android.widget.ListView[] found = new android.widget.ListView[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(id);
                }
            }
            return found[0] != null && adapter(found[0]) != null && adapter(found[0]).getCount() > 0;
        });
        return found[0];
    }

    /** Posts through the app's own request class and returns the reply's body (status 0 expected). */
    public static String post(String path, ArrayMap<String, String> params) {
        final String[] reply = new String[1];
        SimpleRequest.requestPost(path, params, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {
            }

            @Override
            public void onSuccess(String result, int requestId) {
                reply[0] = result;
            }

            @Override
            public void onSuccessEmpty(int status, String msg, int requestId) {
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
        assertTrue(path + " failed", !reply[0].isEmpty());
        return reply[0];
    }

    /** Logs in through /v1/user/login and stores the user as LoginActivity does. */
    public static void loggedInAs(String mobile, String password) {
        loggedOut();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        String reply = post("/v1/user/login", map);
        PrefsUtil.putString("user", reply);
        BaseClient.setCookie();
        PrefsUtil.putBoolean("LOGIN_STATE", true);
        UserModel.FarmInfo farm = JsonUtil.fromJson(reply, UserModel.class).getData().getFarms().get(0);
        PrefsUtil.putString("farmId", farm.getFarmId());
        PrefsUtil.putString("farmAddress", farm.getFarmName());
    }
}
