package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

}
