package com.solvilio.dataman.sdk;

/**
 * The status of a DMCC reply, and the type of a result frame a reader sends.
 */
public enum DmccResponseStatusCode {
    NO_ERROR(0),
    INVALID_COMMAND(101),
    INVALID_PARAM_OR_MISSING_FEATURE(102),
    READ_STRING(1),
    XML_RESULT(2),
    XML_STATISTICS(3),
    IMAGE(4),
    STATUS_EVENT(5),
    TRAINING_RESULT(6),
    IMAGE_GRAPHICS(7);

    private final int value;

    DmccResponseStatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null. */
    public static DmccResponseStatusCode fromValue(int value) {
        for (DmccResponseStatusCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
