// Stand-in for the NetEase NIM SDK: the event observer the observe* registrations take.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
