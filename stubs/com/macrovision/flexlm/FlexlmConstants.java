package com.macrovision.flexlm;

/** Stand-in for the FLEXlm licence library's constants (see VendorInfo); the program uses none of them. */
public interface FlexlmConstants {
}
