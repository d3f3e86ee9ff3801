/** The sample formats of a SEG-Y file, by the format code of its binary header. */
public enum SegyFormat {
	INVALID(0, 0), IBM_FLOAT(1, 4), INT32(2, 4), INT16(3, 2), IEEE_FLOAT(5, 4), INT8(8, 1);

	public final int Code;
	public final int BytesPerSample;

	SegyFormat(int code, int bytesPerSample) {
		Code = code;
		BytesPerSample = bytesPerSample;
	}

	public static SegyFormat getFormat(int code) {
		for (SegyFormat format : values()) {
			if (format != INVALID && format.Code == code) {
				return format;
			}
		}
		return INVALID;
	}
}
