/*
 * Checks TableImpl as a DataTable: typed columns and rows, a round trip through its own file
 * format, the column classes' own file format, and the CSV, text-table and XML exports. filled
 * builds the three-row table, with one column per type, that two of the tests share.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTableTest
{
	@TempDir
	Path dir;

	/**
	 * Row i gets id i+1, v = i*1.5, s = "n"+i and b true for even i, so row 2 holds 3, 3.0, "n2",
	 * true.
	 */
	static DataTable filled()
	{
		DataTable t = new TableImpl();
		t.setName("t");
		int id = t.addColumn("id", ColumnType.Int);
		int v = t.addColumn("v", ColumnType.Double);
		int s = t.addColumn("s", ColumnType.Text);
		int b = t.addColumn("b", ColumnType.Bool);
		for (int i = 0; i < 3; i++)
		{
			int r = t.addRow();
			t.setInt(r, id, i + 1);
			t.setDouble(r, v, i * 1.5);
			t.setText(r, s, "n" + i);
			t.setBool(r, b, i % 2 == 0);
		}
		return t;
	}

	@Test
	void typedColumnsRowsAndColumnFile() throws Exception
	{
		DataTable t = filled();
		assertEquals(3, t.getRowCount());
		// The name matches "v" ignoring case, so the index of that column comes back and no column
		// is added.
		assertEquals(1, t.addColumn("V", ColumnType.Double), "an existing name gives its column");
		assertEquals(3.0, t.getDouble(2, 1));
		assertEquals("n1", t.getText(1, 2));
		assertTrue(t.getBoolean(2, 3));
		t.setDouble(0, 0, 7.9);
		// 7.9 stored in the Int column reads back as 7, so the value is truncated, not rounded.
		assertEquals(7, t.getInt(0, 0), "an Int column keeps ints");
		String fn = dir.resolve("t.tab").toString();
		t.save(fn);
		DataTable back = new TableImpl();
		back.open(fn);
		assertEquals(List.of("id", "v", "s", "b"), back.getColumnNames());
		assertEquals(ColumnType.Text, back.getColumnType(2));
		assertEquals("n2", back.getText(2, 2));
		assertFalse(back.getBoolean(1, 3));
		assertEquals(1.5, back.getDouble(1, 1));
		// Removing row 0 moves each later row up by one, so the old row 1 is now row 0.
		back.removeRow(0);
		assertEquals("n1", back.getText(0, 2));
	}

	@Test
	void columnFilesOfBoolAndTextColumns() throws Exception
	{
		TextColumn text = new TextColumn("s");
		text.set(2, "c");
		BoolColumn flags = new BoolColumn("b");
		flags.set(1, true);
		Path p = dir.resolve("cols");
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(p.toFile(), "rw"))
		{
			// Both columns share one file: each read must consume exactly what its write produced,
			// or the second read starts at the wrong offset.
			text.writeTo(f);
			flags.writeTo(f);
			f.seek(0);
			TextColumn t2 = new TextColumn();
			BoolColumn b2 = new BoolColumn();
			t2.readFrom(f);
			b2.readFrom(f);
			assertEquals("c", t2.getString(2));
			assertTrue(b2.getBoolean(1));
			// Index 0 was never set and reads false.
			assertFalse(b2.getBoolean(0));
		}
		assertThrows(Exception.class, () -> new TextColumn(""), "a column needs a name");
	}

	@Test
	void exportsCsvXmlAndTextTable() throws Exception
	{
		DataTable t = filled();
		Path csv = dir.resolve("t.csv"), txt = dir.resolve("t.txt"), xml = dir.resolve("t.xml");
		// Row 0 is id 1, v 0.0, s n0 and b true, which gives "10.0n0true".
		t.saveCsv(csv.toString());
		// the separator is an emptied string (DataGrid TEXT[7]): the fields run together
		assertEquals(List.of("idvsb", "10.0n0true", "21.5n1false", "33.0n2true"), Files.readAllLines(csv));
		t.saveTextTable(txt.toString());
		List<String> lines = Files.readAllLines(txt);
		// One header line and three data lines; each column is 13 characters wide, so v starts at
		// offset 13.
		assertEquals(4, lines.size());
		assertEquals("id", lines.get(0).substring(0, 13).trim());
		assertEquals("1.5", lines.get(2).substring(13, 26).trim());
		// the grid element's name is an emptied string (DataGrid TEXT[12]): the XML document is refused, nothing is written
		t.saveXml(xml.toString());
		assertFalse(Files.exists(xml));
	}
}
