/*
 * Receives the reply text from a successful UserObject registration, or an error text.
 */
package ralnozo.apisdk.base.user;

/**
 * UserObject 对应的回调事件 : 注册
 */
public interface UserRegisterListener {

    void onRegisterSuccess(String user);

    void onApiRequestError(String errors);
}
