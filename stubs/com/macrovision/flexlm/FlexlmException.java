package com.macrovision.flexlm;

/** Stand-in for the FLEXlm licence library's exception (see VendorInfo): a refused licence. */
public class FlexlmException extends Exception {

    public FlexlmException(String vendor) {
        super(vendor);
    }
}
