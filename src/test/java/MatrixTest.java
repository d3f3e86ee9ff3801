/*
 * Checks Matrix.solve on a 3-by-3 system whose solution is known, and that it throws for a
 * singular matrix, a non-square matrix and a right-hand side with the wrong row count.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MatrixTest {

    @Test
    void solvesA3x3System() {
        Matrix a = new Matrix(new double[][] { { 2, 1, -1 }, { -3, -1, 2 }, { -2, 1, 2 } });
        Matrix x = a.solve(new Matrix(new double[][] { { 8 }, { -11 }, { -3 } }));
        assertEquals(2.0, x.data[0][0], 1e-12);
        assertEquals(3.0, x.data[1][0], 1e-12);
        assertEquals(-1.0, x.data[2][0], 1e-12);
    }

    @Test
    void refusesASingularOrMisshapedSystem() {
        // The second row is twice the first, so the matrix is singular.
        Matrix singular = new Matrix(new double[][] { { 1, 2, 3 }, { 2, 4, 6 }, { 1, 1, 1 } });
        assertThrows(RuntimeException.class, () -> singular.solve(new Matrix(3, 1)));
        assertThrows(RuntimeException.class, () -> new Matrix(2, 3).solve(new Matrix(2, 1)));
        assertThrows(RuntimeException.class, () -> Matrix.identity(3).solve(new Matrix(2, 1)));
    }
}
