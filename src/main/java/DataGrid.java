/*
 * Abstract row-and-column table whose subclasses supply cell storage through typed getters and
 * setters, while this base class builds shared operations on top of them. Those operations copy
 * rows to and from a MapView's records and attribute table, append another grid, write XML, CSV
 * and padded text files, read the XML form back, and find the row whose two coordinate columns lie
 * nearest a point. Each long method copies the static abortFlag into a local once at entry and
 * tests that copy in its loops. Most methods log exceptions through ErrorLog; some also rethrow
 * them.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// DataGrid
abstract public class DataGrid
{
	/**
	 * Strings produced by decode in the static block and used by position below: as XML element
	 * and attribute names, the CSV field separator, console message prefixes, a file name suffix,
	 * coordinate column names, a column-name suffix and exception messages.
	 */
	private static final String[] TEXT;

	/**
	 * Runs once when the class loads, so TEXT and cacheKey are filled before any method reads
	 * them.
	 */
	static
	{
		String[] strings = new String[19];
		for (int n=0; n<strings.length; n++)
		{
			strings[n] = decode("");
		}
		TEXT = strings;
		cacheKey = decode("");
	}

	// Reverses the XOR cipher applied to the embedded strings.
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5, cycling through five
		// fixed values. Because XOR is its own inverse, running the same pass twice restores the
		// input. Example: position 7 gives 7 % 5 = 2, so its key is 3.
		char[] chars = encoded.toCharArray();
		for (int n=0; n<chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 118;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 39;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	//******** PUBLIC METHODS ********			

	public void copyTo(MapView targetMap)
	{
		boolean abortFlag = DataGrid.abortFlag;

		try
		{
			// Records are appended first so that row r of this grid lands at record first + r,
			// after whatever the map already held; a map with 10 records receiving 3 rows fills
			// records 10, 11 and 12.
			int first = targetMap.getRecordCount();
			for (int r=0; r<this.getRowCount() && !abortFlag; r++)
			{
				targetMap.addRecord();
			}
			
			for (int i=0; i<this.getColumnCount() && !abortFlag; i++)
			{
				String attName = this.getColumnName(i);
				ColumnType att = this.getColumnType(i);
				
				// Each column becomes a new attribute qualified by this grid's name, and the
				// returned index is where its value goes in every record's data.
				int targetIndex = targetMap.getAttributeTable().addAttribute(this.getName(), attName, att);
								
				for (int r=0; r<this.getRowCount() && !abortFlag; r++)
				{
					DataColumn dst = targetMap.getRecord(first + r).getData(); 

					// The type checks are separate ifs rather than else-if; a type matching none
					// of them is not written. Short values travel through getInt.
					if (att == ColumnType.Double)
					{
						dst.set(targetIndex, this.getDouble(r, i));
					}						
					
					if (att == ColumnType.Float)
					{
						dst.set(targetIndex, this.getFloat(r, i));
					}
					
					if (att == ColumnType.Int)
					{
						dst.set(targetIndex, this.getInt(r, i));
					}
					
					if (att == ColumnType.Short)
					{
						dst.set(targetIndex, this.getInt(r, i));
					}
					
				  if (att == ColumnType.Bool)
				  {
					    dst.set(targetIndex, this.getBoolean(r, i));
				  }
					
					if (att == ColumnType.Text)
					{
						dst.set(targetIndex, this.getText(r, i));
					}
				} // next row
			} // next col
		}
		catch (Exception er)
		{
			// A failure stops the copy partway, leaving already-added records in the map; the
			// error is logged, not thrown.
			ErrorLog.log(er);
		}
	} // copyTo
	
	
	
	/**
	 * Appends one row per source record and fills each existing column of this grid from the map
	 * attribute with the same name, qualified by this grid's name. The grid is left writable
	 * afterwards.
	 */
	public void copyFrom(MapView sourceMap)
	{
		boolean abortFlag = DataGrid.abortFlag;
	
		try
		{			
			setReadOnly(false);
			int first = getRowCount();
			for (int r=0; r<sourceMap.getRecordCount() && !abortFlag; r++)
			{
				addRow();
			}
			
			String tableName = this.getName();

			// ********* ALL INSTANCES ******************
			for (int i=0; i<this.getColumnCount() && !abortFlag; i++)
			{
				String attName = this.getColumnName(i);
				sourceMap.getAttributeTable().hasAttribute(tableName, attName);
				// Type and index are looked up by name, so the map's attribute order need not
				// match this grid's column order.
				ColumnType att = sourceMap.getAttributeTable().getAttributeType(tableName, attName);
				int sourceIndex = sourceMap.getAttributeTable().indexOfAttribute(tableName, attName);

				for (int r=0; r<sourceMap.getRecordCount() && !abortFlag; r++)
				{
					// Int and Short are read as int, and Bool and Text through their own getters;
					// every other type, Float and Double included, goes through getDouble.
					if (att == ColumnType.Int || att == ColumnType.Short)
					{
						this.setInt(first + r, i, sourceMap.getRecord(r).getData().getInt(sourceIndex));
					}
					else if (att == ColumnType.Bool)
					{
						this.setBool(first + r, i, sourceMap.getRecord(r).getData().getBoolean(sourceIndex));
					}
					else if (att == ColumnType.Text)
					{
						this.setText(first + r, i, sourceMap.getRecord(r).getData().getString(sourceIndex));
					}
					else
					{
						this.setDouble(first + r, i, sourceMap.getRecord(r).getData().getDouble(sourceIndex));

					}
				} // next row
		 } // next column
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
	} // copyFrom

	
	
	public abstract void open(String fn) throws Exception;
	public abstract void save(String fn) throws Exception;

	
	public void saveToDirectory(String dirName) throws Exception
	{
		try
		{
			// The file name is built from dirName, the grid name and the TEXT[8] suffix. saveXml
			// logs its own errors, so this catch mostly sees failures from getName.
			String fn = dirName + "" + this.getName() + TEXT[8];
			this.saveXml(fn);
		} 
		catch (Exception er)
		{
			ErrorLog.log(er);
			throw er;
		}
	}

	
	public static String cacheKey;
	
	public abstract AttributeTable getSchema() throws Exception;

	public abstract String getName() throws Exception;
	public abstract void setName(String title);
	
	/**
	 * loadXml asks for read-only through setReadOnly, and copyFrom asks for writable.
	 */
	protected boolean readOnly = false;
	public boolean isReadOnly()
	{
	  return this.readOnly;
	}

	public abstract void clearRows();
	public abstract void removeAll();
	

	public abstract int getWidth(int col) throws Exception;		
	public abstract void setWidth(int col, int width) throws Exception;
	
	/**
	 * A cell is numeric when its text is non-empty and Double.parseDouble accepts it, so "1e3" and
	 * " 2.5 " pass. An empty cell, a negative column or a getText failure gives false.
	 */
	public boolean isNumericCell(int row, int column)
	{		
		try
		{
			if (column < 0) return false;
			String s = getText(row, column);
			if (s.length() < 1) return false;
			// A parse failure falls through to false without being logged, unlike errors from
			// getText.
			try
			{
				Double.parseDouble(s);
				return true;
			}
			catch (Exception ex)
			{
			}
		}
    catch (Exception er)
    {
    	ErrorLog.log(er);
    }
		
		return false;
	} // isNumericCell
	
	
	
	/**
	 * Writes a column-major document. One root element carries the grid name and row count. Under
	 * it is one child per column with its name and type, and under each column one element per row
	 * with the row index and the cell's text.
	 */
	public void saveXml(String fn)
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		try
		{
			System.out.println(TEXT[11] + fn);
			
			Document doc = XmlIO.newDocument();
			Element grid = doc.createElement(TEXT[12]);
			doc.appendChild(grid);
			
			grid.setAttribute(TEXT[4], this.getName());
			grid.setAttribute(TEXT[6], Integer.toString(this.getRowCount()));
			
			// Each column is a list of rows
			for (int i=0; i<this.getColumnCount() && !abortFlag; i++)
			{
				Element col = grid.getOwnerDocument().createElement(TEXT[1]);
				grid.appendChild(col);
				
				col.setAttribute(TEXT[4], this.getColumnName(i));
				// The type is stored as its Description string, which loadXml turns back into a
				// ColumnType with typeFromDescription.
				col.setAttribute(TEXT[0], this.getColumnType(i).Description);
				
				for (int r=0; r<this.getRowCount() && !abortFlag; r++)
				{
					Element row = grid.getOwnerDocument().createElement(TEXT[5]);
					col.appendChild(row);

					// The row index is stored explicitly, so loadXml places each value by this
					// number rather than by element order.
					row.setAttribute(TEXT[3], Integer.toString(r));
					row.setAttribute(TEXT[2], this.getText(r, i));
				}
			}
			
			System.out.println(TEXT[9] + fn);
	    XmlIO.write(doc, fn);
	    System.out.println(TEXT[10] + fn);
		}
		catch (Exception er)
		{
			// Errors are logged and not rethrown, so callers get no signal that the file was not
			// written.
			ErrorLog.log(er);
		}
	} // saveXml
	
	
	
	public void loadXml(String fn)
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		try
		{
			// The grid is reset and marked read-only before the file check, so a missing file
			// returns with the grid already reset.
			this.reset();
		  this.setReadOnly(true);
			
			if (!FileUtils.exists(fn)) return;
	    Document doc = XmlIO.read(fn);
	    Node root = doc.getFirstChild();
	    // The document's first child must be the grid element, since it is cast to Element
	    // directly.
	    Element rootE = (Element)root;
			
	    this.setName(rootE.getAttribute(TEXT[4]));
			int nRows = Integer.parseInt(rootE.getAttribute(TEXT[6]));
			// Rows are sized up front from the stored count, so every row element's index must
			// fall below it.
			this.setRowCount(nRows);
			
			for (Element col : XmlIO.getChildren((Element)root, TEXT[1]))
			{
				// Columns are added in file order, and addColumn's returned index is used for the
				// cells.
				int c = this.addColumn(col.getAttribute(TEXT[4]), ColumnType.typeFromDescription(col.getAttribute(TEXT[0])));
				for (Element row : XmlIO.getChildren(col, TEXT[5]))
				{
					int r = Integer.parseInt(row.getAttribute(TEXT[3]));
					// Every cell is restored as text; any conversion to the column's type happens
					// inside setText.
					this.setText(r, c, row.getAttribute(TEXT[2]));
					if (abortFlag) break;
				}
				if (abortFlag) break;
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
	} // loadXml
	
	
	
	// Writes only the rows whose value in filterColumn lies within [minValue, maxValue].
	public void saveCsv(String fn, String filterColumn, double minValue, double maxValue)
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		BufferedWriter writer = null;
		try
		{
			// The filter column is read with getDouble for each row, and a row is written when
			// minValue <= value <= maxValue; with bounds 0 and 10, a value of 10 is kept and 10.5
			// is dropped.
			int filterIt = this.getColumnIndex(filterColumn);
			writer = new BufferedWriter(new FileWriter(fn));
			
			for (int i=0; i<this.getColumnCount() && !abortFlag; i++)
			{
				// TEXT[7] goes between fields, never before the first; cell text is written as-is,
				// with no quoting.
				if (i >= 1) writer.write(TEXT[7]);					
				
				writer.write(this.getColumnName(i));
			}
			writer.newLine();
			
			for (int r=0; r<this.getRowCount() && !abortFlag; r++)
			{
				double value = this.getDouble(r, filterIt);
				if (value >= minValue && value <= maxValue)
				{
					for (int c=0; c<this.getColumnCount() && !abortFlag; c++)
					{
            if (c >= 1) writer.write(TEXT[7]);          
						writer.write(this.getText(r, c));
					}
					writer.newLine();
				}
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
				
		// Flush and close run after the main try even when writing failed, so a partial file is
		// still closed. The writer stays null if the FileWriter could not be opened.
		try
		{
			if (writer != null)
			{
				writer.flush();
				writer.close();
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
	} // saveCsv
	
	
	
	/**
	 * Same layout as the filtered overload, but every row is written.
	 */
	public void saveCsv(String fn)
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		BufferedWriter writer = null;
		try
		{
			writer = new BufferedWriter(new FileWriter(fn));
			
			for (int i=0; i<this.getColumnCount() && !abortFlag; i++)
			{
				if (i >= 1) writer.write(TEXT[7]);					
				
				writer.write(this.getColumnName(i));
			}
			writer.newLine();
			
			for (int r=0; r<this.getRowCount() && !abortFlag; r++)
			{
				for (int c=0; c<this.getColumnCount() && !abortFlag; c++)
				{
          if (c >= 1) writer.write(TEXT[7]);          
					writer.write(this.getText(r, c));
				}
				writer.newLine();
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
				
		try
		{
			if (writer != null)
			{
				writer.flush();
				writer.close();
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
	} // saveCsv
	
	
	
	public void saveTextTable(String fn)
	{
		boolean abortFlag = DataGrid.abortFlag;
		BufferedWriter writer = null;
		
		try
		{
			writer = new BufferedWriter(new FileWriter(fn));
			
			// Column width is the longest column name, at least 11, plus 2 spaces; names of
			// lengths 5 and 14 give a width of 16 for every column. Cell lengths are not
			// considered.
			int gutter = 11;
			for (int c=0; c<this.getColumnCount() && !abortFlag; c++)
			{
				gutter = Math.max(gutter, this.getColumnName(c).length());
			}
			
			gutter = gutter + 2;
			
			StringBuilder headers  = new StringBuilder();
			for (int c=0; c<this.getColumnCount() && !abortFlag; c++)
			{
				// Padding targets the absolute position gutter*(c+1) rather than a per-field
				// width, so text longer than the gutter pushes the next field right. With gutter
				// 16 and a 20-character first cell, the second cell starts at 20.
				final int limit = gutter*(c+1);
				headers.append(this.getColumnName(c));
				while (headers.length() < limit && !abortFlag)
				{
					headers.append(" ");
				}
			}
			
			writer.write(headers.toString());
			writer.newLine();
			
			for (int r=0; r<this.getRowCount() && !abortFlag; r++)
			{
				StringBuilder row  = new StringBuilder();
				for (int c=0; c<this.getColumnCount() && !abortFlag; c++)
				{
					final int limit = gutter*(c+1);
					row.append(this.getText(r, c));
					while (row.length() < limit && !abortFlag)
					{
						row.append(" ");
					}
				}
				
				writer.write(row.toString());
				writer.newLine();
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
				
		try
		{
			if (writer != null)
			{
				writer.flush();
				writer.close();
			}
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
		}
	} // saveTextTable
	
	
	
	//*********************************************
	//************* ABSTRACT METHODS **************
	//*********************************************
	
	public abstract void removeRow(int r) throws Exception;
	public abstract void removeColumn(int c) throws Exception;
	public abstract int addRow() throws Exception;		
	
	
	public abstract void setReadOnly(boolean ro) throws Exception;
	
	public abstract void setBool(int r, int c, boolean value) throws Exception;
	public abstract boolean getBoolean(int r, int c) throws Exception;
	
	public abstract void setInt(int r, int c, int value) throws Exception;
	public abstract int getInt(int r, int c) throws Exception;
	
  public abstract void setFloat(int r, int c, float value) throws Exception;
  public abstract float getFloat(int r, int c) throws Exception;

	
	public abstract void setDouble(int r, int c, double value) throws Exception;		
	public abstract double getDouble(int r, int c) throws Exception;
	
	
	/**
	 * The text accessors are what saveXml, loadXml, the CSV and text writers and isNumericCell use
	 * for every column type.
	 */
	public abstract void setText(int r, int c, String text) throws Exception;
  public abstract String getText(int r, int c) throws Exception;
	public abstract String formatValue(int r, int c, int decimals) throws Exception;
	
	public abstract void renameColumn(String oldName, String newName) throws Exception;
	public abstract int getColumnCount();
	public abstract boolean hasColumn(String attName) throws Exception;
	public abstract int addColumn(String attName, ColumnType attType) throws Exception;
	public abstract ArrayList<String> getColumnNames() throws Exception;
	public abstract String getColumnName(int col) throws Exception;
	public abstract ColumnType getColumnType(int col) throws Exception;		
	public abstract int getColumnIndex(String name) throws Exception;

	
  public abstract void setRowDouble(int r, double d) throws Exception;		
	public abstract void reset() throws Exception;		
  public abstract void addColumnData(String columnTitle, DataColumn d) throws Exception;
	public abstract void setRowCount(int rows) throws Exception;	
	public abstract int getRowCount();






	/**
	 * Results of findNearest; -9999 remains until a search succeeds.
	 */
	public int nearestIndex = -9999;
	public int nearestValue = -9999;
	public boolean changed = false;
	
	/**
	 * Results of locateNearest, reset to -9999 at the start of each call.
	 */
	public int bestIndex = -9999;
	public int bestValue = -9999;


	
	/**
	 * Shared by all grids. Each method copies it at entry, so it must be set before a call to cut
	 * that call's loops short.
	 */
	public static boolean abortFlag = false;
	
	
	/**
	 * Scans every row for the smallest squared planar distance between (longitude, latitude) and
	 * the TEXT[15]/TEXT[16] columns. It stores that row in nearestIndex, and that row's int from
	 * the column named by the grid name plus TEXT[18] in nearestValue. changed reports whether the
	 * winning row differs from the previous call's.
	 */
	public boolean findNearest(double longitude, double latitude) throws Exception
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		try
		{
			String targetG = this.getName() + TEXT[18];
			

			if (!this.hasColumn(TEXT[15])) throw new Exception(TEXT[17]);
			
			if (!this.hasColumn(TEXT[16])) throw new Exception(TEXT[13]);
			

			if (!this.hasColumn(targetG)) throw new Exception(TEXT[14]);
			
			// An empty grid returns false and leaves nearestIndex, nearestValue and changed as
			// they were.
			if (this.getRowCount() < 1)
			{
				return false;
			}
			
			double minDist = 1e40;
			int bestIt = -9999;
			int xIt = 0;
			int yIt = 0;
			int gIt = 0;
			
			
			xIt = this.getColumnIndex(TEXT[15]);
			yIt = this.getColumnIndex(TEXT[16]);
			gIt = this.getColumnIndex(targetG);
			
			for (int i=0; i<this.getRowCount() && !abortFlag; i++)
			{
				double x = getDouble(i, xIt);				
				double y = getDouble(i, yIt);
				
				double xd = (longitude - x);
				double yd = (latitude - y);
				
				// Squared distance keeps the same order as true distance, so no square root is
				// taken; the strict < keeps the earliest row on ties.
				double dist = xd*xd + yd*yd;
				
				
				if (dist < minDist)
				{
					minDist = dist;
					bestIt = i;
				}
			}
			
			
			this.changed = (bestIt != this.nearestIndex);
			this.nearestIndex = bestIt;
			this.nearestValue = this.getInt(this.nearestIndex, gIt);
			
			return true;
		}
		catch (Exception er)
		{
			ErrorLog.log(er);
			throw er;
		}
	}
	


  /**
   * Same search as findNearest, but results go to bestIndex and bestValue, which are reset first,
   * and changed is not touched.
   */
  public boolean locateNearest(double longitude, double latitude) throws Exception
  {
    boolean abortFlag = DataGrid.abortFlag;
    
    try
    {
      this.bestIndex = -9999;
      this.bestValue = -9999;

      String targetG = this.getName() + TEXT[18];
      

      if (!this.hasColumn(TEXT[15])) throw new Exception(TEXT[17]);
      
      if (!this.hasColumn(TEXT[16])) throw new Exception(TEXT[13]);
      

      if (!this.hasColumn(targetG)) throw new Exception(TEXT[14]);
      
      if (this.getRowCount() < 1)
      {
        return false;
      }
      
      double minDist = 1e40;
      int xIt = 0;
      int yIt = 0;
      int gIt = 0;
      
      
      xIt = this.getColumnIndex(TEXT[15]);
      yIt = this.getColumnIndex(TEXT[16]);
      gIt = this.getColumnIndex(targetG);
      
      for (int i=0; i<this.getRowCount() && !abortFlag; i++)
      {
        double x = getDouble(i, xIt);       
        double y = getDouble(i, yIt);
        
        double xd = (longitude - x);
        double yd = (latitude - y);
        
        double dist = xd*xd + yd*yd;
        
        
        if (dist < minDist)
        {
          minDist = dist;
          this.bestIndex = i;
        }
      }
      
      
      this.bestValue = this.getInt(this.bestIndex, gIt);
      
      return true;
    }
    catch (Exception er)
    {
      ErrorLog.log(er);
      throw er;
    }
  } // locateNearest
  
  

  /**
   * Adds each column of newTable through addColumn and keeps the returned indices in cIt, so
   * values reach the matching column even when positions differ. It then appends one row per
   * source row. Returns the row count before appending, which is the first appended row's index;
   * on failure it logs and returns the current count.
   */
  public int appendTable(DataGrid newTable)
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		try
		{
			int appenedToRow = this.getRowCount();		

			int[] cIt = new int[newTable.getColumnCount()];
			for (int i=0; i<newTable.getColumnCount() && !abortFlag; i++)
			{
				String attName = newTable.getColumnName(i);
				ColumnType att = newTable.getColumnType(i);
				int targetIndex = this.addColumn(attName, att);
				cIt[i] = targetIndex;
			}
									
			for (int i=0; i<newTable.getRowCount() && !abortFlag; i++)
			{
				int target = this.addRow();
																
				for (int c=0; c<newTable.getColumnCount() && !abortFlag; c++)
				{
					int target_column = cIt[c];
				  // The types are tested with separate ifs; Short is copied through the int
				  // accessors, and a type matching none is skipped.
				  ColumnType att = newTable.getColumnType(c);
				  	

					if (att == ColumnType.Bool)
					{
						this.setBool(target, target_column, newTable.getBoolean(i, c));
					}						

				
					if (att == ColumnType.Double)
					{
						this.setDouble(target, target_column, newTable.getDouble(i, c));
					}						


				
					if (att == ColumnType.Float)
					{
						this.setFloat(target, target_column, newTable.getFloat(i, c));
					}						
					
					
				
					if (att == ColumnType.Int)
					{
						this.setInt(target, target_column, newTable.getInt(i, c));
					}
					
				
					if (att == ColumnType.Short)
					{
						this.setInt(target, target_column, newTable.getInt(i, c));
					}
					
				
					if (att == ColumnType.Text)
					{
						this.setText(target, target_column, newTable.getText(i, c));
					}

				} // next column
			} // next row
			
			return appenedToRow;

		}
		catch (Exception er)
		{
			ErrorLog.log(er);
			return this.getRowCount();
		}
	} // appendTable
	
	
	/**
	 * Compares every row's getInt against row 0, so values are compared as ints. An empty grid
	 * counts as constant.
	 */
	public boolean isConstantColumn(String col_name) throws Exception
	{
		boolean abortFlag = DataGrid.abortFlag;
		
		try
		{
			if (this.getRowCount() < 1) return true;
			
			int j = getColumnIndex(col_name);
			
			int first_value = this.getInt(0, j);
			
			for (int i = 1; i<this.getRowCount() && !abortFlag; i++)
			{
				if (first_value != this.getInt(i, j)) return false;
			}
			
			return true;
		}
		catch (Exception er)
		{
      ErrorLog.log(er);
      throw er;
		}
	} // isConstantColumn
	
}
