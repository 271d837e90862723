// Stand-in for the Volcengine mobsec native dispatcher, which is not served. It has no native
// library behind it: every operation does nothing and returns null (hidden strings stay hidden).
package com.volcengine.mobsecBiz.matrix;

public final class pgla {
    public static Object a(int op, int arg, long handle, String text, Object extra) {
        return null;
    }
}
