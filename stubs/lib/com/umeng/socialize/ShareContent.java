// Stand-in for the Umeng share SDK's ShareContent. The app only ever passes an empty one; the text
// and media are given to ShareAction directly.
package com.umeng.socialize;

public class ShareContent {
}
