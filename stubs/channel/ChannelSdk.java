/*
 * Stand-in for the channel's sign-in, payment and data SDK, a service that can't be had here.
 * Init succeeds; login and switch give this device's account, which its first login registers;
 * payment answers unpaid unless a test calls setPaid(true); it has no exit UI of its own;
 * role reports, data events, real-name checks and lifecycle calls are logged under "ChannelSdk".
 */
package channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class ChannelSdk {
    public interface Listener {
        void onResult(boolean ok, Bundle data);
    }

    private static final String TAG = "ChannelSdk";
    private static boolean paid;

    /**
     * For tests only: make payments succeed.
     */
    public static void setPaid(boolean paid) {
        ChannelSdk.paid = paid;
    }

    public static void init(Context context, int channelId, Listener listener) {
        record("init", channelId);
        listener.onResult(true, new Bundle());
    }

    public static void login(Context context, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        Bundle account = new Bundle();
        account.putBoolean("is_reg", userId == null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            sp.edit().putString("user_id", userId).apply();
        }
        account.putString("user_id", userId);
        account.putString("token", UUID.randomUUID().toString());
        account.putString("reg_type", "device");
        record("login", account);
        listener.onResult(true, account);
    }

    public static void pay(Context context, Map<String, String> order, Listener listener) {
        Bundle b = new Bundle();
        for (Map.Entry<String, String> entry : order.entrySet()) {
            b.putString(entry.getKey(), entry.getValue());
        }
        record(paid ? "paid" : "unpaid", b);
        listener.onResult(paid, b);
    }

    /**
     * @return whether the channel showed an exit UI of its own: never here
     */
    public static boolean exit(Context context, Listener listener) {
        return false;
    }

    public static void record(String what, Object data) {
        Log.i(TAG, what + " " + data);
    }
}
