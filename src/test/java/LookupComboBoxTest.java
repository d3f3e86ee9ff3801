/*
 * Checks how LookupComboBox handles names. A name given to the constructor or to selectItem is
 * remembered and applied when the items arrive, and matching ignores case. An unknown name leaves
 * the choice as it is. Only a selection by index reaches the handler's listeners.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** LookupComboBox: a list of names that keeps the chosen one across refills and tells its listeners of a choice. */
class LookupComboBoxTest {

    /**
     * Builds a mutable ArrayList of the given names to pass to setItems.
     */
    private static ArrayList<String> names(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    @Test
    void fillsKeepsAndSelectsByNameAndTellsListenersOfAChoice() throws Exception {
        LookupComboBox box = new LookupComboBox("b");
        List<Object> told = new ArrayList<>();
        // The listener records the source of each notice, so told shows who reported and how
        // often.
        box.getHandler().addListener((source, arg) -> told.add(source));
        box.setItems(names("a", "b", "c"));
        assertEquals(3, box.getItemCount());
        assertEquals("b", box.getSelection(), "the current name is kept");
        // Upper-case C still selects the item c.
        box.selectItem("C");
        assertEquals("c", box.getSelection(), "selected by name, any case");
        assertTrue(told.isEmpty(), "filling and selecting by name tell nobody");
        box.setSelectedIndex(0);
        // Exactly one notice, coming from the box itself.
        assertEquals(List.of(box), told, "a choice is told");
        assertEquals("a", box.getSelection());
    }

    @Test
    void aNameSelectedBeforeFillingIsKeptForTheFill() throws Exception {
        LookupComboBox box = new LookupComboBox();
        box.selectItem("c");
        assertEquals("c", box.getSelection(), "the last known name while empty");
        box.setItems(names("a", "b", "c"));
        assertEquals("c", box.getSelection());
    }

    @Test
    void anUnknownNameFallsToTheFirstItem() throws Exception {
        // x is not among a and b, so the fill falls back to the first item.
        LookupComboBox box = new LookupComboBox("x");
        box.setItems(names("a", "b"));
        assertEquals("a", box.getSelection());
        box.selectItem("zz");
        assertEquals("a", box.getSelection(), "an unknown name changes nothing");
    }

    @Test
    void refillingWithNothingEmptiesTheList() throws Exception {
        LookupComboBox box = new LookupComboBox();
        box.setItems(names("a", "b"));
        box.setItems(null);
        assertEquals(0, box.getItemCount());
        // After the list is emptied, the last selected name, a, is still reported.
        assertEquals("a", box.getSelection());
    }
}
