// Stand-in for OpenInstall's AppData: the channel and bind data of an install or wake-up.
package com.fm.openinstall.model;

public class AppData {

    private final String mChannel;
    private final String mData;

    public AppData(String channel, String data) {
        mChannel = channel;
        mData = data;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + mChannel + "', data='" + mData + "'}";
    }
}
