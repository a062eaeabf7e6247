/*
 * Checked exception carrying an int error code fixed at construction; its four constructors mirror
 * Exception's, none, message, message with cause, and cause, each adding the code.
 */
package com.tornevo.core.downloader.exception;

/** A download that stopped, with the downloader's error code. */
public class DownloadException extends Exception {

    /**
     * Final and set by every constructor, so each instance carries exactly one code for its whole
     * life.
     */
    private final int errorCode;

    public DownloadException(int errorCode) {
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }
}
