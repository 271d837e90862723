/*
 * Ad provider kinds; id lookups fall back to CSJ config for any kind they do not handle.
 */
package com.jalridex.base;

public enum AdType {
    DEFULT,
    GDT,
    CSJ,
    HMS
}
