/*
 * Checked exception carrying an error type string for reporting beside its message; the type is
 * fixed at construction.
 */
package com.adv.ortb.video.parser.exception;

/**
 * VAST 解析错误，type 为上报用的错误类型
 */
public class AdException extends Exception {
    private final String type;

    public AdException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
