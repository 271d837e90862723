/*
 * Serializable record of one stored entry: id, title, file path, update time and an int type, for
 * which TYPE_EDIT, TYPE_DRAFT and TYPE_MUSIC give values.
 */
package com.mitebex.gifexp.db;

import java.io.Serializable;

public class EditBean implements Serializable {

    /**
     * 编辑对象
     */
    public static final int TYPE_EDIT = 1;

    /**
     * 草稿对象
     */
    public static final int TYPE_DRAFT = 2;

    public static final int TYPE_MUSIC = 3;

    public long id;
    public String title;
    public String path;
    public long updateTime;
    public int type;
}
