/*
 * Receives the user map from a successful UserObject login, or an error text.
 */
package ralnozo.apisdk.base.user;

import java.util.HashMap;

/**
 * UserObject 对应的回调事件：登入
 */
public interface UserLoginListener {
    void onLoginSuccess(HashMap<String ,String> user);
    void onApiRequestError(String errors);
}
