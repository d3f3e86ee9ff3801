/** The order in which ReplayTask replays the loaded data set. */
public enum ReplayMode {
	Sequential, Shot, Receiver, Bin
}
