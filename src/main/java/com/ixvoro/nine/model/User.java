package com.ixvoro.nine.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户信息，设计模式是单例模式
 */
public class User {

    private String userName;
    private String userId;
    private String md5pwd;

    /**
     * This is the one shared User; it stays null until getInstance builds one and becomes null
     * again after logout().
     */
    private static User mInstance;

    /**
     * Clears the shared User, so getInstance(String) returns null after this until a JSON login is
     * parsed again.
     */
    public static void logout() {
        mInstance = null;
    }

    private User() {

    }

    /**
     * 根据Json格式字符串初始化用户类
     *
     * @param json Json格式字符串
     * @return 类实例
     */
    public static User getInstance(String json) {
        // On a JSONException the error is printed and null is returned, so the login fails; the
        // empty string returns the User held from before, which is null if none was ever built.
        if (json != "") {
            try {
                return getInstance(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return mInstance;
    }

    /**
     * 根据Json数据初始化用户类
     *
     * @param json Json格式类
     * @return 类实例
     */
    public static User getInstance(JSONObject json) throws JSONException {
        if (json != null) {
            // Locking User.class makes each build of a new User run one at a time, so two threads
            // cannot interleave their field writes on the same object.
            synchronized (User.class) {
                User user = new User();
                // A key missing from the JSON object throws JSONException before mInstance is set,
                // so the User held from before stays.
                user.userName = json.getString("UserName");
                user.userId = json.getString("UserID");
                user.md5pwd = json.getString("Password");
                mInstance = user;
            }
            return mInstance;
        } else {
            return null;
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getMd5pwd() {
        return md5pwd;
    }
}
