/*
 * Holds four boolean routing flags, two plain and two prefixed "new", all printed by toString.
 * Only the plain pair have setters; the "new" pair are fixed by the four-argument constructor. The
 * no-argument constructor leaves all four false.
 */
package com.oplus.nearx.track.internal.model;

public class BitMapConfig {
    private boolean sendToDcc;
    private boolean sendToAI;
    private boolean newSendToDcc;
    private boolean newSendToAI;

    public BitMapConfig() {
    }

    /**
     * Arguments map in field order; for example, (true, false, false, true) makes isSendToDcc and
     * isNewSendToAI return true and the other two false.
     */
    public BitMapConfig(boolean sendToDcc, boolean sendToAI, boolean newSendToDcc, boolean newSendToAI) {
        this.sendToDcc = sendToDcc;
        this.sendToAI = sendToAI;
        this.newSendToDcc = newSendToDcc;
        this.newSendToAI = newSendToAI;
    }

    public boolean isSendToDcc() {
        return sendToDcc;
    }

    public boolean isNewSendToDcc() {
        return newSendToDcc;
    }

    public void setSendToDcc(boolean sendToDcc) {
        this.sendToDcc = sendToDcc;
    }

    public boolean isSendToAI() {
        return sendToAI;
    }

    public boolean isNewSendToAI() {
        return newSendToAI;
    }

    public void setSendToAI(boolean sendToAI) {
        this.sendToAI = sendToAI;
    }

    @Override
    public String toString() {
        return "BitMapConfig{" +
                "sendToDcc=" + sendToDcc +
                ", sendToAI=" + sendToAI +
                ", newSendToDcc=" + newSendToDcc +
                ", newSendToAI=" + newSendToAI +
                '}';
    }
}
