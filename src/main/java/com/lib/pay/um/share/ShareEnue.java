/*
 * Share targets, mapped one-to-one onto the SDK's platform constants.
 */
package com.lib.pay.um.share;

public enum ShareEnue {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
