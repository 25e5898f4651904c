/*
 * Describes an available app release: a display version string with a separate numeric
 * versioncode, the upgrade text, a download URL and the enforce flag. Every field is read-only
 * here.
 */
package com.draraVex.chat.model.main;

public class SystemVersionBean {
    private String downloadurl;
    private String upgradetext;
    private String version;
    private int versioncode;
    private int enforce; // 1 = forced update

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getUpgradetext() {
        return upgradetext;
    }

    public String getVersion() {
        return version;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public int getEnforce() {
        return enforce;
    }
}
