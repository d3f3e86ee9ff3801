/** How a chain view works: steps edited by the user (Interactive). */
public enum Mode {
	Interactive
}
