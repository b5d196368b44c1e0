// Stand-in for Mob's SMSSDK (no SMS server): issues a random 4-digit code per phone, "sends" it by logging it
// (tag "SMSSDK"), checks submitted codes against it and answers the registered EventHandlers on the calling thread.
package cn.smssdk;

import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final CopyOnWriteArrayList<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            HANDLERS.addIfAbsent(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        CODES.put(country + " " + phone, code);
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        // SMSSDK calls handlers later from its own thread; here they run before this method
        // returns, so code after the call sees the event already handled.
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued = CODES.get(country + " " + phone);
        if (issued != null && issued.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(event, result, data);
        }
    }
}
