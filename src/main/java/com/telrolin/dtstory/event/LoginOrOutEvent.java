package com.telrolin.dtstory.event;

/**
 * 登陆或者退出了
 */

public class LoginOrOutEvent {
}
