/** How a new velocity model gets its velocities: a linear increase with depth, or from interactive picks. */
public enum VelocityMode {
	Linear, InteractivePicks
}
