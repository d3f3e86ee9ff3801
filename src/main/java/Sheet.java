/**
 * A sheet of name-value Properties: each Property keeps the Sheet it belongs to.
 */
public class Sheet {
}
