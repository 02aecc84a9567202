package com.common.ad;

/**
 * States of one Google order in GooglePayManager: INIT (buy started) → PAY_SUCCESS (purchase came
 * back) → SERVER_SUCCESS (server verified) → EVENT_SUCCESS (game told) → CONSUME (consumed or
 * acknowledged), or PAY_FAIL. The codes are stored, and the paid states compare as at least
 * PAY_SUCCESS.
 */
public enum GoogleMachineEnum {
    /**
     * PAY_FAIL is -1, so a check of code >= PAY_SUCCESS.code counts it as unpaid.
     */
    PAY_FAIL(-1),
    INIT(0),
    PAY_SUCCESS(1),
    SERVER_SUCCESS(2),
    EVENT_SUCCESS(3),
    CONSUME(4);

    public final int code;

    GoogleMachineEnum(int code) {
        this.code = code;
    }
}
