/** The symbol a chart series draws at its points. */
public enum SymbolType {
	None, Plus, X, FilledSquare, FilledOval, HollowOval
}
