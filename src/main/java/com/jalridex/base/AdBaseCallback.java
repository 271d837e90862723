/*
 * Marker interface that bounds the callback type of every ad base class.
 */
package com.jalridex.base;

public interface AdBaseCallback {
}
