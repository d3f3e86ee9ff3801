package com.macrovision.flexlm;

import java.security.PublicKey;

/**
 * Stand-in for the FLEXlm Java licence library (com.macrovision.flexlm), which no package registry serves.
 * It holds only what the program calls. A vendor's info hands its data over when it is made, and the licence is
 * always refused: no key is made here and nothing passes a licence check.
 */
public abstract class VendorInfo {

    protected VendorInfo() throws FlexlmException {
        String vendor = getVendorName();
        getPublicKey(getDefaultStrength());
        getEncryptionSeeds();
        getVendorKeys();
        getCroKeys();
        throw new FlexlmException(vendor);
    }

    public abstract String getVendorName();

    public abstract PublicKey getPublicKey(int code);

    public abstract int[] getEncryptionSeeds();

    public abstract int[] getVendorKeys();

    public abstract int[] getCroKeys();

    public abstract int getDefaultStrength();
}
