/*
 * Stand-in for org.javaseis.properties.TraceProperties of the JavaSeis library, which no Maven registry serves:
 * the trace-header properties of a dataset; called members only.
 */
package org.javaseis.properties;

public class TraceProperties {

	private final PropertyDescription[] properties;

	public TraceProperties(PropertyDescription[] properties) {
		this.properties = properties;
	}

	public PropertyDescription[] getTraceProperties() {
		return properties;
	}
}
