/*
 * Wraps a ResponseBody so that every read through source() reports the running byte count to a
 * ProgressListener, tagged with a string given at construction. contentLength and contentType pass
 * straight through. The wrapped source is built once and reused, so the running total carries on
 * across calls.
 */
package com.syrifen.liblibrary.http.http.down;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    private final ResponseBody responseBody;
    //进度回调接口
    private final ProgressListener listener;
    //包装完成的BufferedSource
    private       BufferedSource   bufferedSource;
    /**
     * Passed unchanged to every listener update, so one listener can tell several bodies apart.
     */
    private final String           tag;


    ProgressResponseBody(String tag, ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public BufferedSource source() {
        // Built lazily once; a later source() call returns the same source, so the counter is not
        // reset.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // E.g. reads of 8192, then 3000, then -1 report totals of 8192 and 11192, then
                // 11192 again with done true; a null listener would throw on the first read.
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalRead += bytesRead != -1 ? bytesRead : 0;
                //回调，如果contentLength()不知道长度，会返回-1
                listener.update(tag, totalRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

}
