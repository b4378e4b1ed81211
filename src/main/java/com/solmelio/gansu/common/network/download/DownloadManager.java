/*
 * Only nests the callback that reports bytes read, the expected total and completion.
 */
package com.solmelio.gansu.common.network.download;

public class DownloadManager {

    public static class DownloadTask {

        public interface ProgressListener {
            void onProgress(long current, long total, boolean done);
        }
    }
}
