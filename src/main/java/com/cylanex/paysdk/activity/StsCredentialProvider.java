/*
 * Passes the temporary key id, secret and security token to the OSS library's STS provider, and
 * getFederationToken returns the superclass token unchanged; OssClientInitTask builds one provider
 * per client.
 */
package com.cylanex.paysdk.activity;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

class StsCredentialProvider extends OSSStsTokenCredentialProvider {
    StsCredentialProvider(OssClientInitTask ossClientInitTask, String accessKeyId, String accessKeySecret, String securityToken) {
        super(accessKeyId, accessKeySecret, securityToken);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return super.getFederationToken();
    }

}
