/*
 * Serializable data holder for one media clip: an id, a path, a trim range, in and out points, a
 * base time and a volume, with plain getters and setters. The two static helpers sort a list in
 * place by baseTime. getAudioType lets callers tell clip kinds apart using the RECORD and MUSIC
 * constants.
 */
package com.syrifen.liblibrary.utils.media;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BaseInfo implements Serializable {

    /**
     * Values that getAudioType can report; a subclass can override it to return MUSIC.
     */
    public final static int RECORD = 1;
    public final static int MUSIC = 2;

    /**
     * 素材id
     */
    private String fxID;

    private String path;

    /**
     * 素材截取指定片段时候使用
     */
    private long trimIn;

    private long trimOut;

    /**
     * 进点 和 出点
     */
    private long inPoint;
    private long outPoint;

    /**
     * 开始时间
     */
    private long baseTime;

    /**
     * 音量
     */
    private float volume;


    /**
     * Always RECORD here.
     */
    public int getAudioType() {
        return RECORD;
    }

    /**
     * Sorts by baseTime from oldest to newest.
     */
    public static void sortByBaseTimeAscending(List<BaseInfo> baseInfos) {
        // Wrapping in Date compares the raw long values, so equal baseTime values compare as 0
        // and, because Collections.sort is stable, keep their list order.
        Collections.sort(baseInfos, new Comparator<BaseInfo>() {
                    @Override
                    public int compare(BaseInfo first, BaseInfo second) {
                        Date date1 = new Date(first.getBaseTime());
                        Date date2 = new Date(second.getBaseTime());
                        return date1.compareTo(date2);
                    }
                }
        );
    }

    /**
     * Sorts by baseTime from newest to oldest.
     */
    public static void sortByBaseTimeDescending(List<BaseInfo> baseInfos) {
        // Arguments are swapped compared with the ascending sort, e.g. baseTimes 5, 1, 3 end up as
        // 5, 3, 1.
        Collections.sort(baseInfos, new Comparator<BaseInfo>() {
                    @Override
                    public int compare(BaseInfo first, BaseInfo second) {
                        Date date1 = new Date(first.getBaseTime());
                        Date date2 = new Date(second.getBaseTime());
                        return date2.compareTo(date1);
                    }
                }
        );
    }

    public String getFxID() {
        return fxID;
    }

    public String getPath() {
        return path;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public float getVolume() {
        return volume;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setFxID(String fxID) {
        this.fxID = fxID;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
