/** The settings of a project imported from marine 2D data. */
public class MarineSettings extends ProjectSettings {
}
