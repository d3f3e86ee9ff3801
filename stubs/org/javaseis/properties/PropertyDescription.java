/*
 * Stand-in for org.javaseis.properties.PropertyDescription of the JavaSeis library, which no Maven registry
 * serves: one trace-header property (label, description, format, count, byte offset); called members only.
 */
package org.javaseis.properties;

public class PropertyDescription {

	private final String label, description, format;
	private final int count, offset;

	public PropertyDescription(String label, String description, String format, int count, int offset) {
		this.label = label;
		this.description = description;
		this.format = format;
		this.count = count;
		this.offset = offset;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getFormatString() {
		return format;
	}

	public int getCount() {
		return count;
	}

	public int getOffset() {
		return offset;
	}
}
