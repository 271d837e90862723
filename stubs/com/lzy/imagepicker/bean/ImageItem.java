/*
 * Stand-in for lzy imagepicker (com.lzy.imagepicker), a picker library no registry serves: only
 * the members the image editor calls.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** A picked image: its file. */
public class ImageItem implements Serializable {

    public String path;
}
