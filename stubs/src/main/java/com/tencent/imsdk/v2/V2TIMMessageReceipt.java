/* In-process stand-in for the IM SDK's V2TIMMessageReceipt: only named by listener signatures. */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
