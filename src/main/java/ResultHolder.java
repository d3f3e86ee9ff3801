/** What a check (ImportSettingsValidator) holds for its result. */
public class ResultHolder {
}
