package com.solvilio.dataman.sdk;

/**
 * A reader's reply to one DMCC command: the command id, the status and the payload.
 */
public class DmccResponse {
    private final int responseId;
    private final DmccResponseStatusCode status;
    private final String payload;

    public DmccResponse(int responseId, DmccResponseStatusCode status, String payload) {
        this.responseId = responseId;
        this.status = status;
        this.payload = payload;
    }

    public int getResponseId() {
        return responseId;
    }

    public DmccResponseStatusCode getStatus() {
        return status;
    }

    public String getPayload() {
        return payload;
    }
}
