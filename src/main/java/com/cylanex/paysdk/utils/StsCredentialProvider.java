/*
 * Supplies temporary STS credentials to the OSS client by passing the key id, secret and security
 * token to the library's token provider; getFederationToken returns the parent's token unchanged.
 */
package com.cylanex.paysdk.utils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

class StsCredentialProvider extends OSSStsTokenCredentialProvider {

    /**
     * 使用STS临时凭证进行鉴权
     *
     * @param accessKeyId
     * @param secretKeyId
     * @param securityToken
     */
    StsCredentialProvider(UploadRunnable uploadRunnable, String accessKeyId, String secretKeyId, String securityToken) {
        super(accessKeyId, secretKeyId, securityToken);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return super.getFederationToken();
    }

}
