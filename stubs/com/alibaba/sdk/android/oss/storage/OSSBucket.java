/* Stand-in for Alibaba OSS's OSSBucket of its old storage API (OSS itself can't be had): a bucket
 * whose objects the server stand-in serves at <appx.server>/oss/<bucket>/<key>. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

    final String name;

    public OSSBucket(String name) {
        this.name = name;
    }

    /** The server stand-in answers for every host, so the host id changes nothing. */
    public void setBucketHostId(String hostId) {
    }

    /** The stand-in's objects are all public, so the ACL changes nothing. */
    public void setBucketACL(AccessControlList acl) {
    }
}
