/*
 * Parses the init, token and device-id answers into one shape through BeanParseUtil. A caller
 * reads only the field its own request returns and must treat the other two as null.
 */
package com.telrolin.dtstory.bean;

/**
 * The init, token and device-id answers: token, deviceid and sessioncode, each filled only by the
 * answer that carries it.
 */
public class SessionTokenDeviceIdBean extends PublicUseBean<SessionTokenDeviceIdBean> {

    private String token;
    private String deviceid;
    private String sessioncode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getSessioncode() {
        return sessioncode;
    }

    public void setSessioncode(String sessioncode) {
        this.sessioncode = sessioncode;
    }

    /**
     * Returns BeanParseUtil's result directly, without checking errcode or the fields.
     */
    public static SessionTokenDeviceIdBean parse(String json) {
        return BeanParseUtil.parse(json, SessionTokenDeviceIdBean.class);
    }
}
