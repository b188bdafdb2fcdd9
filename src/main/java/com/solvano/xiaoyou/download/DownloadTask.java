/*
 * Holds one download's URL, display file name, tag, byte counts and lifecycle state. The
 * downloaders' worker threads and their callers share it. The state and counters are volatile, so
 * each read sees the latest write from any thread.
 */
package com.solvano.xiaoyou.download;

public class DownloadTask {
    public final int STATE_IDLE = 0x00;
    public final int STATE_DOWNLOADING = 0x01;
    public final int STATE_FINISHED = 0x02;
    public final int STATE_PAUSED = 0x03;
    public final int MAX_ATTEMPTS = 10;
    private final String url;
    private volatile int downloaded = 0;
    private volatile int total = 0;
    private volatile int attempts;
    private volatile int state = STATE_IDLE;
    private String fileName;
    private String	tag;

    public DownloadTask( String url, String name ) {
        this.url = url;
        this.fileName = name;
    }

    /**
     * attempts starts at 0 and the test uses <=, so canRetry stays true through ten increments and
     * turns false after the eleventh.
     */
    public boolean canRetry() {
        return attempts <= MAX_ATTEMPTS;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloading() {
        return STATE_DOWNLOADING == state;
    }

    /**
     * Done when explicitly finished, or when a known total has been reached; a total of 0 means
     * unknown and never counts.
     */
    public boolean isDone() {
        return ( STATE_FINISHED == state || (total != 0 && total <= downloaded) );
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPaused() {
        return STATE_PAUSED == state;
    }

    public String getFileName() {
        return fileName;
    }

    public void markDownloading() {
        this.state = STATE_DOWNLOADING;
    }

    public void markPaused() {
        this.state = STATE_PAUSED;
    }

    /**
     * Back to idle, which is the state both downloaders need before they will start the task
     * again.
     */
    public void reset() {
        this.state = STATE_IDLE;
    }

    public void markFinished() {
        this.state = STATE_FINISHED;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
