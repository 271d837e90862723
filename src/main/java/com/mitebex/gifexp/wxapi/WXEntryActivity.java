/*
 * Gives the package's WeChat entry activity all of WXCallbackActivity's behavior and adds nothing.
 */
package com.mitebex.gifexp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity  {

}
