package com.telrolin.dtstory.event;

//微信登陆成功后绑定手机后扔这个
public class ModifyWeixinEvent {
}
