/** The controller a Widget node is made for; Widget keeps it and calls nothing on it. */
public interface ViewController {
}
