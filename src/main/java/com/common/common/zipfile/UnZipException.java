package com.common.common.zipfile;

/**
 * An unzip that could not be done; the message says why.
 */
public class UnZipException extends Exception {

    /**
     * Checked, so every caller has to deal with a failed unzip.
     */
    public UnZipException(String message) {
        super(message);
    }
}
