/*
 * Source-only annotation holding int media type constants 1 to 5, such as VIDEO.
 */
package com.syrifen.liblibrary.utils.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {

    int ALL_MEDIA = 1;
    int VIDEO = 2;
    int IMAGE = 3;
    int MUSIC = 4;
    int DOWNLOAD = 5;
}
