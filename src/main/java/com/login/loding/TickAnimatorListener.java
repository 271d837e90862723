package com.login.loding;

/**
 * Hears the tick animation of a TickView: a() when it has finished, b() when it starts.
 */
public interface TickAnimatorListener {
    void a(TickView tickView);

    void b(TickView tickView);
}
