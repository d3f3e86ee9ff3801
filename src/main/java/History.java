/** The owner of ComboEntry records (label, combo box, chosen index); ComboEntry calls nothing on it. */
public class History {
}
