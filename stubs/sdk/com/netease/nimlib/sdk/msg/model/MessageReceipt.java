// Stand-in for the NetEase NIM SDK: a read receipt (opaque; never produced offline).
package com.netease.nimlib.sdk.msg.model;

public class MessageReceipt {
}
