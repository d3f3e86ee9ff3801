package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/**
 * Stand-in for the FLEXlm licence library's vendor public key (see com.macrovision.flexlm.VendorInfo): it takes the
 * vendor name and key text and makes no key, so it verifies nothing.
 */
public class FlexlmPublicKey implements PublicKey {

    public FlexlmPublicKey(String vendor, String keyText) {
    }

    public String getAlgorithm() {
        return null;
    }

    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}
