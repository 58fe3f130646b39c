// Stand-in for Baidu's location SDK: the options set on a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    /** When false, the client does not look at the GPS provider. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Accepted but not used: positions are given as Android reports them, with no conversion. */
    public void setCoorType(String coorType) {
    }

    /** Accepted but not used: every start() gives at most one reading. */
    public void setScanSpan(int scanSpan) {
    }
}
