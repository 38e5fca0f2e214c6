/*
 * Immutable pair of a participant id and a reason string, both set once in the constructor and
 * read back unchanged.
 */
package com.zalviren.carbon.model.event;

public class OpenChatForParticipantIdEvent {

    private final String participantId;
    private final String reason;

    public OpenChatForParticipantIdEvent(String participantId, String reason) {
        this.participantId = participantId;
        this.reason = reason;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getReason() {
        return reason;
    }
}
