/** Turns a Category into its position among the categories and back. */
public class Converter {

	public static int toIndex(Category category) {
		return category.ordinal();
	}

	public static Category toCategory(int index) {
		return Category.values()[index];
	}
}
