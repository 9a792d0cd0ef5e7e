/* Stand-in for Alibaba OSS's AccessControlList of its old storage API (OSS itself can't be had): who
 * may read a bucket. */
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PUBLIC_READ
}
