import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The catalogue of trace header words read from SEG-Y trace headers: for each word its byte position, type and
 * scaling.
 */
public class CatalogModel {

	/** Extensions of the trace files the wizards open. */
	public static String[] extensions = { "sgy", "segy" };

	/** Set while the words are being edited. */
	public boolean loadEdits;

	protected final Notifier notifier = new Notifier();
	protected final ArrayList<ColumnHeader> fields = new ArrayList<ColumnHeader>();

	/** The standard words of a SEG-Y trace header: the source and receiver coordinates and their scalar. */
	public void initialize() {
		fields.clear();
		addField(70, ColumnType.Short, Alignment.None);
		addField(72, ColumnType.Int, Alignment.CoordScalar);
		addField(76, ColumnType.Int, Alignment.CoordScalar);
		addField(80, ColumnType.Int, Alignment.CoordScalar);
		addField(84, ColumnType.Int, Alignment.CoordScalar);
		notifier.notifyListeners(this, null);
	}

	protected void addField(int offset, ColumnType type, Alignment alignment) {
		final ColumnHeader field = new ColumnHeader();
		field.number = offset;
		field.dataType = type;
		field.alignment = alignment;
		fields.add(field);
	}

	public ArrayList<ColumnHeader> getFields() {
		return fields;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public boolean isDefined() {
		return !fields.isEmpty();
	}

	public boolean isReady() {
		return isDefined() && !loadEdits;
	}

	/** Adds a column per word to the trace header, named by its 1-based byte position. */
	public void addFields(TraceHeader header) {
		for (ColumnHeader field : fields) {
			header.addColumn(field.dataType.Description, Integer.toString(field.number + 1), field.dataType);
		}
	}

	/** Reads the words of the trace header at offset into the values, in the order of the fields. */
	public void readFields(ByteBuffer buffer, int offset, HeaderValues values) {
		final double scalar = buffer.getShort(offset + 70);
		for (int i = 0; i < fields.size(); i++) {
			final ColumnHeader field = fields.get(i);
			double value;
			if (field.dataType == ColumnType.Short) {
				value = buffer.getShort(offset + field.number);
			} else if (field.dataType == ColumnType.Float) {
				value = buffer.getFloat(offset + field.number);
			} else {
				value = buffer.getInt(offset + field.number);
			}
			if (field.alignment == Alignment.CoordScalar && scalar != 0) {
				value = scalar > 0 ? value * scalar : value / -scalar;
			} else if (field.alignment == Alignment.FactorDivide && field.length != 0) {
				value = value / field.length;
			}
			values.setDouble(i, value);
		}
	}

	/** The word of the group key with the name, or null. */
	public ColumnHeader find(String key, String name) {
		for (ColumnHeader field : fields) {
			if (key.equalsIgnoreCase(field.label) && name.equalsIgnoreCase(field.name)) {
				return field;
			}
		}
		return null;
	}

	public boolean has(String key, String name) {
		return find(key, name) != null;
	}

	/** The word of the group key with the name; a new one of type Int when there is none. */
	public ColumnHeader lookup(String key, String name) {
		final ColumnHeader field = find(key, name);
		return field != null ? field : create(key, name, ColumnType.Int, ColumnType.Int, 0, Alignment.None, 0);
	}

	public ColumnHeader create(String key, String name, ColumnType type, ColumnType informat, int length,
			Alignment alignment, int formatLength) {
		final ColumnHeader field = new ColumnHeader();
		field.label = key;
		field.name = name;
		field.dataType = type;
		field.informatType = informat;
		field.length = length;
		field.alignment = alignment;
		field.formatLength = formatLength;
		fields.add(field);
		notifier.notifyListeners(this, field);
		return field;
	}

	/** Adds the word of the group key with the name, of the type, at the byte position of the trace header. */
	public ColumnHeader addColumn(String key, String name, ColumnType type, ColumnType informat, int position,
			Alignment alignment, int formatLength) {
		final ColumnHeader field = create(key, name, type, informat, 0, alignment, formatLength);
		field.number = position;
		return field;
	}

	/**
	 * Adds the words listed in the text file at the path, one a line: group, name, byte position and type
	 * (its Description), separated by commas.
	 */
	public void add(String path) throws IOException {
		for (String line : Files.readAllLines(Paths.get(path))) {
			final String[] parts = line.split(",");
			if (parts.length < 4) continue;
			addField(Integer.parseInt(parts[2].trim()), ColumnType.typeFromDescription(parts[3].trim()), Alignment.None);
			fields.get(fields.size() - 1).label = parts[0];
			fields.get(fields.size() - 1).name = parts[1];
		}
		notifier.notifyListeners(this, null);
	}
}
