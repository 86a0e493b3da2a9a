package com.lormetra.bean;

import java.io.Serializable;

/**
 * 登录用户信息，MyApplication以"USER_INFO"保存
 */
public class UserInfo implements Serializable {
}
