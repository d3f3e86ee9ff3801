/** What a name page fills in for its owner: the name of the file to write and the anisotropy mode. */
public class SettingsHost {

    public AnisotropyMode mode = AnisotropyMode.Normal;

    public String fileName = "";
}
