/** The chart that owns PlotPoints; PlotPoint calls nothing on it. */
public class Graph {
}
