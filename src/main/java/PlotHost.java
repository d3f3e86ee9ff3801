/** What a section layer is drawn from: its layered model. PlotHost.altMode is a guard flag: it stays false. */
public class PlotHost {

	public static boolean altMode;

	public final SectionModel model;

	public PlotHost(SectionModel model) {
		this.model = model;
	}
}
