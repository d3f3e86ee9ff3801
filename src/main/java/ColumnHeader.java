/**
 * Holds the settings of one data column (type, alignment, width, zero-based position, name, label,
 * format and informat types, visibility, prefix and suffix) and writes them as a fixed-layout text
 * record into a byte buffer. writeRecord puts the name at offset 0, the label at 4, the one-based
 * number at 26 and the type text at 31, after first padding the record with spaces. toString
 * renders the name and label through a pattern held in STRINGS. STRINGS is built once, when the
 * class loads, by running each entry through decode.
 */
public class ColumnHeader
{
    /**
     * Index 0 is the default name and label and the fallback for toString. Indices 5, 9, 11 and 8
     * are names that writeRecord replaces. Indices 2, 6, 7 and 10 are type texts, and index 1 is
     * the toString pattern.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a five-step rolling key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // The key cycles with the position: the character at index 7 uses key 82, because 7 % 5 is
        // 2. XOR undoes itself, so applying the same key again gives back the input.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 26; break;
                case 1: key = 42; break;
                case 2: key = 82; break;
                case 3: key = 47; break;
                default: key = 113; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public ColumnType dataType;

    public Alignment alignment;
    public int length;
    public int number;      // 从0开始
    public String name;

    public String label;
    public double value;

    /// <summary>
    /// The type of data contained in the column (i.e. data for Format).
    /// </summary>
    public ColumnType formatType;

    public int formatLength;

    /// <summary>
    /// The type of data contained in the column (i.e. data for Inputs).
    /// </summary>
    public ColumnType informatType;

    public boolean hidden;
    public boolean visible;

    protected String prefix;
    protected String suffix;

    /**
     * A new header is a visible, unhidden Int column at position 0 with zero widths and the
     * default name and label from STRINGS[0].
     */
    public ColumnHeader()
    {
        number = 0;
        dataType = ColumnType.Int;
        alignment = Alignment.None;
        length = 0;

        name = STRINGS[0];
        label = STRINGS[0];

        formatType = ColumnType.Int;
        formatLength = 0;
        informatType = ColumnType.Int;

        hidden = false;
        visible = true;

        prefix = "";
        suffix = "";
    }

    /**
     * The buffer needs at least offset + 40 bytes, plus more if the label or number text runs past
     * its field. An out-of-range write throws inside the try and is only printed, so the buffer is
     * left partly written.
     */
    public void writeRecord(byte[] buffer, int offset)
    {
        boolean guard = StateFlags.active;
        try
        {
            // Byte 32 is the ASCII space, so parts of the record that are never written stay
            // blank.
            for (int i = 0; i < 40; i++)
            {
                buffer[offset + i] = 32;
                if (guard) break;
            }

            String name = this.name;

            // Each check compares the stored name, not the replacement, so a later match overrides
            // an earlier one.
            if (this.name.equalsIgnoreCase(STRINGS[5]))
            {
                name = STRINGS[13];
            }

            if (this.name.equalsIgnoreCase(STRINGS[9]))
            {
                name = STRINGS[3];
            }

            if (this.name.equalsIgnoreCase(STRINGS[11]))
            {
                name = STRINGS[4];
            }

            if (this.name.equalsIgnoreCase(STRINGS[8]))
            {
                name = STRINGS[12];
            }

            // getBytes uses the platform default charset, so a non-ASCII character can take more
            // than one byte.
            byte[] nameBytes = name.getBytes();

            // The name is not cut to fit. For example, "ABCDE" writes bytes 0 to 4, then byte 3 is
            // reset to a space and the label overwrites from byte 4.
            for (int i = 0; i < nameBytes.length; i++)
            {
                buffer[offset + i] = nameBytes[i];
                if (guard) break;
            }

            offset += 4;

            // This forces a space separator just before the label field, on top of any name
            // overflow.
            buffer[offset - 1] = 32;
            byte[] labelBytes = label.getBytes();

            for (int i = 0; i < labelBytes.length; i++)
            {
                buffer[offset + i] = labelBytes[i];
                if (guard) break;
            }

            // The label field runs from relative byte 4 to 25. Byte 25 becomes the separator, and
            // the number starts at 26.
            offset += 22;

            buffer[offset - 1] = 32;
            // number counts from zero but is written counting from one, so column 0 appears as
            // "1".
            String numberText = Integer.toString(number + 1);
            byte[] numberBytes = numberText.getBytes();

            for (int i = 0; i < numberBytes.length; i++)
            {
                buffer[offset + i] = numberBytes[i];
                if (guard) break;
            }

            offset += 5;

            // If dataType is none of the four listed types, the type field repeats the number
            // text, so such a column with number 2 writes "3" twice.
            String type = numberText;
            if (this.dataType == ColumnType.Int) type = STRINGS[6];
            if (this.dataType == ColumnType.Float) type = STRINGS[2];
            if (this.dataType == ColumnType.Short) type = STRINGS[7];
            if (this.dataType == ColumnType.FloatIBM) type = STRINGS[10];

            byte[] typeBytes = type.getBytes();

            for (int i = 0; i < typeBytes.length; i++)
            {
                buffer[offset + i] = typeBytes[i];
                if (guard) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        try
        {
            // The pattern receives name first, then label. If formatting throws, for example on a
            // bad pattern, the method returns STRINGS[0] instead.
            return String.format(STRINGS[1],
                name,
                label);
        }
        catch (Exception ignored)
        {
        }

        return STRINGS[0];
    }
}
