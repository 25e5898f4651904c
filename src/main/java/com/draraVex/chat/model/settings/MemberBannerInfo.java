/*
 * One read-only pic string for each banner entry.
 */
package com.draraVex.chat.model.settings;

public class MemberBannerInfo {
    private String pic;

    public String getPic() {
        return pic;
    }
}
