/*
 * Single callback through which upload and download byte counts are reported.
 */
package com.galtafen.http.httprequest;

/**
 * Transfer progress: bytes so far, total bytes (-1 when unknown), and whether the transfer is done.
 */
public interface ProgressListener {
    void onProgress(long currentBytesCount, long totalBytesCount, boolean done);
}
