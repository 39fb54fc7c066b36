// Stand-in for Baidu Location SDK's LocationClientOption (com.baidu.location, which nobody serves).
// The stand-in client reports the location it is given as it is, so only the address wish counts.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeed) {
        needAddress = isNeed;
    }

    public void setOpenGps(boolean openGps) {
    }
}
