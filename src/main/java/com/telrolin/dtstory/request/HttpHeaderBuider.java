/*
 * Builds request builders for the OkHttp wrapper library with the same client headers attached:
 * token, device id, app version, API version, master user id, app id and lower-cased channel id.
 * get, post and postString also add a Cache-Control header of max-age=60, while postStringNoCache
 * and getNoCache leave it out. Every value is read at the moment of the call, so a builder carries
 * the token and user id current at that time. Callers add the URL and parameters afterwards.
 */
package com.telrolin.dtstory.request;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.utils.ChannelUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.TokenUtil;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

public class HttpHeaderBuider {
    /**
     * Each addHeader call adds one name-value pair, and the values are passed exactly as the
     * helpers return them, with no null check.
     */
    public static GetBuilder get() {
        GetBuilder builder = new GetBuilder();
        // Formats to "max-age=60", so responses may be reused for 60 seconds.
        builder.addHeader("Cache-Control", String.format("max-age=%d", 60));
        String token = TokenUtil.getToken();
        builder.addHeader("token", token);
        String deviceid = TokenUtil.getDeviceid();
        builder.addHeader("deviceid", deviceid);
        String appversion = DeviceUtils.getVersionName();
        builder.addHeader("appversion", appversion);
        // "identity" asks the server to send the body uncompressed.
        builder.addHeader("Accept-Encoding", "identity");
        String apiversion = getApiVersionCode();
        builder.addHeader("apiver", apiversion);
        String masterUserId = DiantiApplication.getMasterUserId();
        builder.addHeader("userid", masterUserId);
		String appId = DeviceUtils.getAppId();
        builder.addHeader("appid", appId);
        String umengChannel = ChannelUtils.getUmengChannel();
        // The channel name is lower-cased before sending; a null channel would make this call
        // throw.
        builder.addHeader("channelid", umengChannel.toLowerCase());
        return builder;
    }

    /**
     * Form-post variant with headers identical to get().
     */
    public static PostFormBuilder post() {
        PostFormBuilder builder = new PostFormBuilder();
        builder.addHeader("Cache-Control", String.format("max-age=%d", 60));
        String token = TokenUtil.getToken();
        builder.addHeader("token", token);
        String deviceid = TokenUtil.getDeviceid();
        builder.addHeader("deviceid", deviceid);
        String appversion = DeviceUtils.getVersionName();
        builder.addHeader("appversion", appversion);
        builder.addHeader("Accept-Encoding", "identity");
        String apiversion = getApiVersionCode();
        builder.addHeader("apiver", apiversion);
        String masterUserId = DiantiApplication.getMasterUserId();
        builder.addHeader("userid", masterUserId);
		String appId = DeviceUtils.getAppId();
        builder.addHeader("appid", appId);
        String umengChannel = ChannelUtils.getUmengChannel();
        builder.addHeader("channelid", umengChannel.toLowerCase());
        return builder;
    }

    /**
     * String-body post variant with headers identical to get().
     */
    public static PostStringBuilder postString() {
        PostStringBuilder builder = new PostStringBuilder();
        builder.addHeader("Cache-Control", String.format("max-age=%d", 60));
        String token = TokenUtil.getToken();
        builder.addHeader("token", token);
        String deviceid = TokenUtil.getDeviceid();
        builder.addHeader("deviceid", deviceid);
        String appversion = DeviceUtils.getVersionName();
        builder.addHeader("appversion", appversion);
        builder.addHeader("Accept-Encoding", "identity");
        String apiversion = getApiVersionCode();
        builder.addHeader("apiver", apiversion);
        String masterUserId = DiantiApplication.getMasterUserId();
        builder.addHeader("userid", masterUserId);
		String appId = DeviceUtils.getAppId();
        builder.addHeader("appid", appId);
        String umengChannel = ChannelUtils.getUmengChannel();
        builder.addHeader("channelid", umengChannel.toLowerCase());
        return builder;
    }

	/**
	 * Same headers as postString() except Cache-Control.
	 */
	public static PostStringBuilder postStringNoCache() {
        PostStringBuilder builder = new PostStringBuilder();
        String token = TokenUtil.getToken();
        builder.addHeader("token", token);
        String deviceid = TokenUtil.getDeviceid();
        builder.addHeader("deviceid", deviceid);
        String appversion = DeviceUtils.getVersionName();
        builder.addHeader("appversion", appversion);
        builder.addHeader("Accept-Encoding", "identity");
        String apiversion = getApiVersionCode();
        builder.addHeader("apiver", apiversion);
        String masterUserId = DiantiApplication.getMasterUserId();
        builder.addHeader("userid", masterUserId);
		String appId = DeviceUtils.getAppId();
        builder.addHeader("appid", appId);
        String umengChannel = ChannelUtils.getUmengChannel();
        builder.addHeader("channelid", umengChannel.toLowerCase());
        return builder;
    }



    /**
     * Same headers as get() except Cache-Control.
     */
    public static GetBuilder getNoCache() {
        GetBuilder builder = new GetBuilder();
        String token = TokenUtil.getToken();
        builder.addHeader("token", token);
        String deviceid = TokenUtil.getDeviceid();
        builder.addHeader("deviceid", deviceid);
        String appversion = DeviceUtils.getVersionName();
        builder.addHeader("appversion", appversion);
        builder.addHeader("Accept-Encoding", "identity");
        String apiversion = getApiVersionCode();
        builder.addHeader("apiver", apiversion);
        String masterUserId = DiantiApplication.getMasterUserId();
        builder.addHeader("userid", masterUserId);
		String appId = DeviceUtils.getAppId();
        builder.addHeader("appid", appId);
        String umengChannel = ChannelUtils.getUmengChannel();
        builder.addHeader("channelid", umengChannel.toLowerCase());
        return builder;
    }
	/**
	 * The API version is a fixed string, sent as the apiver header by all five builders.
	 */
	public static String getApiVersionCode() {
        return "2.4";
    }
}
