package com.syrifen.liblibrary.http.http.down;

/**
 * 下载回调接口
 */
public interface ProgressListener {
    /**
     *
     * @param tag           标记
     * @param bytesRead     当前读取的长度
     * @param contentLength 总长度
     * @param done          是否读取完毕
     */
    void update(String tag, long bytesRead, long contentLength, boolean done);

}
