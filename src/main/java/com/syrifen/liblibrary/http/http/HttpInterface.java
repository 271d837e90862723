package com.syrifen.liblibrary.http.http;

/**
 * A request holder handed out by HttpSir; it lives as long as the owner it was bound to.
 */
public interface HttpInterface {
}
