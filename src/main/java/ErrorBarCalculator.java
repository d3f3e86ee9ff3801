/**
 * For each row of a data table, derives an upper and a lower error value from two CR columns, a
 * standard deviation column and an extra column. It writes them into two newly added double
 * columns and registers both columns. recalculateAll applies this to the first table and then the
 * second.
 */
public class ErrorBarCalculator {

	private static final String[] strings = { decode(""), decode("") };
	
	// strings are stored XOR-encoded
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 17; break;
			case 1: key = 25; break;
			case 2: key = 48; break;
			case 3: key = 76; break;
			default: key = 50; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
	
	static public void recalculateAll()
	{
		try {
			computeErrorBars(AppContext.getInstance().getFirstTable());
			// Both calls share one try, so a failure on the first table skips the second.
			computeErrorBars(AppContext.getInstance().getSecondTable());
		}
		catch (Exception e) {ErrorLog.log(e);}
	}
	
	
	static public void computeErrorBars(DataTable table)
	{
		try {
			
			int crExt = table.getColumnIndex(Defaults.getExtraColumn(1));
			int crLeft = table.getColumnIndex(Defaults.getCrColumn(0));
			int crRight = table.getColumnIndex(Defaults.getCrColumn(1));
			int tsStd = table.getColumnIndex(Defaults.getStdColumn(1));
			int upperErrorColumn = table.addColumn(strings[0], ColumnType.Double);
			int lowerErrorColumn = table.addColumn(strings[1], ColumnType.Double);

			
			
			for(int i = 0;i < table.getRowCount();i++)
			{
				

				double  crScaledLeft =  table.getDouble(i, crLeft);
				double  crScaledRight = table.getDouble(i, crRight);
				// The left value is clamped between 10% and 99% of the right one; with right 10, a
				// left of 0.5 becomes 1 and a left of 12 becomes 9.9.
				double  crScaledLeftAdj =  Math.min(crScaledRight*0.99, Math.max(crScaledRight*0.1, crScaledLeft));

				double st = table.getDouble(i, tsStd);
				double ts = table.getDouble(i, crExt);

				// Flooring st at 1 keeps 0.001*st at or above 0.001, so with ts zero, tPlus equals
				// 0.001*st.
				st = Math.max(1, st);
				
				// With right 10, clamped left 6 and st 1000, the root is 8 and B is 7.5. With ts
				// zero, both results become 75/12.5 = 6, the clamped left value.
				double  B = 0.001*st*(crScaledRight*crScaledLeftAdj) / 
						Math.sqrt(crScaledRight*crScaledRight - crScaledLeftAdj*crScaledLeftAdj);
				
	  			double tPlus = Math.max(0.001, 0.001*(st + ts));
	  			double tMinus =  Math.max(0.001, 0.001*(st - ts));

	  			double resPlus =  B*crScaledRight/Math.sqrt(B*B + tPlus*tPlus*crScaledRight*crScaledRight);
	  			double resMinus = B*crScaledRight/Math.sqrt(B*B + tMinus*tMinus*crScaledRight*crScaledRight);
	  			
	  			// ts raises one t and lowers the other, so the ordering decides which result is
	  			// upper.
	  			double upperError = Math.max(resPlus, resMinus);
	  			double lowerError = Math.min(resPlus, resMinus);
	  			
				table.setDouble(i, upperErrorColumn, upperError);
				table.setDouble(i, lowerErrorColumn, lowerError);
			}

			// Registration comes after every row is filled.
			AppContext.getInstance().getColumnRegistry().register(table, strings[0]);
			AppContext.getInstance().getColumnRegistry().register(table, strings[1]);
			
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
		
	}
	
	
}
