/*
 * Loads every class compiled from a top-level file of src/main/java, running its static
 * initialiser. The compiled-classes folder is found from ErrorLog's code source, and the source
 * folder is read relative to the working directory.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Loads, with its static initialiser, every class of the program's sources. */
class ClassLoadTest {

    @Test
    void everyClassOfTheProgramLoads() throws Exception {
        File classes = new File(ErrorLog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names = new ArrayList<>();
        for (File f : new File("src/main/java").listFiles()) {
            String name = f.getName().replace(".java", "");
            // A source named Foo.java is kept only when Foo.class sits at the root of that
            // compiled folder, so subfolders and sources without a class of that name drop out.
            if (new File(classes, name + ".class").exists()) names.add(name);
        }
        for (String name : names) {
            // Passing true to forName runs the static initialiser; the first class that throws
            // ends the test, and its name is the failure message.
            assertDoesNotThrow(() -> Class.forName(name, true, getClass().getClassLoader()), name);
        }
    }
}
