/* Stands in for Tencent IM's TIMMessageLocator (IM SDK message extension): names a revoked message. Nothing in the app revokes one. */
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
}
