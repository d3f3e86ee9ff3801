import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.macrovision.flexlm.FlexlmException;

/** LicenseVendorInfo hands the licence library (a stand-in in stubs/) its vendor data; the licence is refused. */
class LicenseVendorInfoTest {

	@Test
	void handsItsVendorDataToTheLibraryAndTheLicenceIsRefused() {
		FlexlmException refused = assertThrows(FlexlmException.class, LicenseVendorInfo::new);
		assertEquals("", refused.getMessage()); // the vendor name it handed over, emptied
	}
}
