/*
 * Start modes for ad presenters; AdBaseShow defaults to MIX_START_CSJ.
 */
package com.jalridex.base;

public enum AdStart {
    ONEY_CSJ,
    ONEY_GDT,
    MIX_START_CSJ,
    MIX_START_GDT
}
