/*
 * Marks a DownloadException case with its own subtype so handlers can catch it separately. Each of
 * the four constructors passes its error code, and any message or cause, straight to the matching
 * superclass constructor.
 */
package com.tornevo.core.downloader.exception;

public class DownloadPauseException extends DownloadException {
    public DownloadPauseException(int errorCode) {
        super(errorCode);
    }

    public DownloadPauseException(int errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }

    public DownloadPauseException(int errorCode, String detailMessage, Throwable throwable) {
        super(errorCode, detailMessage, throwable);
    }

    public DownloadPauseException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }
}
