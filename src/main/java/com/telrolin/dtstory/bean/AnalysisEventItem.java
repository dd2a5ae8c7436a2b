/*
 * Builds one analytics event record. The main constructor takes the user id from the stored device
 * id, Base64-encodes a non-empty param and source as UTF-8 bytes, sets a fixed project tag and
 * stamps the current time. If no device id is stored, it starts an asynchronous request whose
 * callback saves the id returned by the server. This item still keeps the empty value it read. The
 * no-arg constructor and parse serve JSON deserialization.
 */
package com.telrolin.dtstory.bean;

import android.text.TextUtils;

import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.Base64Local;
import com.telrolin.dtstory.utils.TokenUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 文 件 名: AnalysisEventItem
 */
public class AnalysisEventItem implements Serializable
{
    
    public int eventid;
    
    public String userid;
    
    public String page;
    
    public String event;
    
    public String param;
    
    public String source;
    
    public String project;
    
    public boolean isuv;
    
    public long eventtime;
    
    public AnalysisEventItem(String page, String event, String param, String source, String project)
    {
        this.userid = TokenUtil.getDeviceid();
        // An empty device id starts a fetch; only a response with errcode 0 saves a new id, for
        // later events to pick up.
        if (TextUtils.isEmpty(this.userid))
        {
            HttpRequestHelper.getDeviceid(new StringCallbackRequestCall()
            {
                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id)
                {
                    SessionTokenDeviceIdBean sessionTokenDeviceIdBean =
                            SessionTokenDeviceIdBean.parse(response);
                    if (sessionTokenDeviceIdBean != null && sessionTokenDeviceIdBean.errcode == 0)
                    {
                        TokenUtil.putDeviceid(sessionTokenDeviceIdBean.result.getDeviceid());
                    }
                    return null;
                }
            });
        }
        this.page = page;
        this.event = event;
        if (!TextUtils.isEmpty(param))
        {
            try
            {
                this.param = Base64Local.encode(param.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java platform must support, so this path is not
                // expected; if it were taken, param would stay null.
                e.printStackTrace();
            }
        }
        else
        {
            // A null or empty param is stored unchanged, not encoded; source below follows the
            // same rule.
            this.param = param;
        }
        if (!TextUtils.isEmpty(source))
        {
            try
            {
                this.source = Base64Local.encode(source.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            this.source = source;
        }
        // Every event built by this constructor carries this fixed project tag and isuv false.
        this.project = "android-story";
        this.isuv = false;
        this.eventtime = System.currentTimeMillis();
    }
    
    /**
     * Used by fastjson in parse, which fills fields directly without the encoding above, so param
     * and source keep their JSON form.
     */
    public AnalysisEventItem()
    {
    }
    
    public static AnalysisEventItem parse(String json)
    {
        return BeanParseUtil.parse(json, AnalysisEventItem.class);
    }
    
    @Override
    public String toString()
    {
        return "AnalysisEventItem{" + "eventid=" + eventid +

    ", userid='" + userid + '\'' +

    ", page='" + page + '\'' +

    ", event='" + event + '\'' +

    ", param='" + param + '\'' +

    ", source='" + source + '\'' +

    ", project='" + project + '\'' +

    ", isuv=" + isuv +

    ", eventtime=" + eventtime +

    '}';
    }
}
