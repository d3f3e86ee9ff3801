/** The program's start. */
public class Main {

	public static void main(String[] args) {
		StartupLauncher.startApplication(null, 0, args);
	}
}
