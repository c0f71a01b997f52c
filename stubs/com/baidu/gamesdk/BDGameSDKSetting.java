/* Stand-in for the Baidu game SDK's init settings (see BDGameSDK). */
package com.baidu.gamesdk;

public class BDGameSDKSetting {

    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    int appID;
    String appKey;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(Domain domain) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
