package com.zalviren.carbon.model.response;

/**
 * How many are watching a stream and whether that count is shown; -1 and hidden when unknown.
 */
public class WatcherResponse {

    private final long viewerCount;
    private final boolean isViewerCountEnabled;

    public WatcherResponse() {
        this(-1L, false);
    }

    public WatcherResponse(long viewerCount, boolean isViewerCountEnabled) {
        this.viewerCount = viewerCount;
        this.isViewerCountEnabled = isViewerCountEnabled;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public boolean isViewerCountEnabled() {
        return isViewerCountEnabled;
    }
}
