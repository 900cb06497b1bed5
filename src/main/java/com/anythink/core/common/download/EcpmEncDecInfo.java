/*
 * Holds five mutable values that travel together: three strings (a unique id, encrypted info and a
 * public key) and two integer ids. Every field starts as null or 0 and is changed only through its
 * setter, with no checking.
 */
package com.anythink.core.common.download;

public final class EcpmEncDecInfo {
    private String uniqueId;
    private String ecpmEncryptInfo;
    private String ecpmEncPubKey;
    /**
     * Being a primitive int, an unset id reads as 0, which cannot be told apart from an id
     * explicitly set to 0.
     */
    private int ecpmDecPvtKeyServerId;
    private int ecpmDecPvtKeyClientId;

    public final String getUniqueId() {
        return uniqueId;
    }

    public final String getEcpmEncryptInfo() {
        return ecpmEncryptInfo;
    }

    public final String getEcpmEncPubKey() {
        return ecpmEncPubKey;
    }

    public final int getEcpmDecPvtKeyServerId() {
        return ecpmDecPvtKeyServerId;
    }

    public final int getEcpmDecPvtKeyClientId() {
        return ecpmDecPvtKeyClientId;
    }

    /**
     * Returns a blank instance whose strings are all null and whose two ids are 0.
     */
    private static EcpmEncDecInfo create() {
        return new EcpmEncDecInfo();
    }

    @Override
    public final String toString() {
        // Prints all five fields exactly as stored, so null strings appear as the text null.
        return "EcpmEncDecInfo{" +
                "uniqueId='" + uniqueId + '\'' +
                ", ecpmEncryptInfo='" + ecpmEncryptInfo + '\'' +
                ", ecpmEncPubKey='" + ecpmEncPubKey + '\'' +
                ", ecpmDecPvtKeyServerId=" + ecpmDecPvtKeyServerId +
                ", ecpmDecPvtKeyClientId=" + ecpmDecPvtKeyClientId +
                '}';
    }

    public final void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final void setEcpmEncryptInfo(String ecpmEncryptInfo) {
        this.ecpmEncryptInfo = ecpmEncryptInfo;
    }

    public final void setEcpmEncPubKey(String ecpmEncPubKey) {
        this.ecpmEncPubKey = ecpmEncPubKey;
    }

    public final void setEcpmDecPvtKeyServerId(int ecpmDecPvtKeyServerId) {
        this.ecpmDecPvtKeyServerId = ecpmDecPvtKeyServerId;
    }

    public final void setEcpmDecPvtKeyClientId(int ecpmDecPvtKeyClientId) {
        this.ecpmDecPvtKeyClientId = ecpmDecPvtKeyClientId;
    }


}
