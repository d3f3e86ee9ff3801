/** How a chain view works: steps edited by the user (Interactive) or run as set (Batch). */
public enum Mode {
	Interactive, Batch
}
