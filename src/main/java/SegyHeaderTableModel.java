/*
 * Parses a 400-byte binary file header and shows its fields as a three-column Swing table of
 * field, value and byte range. load() copies the bytes into a reused buffer, then finds the byte
 * order by trying little-endian and then big-endian until the format code maps to a valid format.
 * With a valid format it works out samples per trace, bytes per sample, data offset and sample
 * interval. readValue() reads each field with the chosen byte order, and the table methods call it
 * once per row, so their values depend on load() having run.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

/**
 * Loads and exposes the headers of a single Segy file
 */
public class SegyHeaderTableModel extends AbstractTableModel {

	public ByteBuffer buffer = ByteBuffer.allocate(400);
	public	ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	public	int bytesPerSample = 0;
	public int dataOffset=0;
	public	SegyFormat format = SegyFormat.INVALID;
	public	int samplesPerTrace = 0;
	public	float sampleInterval = 4.0f;
	
	public void load(byte[] bytes) {
		
		try {
                    // Resetting first means that an early return for null or wrong-length input
                    // leaves isValid() false.
                    format=SegyFormat.INVALID;
                    if (bytes==null) return;
                    if (bytes.length!=400) return;
			
                    // Rewinding lets put() start at position zero; a second load without it would
                    // overflow the full buffer.
                    buffer.rewind();
                    buffer.put(bytes);
                    byteOrder = ByteOrder.LITTLE_ENDIAN;
                    buffer.order(byteOrder);
                            
                    format=SegyFormat.getFormat(
                    		readValue(SegyHeaderField.FormatCode));
			
                    if (format==SegyFormat.INVALID) {
				// try big-endian
                        byteOrder = ByteOrder.BIG_ENDIAN;
			buffer.order(byteOrder);
                            
                        format=SegyFormat.getFormat(
                    		readValue(SegyHeaderField.FormatCode));
                    }
                    if (format==SegyFormat.INVALID) {
                    	// Neither byte order gave a valid format, so the derived fields keep their
                    	// earlier values.
                    	System.out.println(strings[0]);
                        return;
                    }
                    samplesPerTrace = readValue(SegyHeaderField.SamplesPerTrace);
                    bytesPerSample = format.BytesPerSample;
                    // The 240 bytes come before the samples; for example, 1000 samples of 4 bytes
                    // give 4240.
                    dataOffset = 240+
                    	samplesPerTrace * bytesPerSample;
                    // The field value is scaled by 0.001, so 4000 gives 4.0.
                    sampleInterval = 0.001f * readValue(SegyHeaderField.SampleIntervalMicro);
                } catch (Exception e) {
                    ErrorLog.log(e);
                }
	}
    public void readSamplesPerTrace() {
    		try {
    			// Reads four bytes at the field's offset with the current byte order, whatever the
    			// field's ByteCount.
    			samplesPerTrace = buffer.getInt(SegyHeaderField.SamplesPerTrace.ByteOffset);
    		} catch (Exception e) {
    			ErrorLog.log(e);
    		}
    }
    public boolean isValid() {
		return format != SegyFormat.INVALID;
	}
	public int readValue(SegyHeaderField element) {
		// This sentinel is returned when the read throws, such as for an offset past the buffer's
		// end.
		int result = -999999;
		try {
			if (element.ByteCount==2) {
				result = (int) buffer.getShort(element.ByteOffset);
			} else {
				result = buffer.getInt(element.ByteOffset);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return result;
	}
	@Override
	public String getColumnName(int columnIndex) {
		String result = strings[2];
		try {
			if (columnIndex==0) {
				result = strings[4];
			} else if (columnIndex==1) {
				result = strings[3];
			} else if (columnIndex==2) {
				result = strings[1];
			}		
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return result;
	}
	@Override
	public int getRowCount() {
		// There is one row per enum constant, in declaration order.
		return SegyHeaderField.values().length;
	}
	@Override
	public int getColumnCount() {
		return 3;
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object result = strings[2];
		try {
			if (columnIndex==0) {
				// property name is displayed as the enum value
				result = SegyHeaderField.values()[rowIndex];
			} else if (columnIndex==1) {
				// property value is displayed as a string
				result = Integer.toString(readValue(SegyHeaderField.values()[rowIndex]));
			} else if (columnIndex==2) {
				// property byte number is displayed as a string
				int start = 1 + SegyHeaderField.values()[rowIndex].ByteOffset;
				// The byte range is 1-based and inclusive: offset 20 with count 2 shows 21 and 22.
				int end = (SegyHeaderField.values()[rowIndex].ByteCount+SegyHeaderField.values()[rowIndex].ByteOffset);
				result = Integer.toString(start)+strings[5]
						+Integer.toString(end);
			}		
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return result;
	}
	private static final String[] strings;
	
	// the strings are stored XOR-encoded and decoded once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[]
		decodeStrings = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i=0; i<chars.length; i++) {
				int k = 0;
				switch (i % 5) {
				case 0 :
					k = 107;
					break;
				case 1 :
					k = 25;
					break;
				case 2 :
					k = 8;
					break;
				case 3 :
					k = 35;
					break;
				default :
					k = 107;
					break;
				}
				chars[i] ^= k;
			}
			decodeStrings[n] = new String(chars).intern();
		}
		strings = decodeStrings;
	}
}
