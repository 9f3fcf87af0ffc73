/*
 * Empty subclass of WXCallbackActivity; it inherits all of its behavior and only places it under
 * this package's wxapi path.
 */
package com.selsarix.anxincow.activity.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
