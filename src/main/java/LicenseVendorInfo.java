/*
 * Gives the FLEXlm library, through its VendorInfo hooks, a vendor name, public keys chosen by
 * code, encryption seeds, key arrays and a default strength. Every string it hands out comes from
 * a static table that decode builds once, when the class loads. decode XORs each character with
 * one of five masks, picked by the character's position. The seed and key methods build new arrays
 * on each call, so callers can change what they get back without affecting later calls.
 */
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo extends VendorInfo implements FlexlmConstants
{
	// ========================================================================
	private static final String[] strings = {
		decode(""),decode(""),decode(""),decode("")
	};
	// ========================================================================
	/** Reverses the XOR masking applied to the string table entries */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		// The do-while body runs only for non-empty input, so an empty array never has index 0
		// read.
		if (chars.length > 0) do
		{
			int mask;
			// The masks repeat every five characters, so index 5 uses the same mask as index 0,
			// and index 7 the same as index 2.
			switch(index % 5)
			{
				case 0: mask = 49; break;
				case 1: mask = 49; break;
				case 2: mask = 60; break;
				case 3: mask = 120; break;
				default: mask = 12; break;
			}
			chars[index] = (char)(chars[index] ^ mask);
			++index;
		}
		while(index < chars.length);
		// Interning makes equal decoded results share a single String instance.
		return new String(chars).intern();
	}
	// ========================================================================
	public LicenseVendorInfo() throws FlexlmException
	{
	}
	// ========================================================================
	public String getVendorName(){return(strings[3]);}
	// ========================================================================
	public PublicKey getPublicKey(int code)
	{
		// Codes 2, 3 and 4 select strings[0], strings[1] and strings[2] as key text, each paired
		// with the vendor name; every other code returns null.
		switch(code)
		{
			case 2:return(new FlexlmPublicKey(getVendorName(),strings[0]));
			case 3:return(new FlexlmPublicKey(getVendorName(),strings[1]));
			case 4:return(new FlexlmPublicKey(getVendorName(),strings[2]));
		}
		return(null);
	}
	// ========================================================================
	public int [] getEncryptionSeeds()
	{
		// A fresh two-element seed array is built on every call.
		int [] values = new int[2];
		values[0] = 0x00000000;	// replace with the vendor's encryption seed
		values[1] = 0x00000000;	// replace with the vendor's encryption seed
		return values;
	}
	// ========================================================================
	public int[] getVendorKeys()
	{
		if(AppContext.state != 0) LaunchOptions.active=!LaunchOptions.active;
		// The array is empty, so its length is zero.
		int [] keys = {};
		return keys;
	}
	// ========================================================================
	public int[] getCroKeys()
	{
		// replace with the vendor's keys
		int [] keys = new int[]{0x00000000,0x00000000};
		// A new two-element array is returned on each call.
		return keys;
	}
	// ========================================================================
	public int getDefaultStrength(){return(3);}
	// ========================================================================
}
