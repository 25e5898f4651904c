// Stand-in for the NetEase NIM SDK: another logged-in client of the same account (opaque; never reported offline).
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
}
