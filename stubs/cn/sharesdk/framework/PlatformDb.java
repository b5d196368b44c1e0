// Stand-in for Mob's ShareSDK PlatformDb: the signed-in account of one platform (empty until Platform.showUser succeeds).
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    void put(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void removeAccount() {
        put(null, null, null);
    }
}
