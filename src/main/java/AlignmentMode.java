/** How ProfileCalculator aligns its result: not at all, to a zero mean, or tied to the mean of another column. */
public enum AlignmentMode {
	None,
	ZeroMean,
	TieToAnother
}
