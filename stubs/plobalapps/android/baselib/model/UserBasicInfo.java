package plobalapps.android.baselib.model;

/** Stand-in for the maker's base library, which can't be had: the signed-in user's id and token. */
public class UserBasicInfo {

    private static String plobalUserId = "";
    private static String plobalAccessToken = "";

    public static String getPlobalUserId() {
        return plobalUserId;
    }

    public static void setPlobalUserId(String plobalUserId) {
        UserBasicInfo.plobalUserId = plobalUserId;
    }

    public static String getPlobalAccessToken() {
        return plobalAccessToken;
    }

    public static void setPlobalAccessToken(String plobalAccessToken) {
        UserBasicInfo.plobalAccessToken = plobalAccessToken;
    }
}
