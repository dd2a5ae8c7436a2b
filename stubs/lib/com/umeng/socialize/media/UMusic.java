// Stand-in for the Umeng share SDK's UMusic: an audio link to share, with the page it opens.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    private final String url;
    private String targetUrl;

    public UMusic(String url) {
        this.url = url;
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
