// Stand-in for Mob's ShareSDK Platform: showUser() signs in with the account set by setAccount(name, ...) for that
// platform (filling its PlatformDb, then onComplete), else calls onError as when the platform's app is missing.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Platform {

    private static final int ACTION_USER_INFOR = 8;
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** Sets the account the named platform's app is signed in with; a null userId removes it. */
    public static void setAccount(String name, String userId, String userName, String userIcon) {
        if (userId == null) {
            ACCOUNTS.remove(name);
        } else {
            ACCOUNTS.put(name, new String[]{userId, userName, userIcon});
        }
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    /**
     * ShareSDK fetches the user asynchronously and reports from another thread with the profile in
     * res; this stub ignores account and calls the listener before returning, with an empty map.
     */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        String[] signedIn = ACCOUNTS.get(getName());
        if (signedIn == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable(getName() + " client is not available"));
        } else {
            db.put(signedIn[0], signedIn[1], signedIn[2]);
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
        }
    }

    /** The content of a share, by field name. */
    public static class ShareParams extends HashMap<String, Object> {

        public void setUrl(String url) {
            put("url", url);
        }

        public void setText(String text) {
            put("text", text);
        }
    }
}
