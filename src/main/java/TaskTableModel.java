/*
 * Presents stored job records as a ten-column Swing table whose rows are the keys returned by
 * FileIndexManager, with each cell loading its record by key when asked, so no record data is kept
 * here. refresh replaces the key list and fires a full data-changed event; the constructor hands
 * this model to the index manager and refreshes once, and each taskChanged call refreshes again.
 * Headings and the text fragments in status and time cells come from the labels array filled in
 * the static block. Most methods log exceptions through ErrorLog and return an empty string or do
 * nothing instead of throwing.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements TaskChangeListener
{
//---------------------------columns----------------------------------------------------
	static final int title=0;
	static final int state=1;
	static final int status=2;
	static final int progress=3;
	static final int created=4;
	static final int started=5;
	static final int completed=6;
	static final int elapsedTime=7;
	static final int remainingTime=8;
	static final int data=9;
	static final int columnCount=10;


	/**
	 * Row i shows the record under the key at index i; refresh replaces the whole list, so row
	 * numbers taken before a refresh may point at other records afterwards.
	 */
	ArrayList<String> taskKeys=new ArrayList<String>();

 // column captions and text fragments, decoded once when the class loads
 private static final String[] labels;

 static
 {
 	String[] encoded=new String[]{
 		"","","","","",
 		"","","","","","","","","",
 		""
 		};
 	labels=new String[encoded.length];
 	for(int i=0;i<encoded.length;i++)
 		labels[i]=decode(encoded[i]);
 }

 /**
  * XORs each character with a key chosen by its position modulo 5, so applying it twice gives back
  * the input; the result is interned.
  */
 private static String decode(String s)
 {
 	char[] chars=s.toCharArray();
 	for(int i=0;i<chars.length;i++)
 	{
 		int key;
 		switch(i%5)
 		{
 			case 0:
 				key=122;
 				break;
 			case 1:
 				key=7;
 				break;
 			case 2:
 				key=91;
 				break;
 			case 3:
 				key=37;
 				break;
 			default:
 				key=122;
 				break;
 		}
 		chars[i]=(char)(chars[i]^key);
 	}
 	return new String(chars).intern();
 }

	public TaskTableModel()
	{
		try
		{
			
			// If this or the first load throws, the error is logged and the table keeps its
			// initial empty key list, showing no rows.
			FileIndexManager.getInstance().addNamedRecord("",this);
			
			refresh();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void refresh()
	{
		try
		{
				taskKeys=FileIndexManager.getInstance().listAllRecords();
			
			fireTableDataChanged();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public int getRowCount()
	{
		return taskKeys.size();

	}
	public int getColumnCount()
	{
		return columnCount;

	}
	/**
	 * Heading order differs from label order, for example column 0 uses labels[3]; numbers outside
	 * 0 to 9 get an empty heading.
	 */
	public String getColumnName(int column)
	{
		if(column==title)
			return labels[3];
		else if(column==state)
			return labels[5];
		else if(column==status)
			return labels[4];
		else if(column==progress)
			return labels[9];
		else if(column==created)
			return labels[2];
		else if(column==started)
			return labels[6];
		else if(column==completed)
			return labels[1];
		else if(column==elapsedTime)
			return labels[7];
			
		else if(column==remainingTime)
			return labels[0];
		else if(column==data)
		return labels[8];
		return "";
	}
public Class<?>  getColumnClass(int column)
{
	if(column==title)
		return String.class;
	else if(column==state)
		return String.class;
	else if(column==status)
		return String.class;
	else if(column==created)
		return String.class;
	else if(column==progress)
		return int.class;
	else if(column==started)
		return String.class;
	else if(column==completed)
		return String.class;
	
	else if(column==elapsedTime)
		return String.class;
		
	else if(column==remainingTime)
		return String.class;
		else if(column==data)
			return JobRecord.class;	
	
	return String.class;
}
/**
 * Only the record column lets an editor open, and setValueAt discards any value it hands back.
 */
public boolean isCellEditable(int row, int column)
{
	if(column==data)
		return true;

	return false;
}
public Object getValueAt(int row,int column)
{
	try
	{
		// Every call reloads the record; a row past the end of taskKeys throws, and the catch
		// turns that into an empty cell.
		String key=taskKeys.get(row);
		JobRecord r= FileIndexManager.getInstance().loadFileRecord(key);
		if(column==title)
			return r==null?"":r.getTitle();
		else if(column==state)
			return r==null?"":r.getState().toString();
		else if(column==status)
		
		{
			
			if(r==null)
				return 0;
			
			if(r.getState()==JobState.Working)
				return r.getStatusText();
			else if(r.getState()==JobState.FinishedFailure)
			{
				Exception e= r.getError();
				
				if(e!=null)
				{
					return labels[10]+e.getMessage();
				}
				
			}
			
				
			return "";
		}
		else if(column==created)
		{
			if(r==null)
				return "";
			 Date d= r.getCreatedTime();
			 // A time of zero milliseconds shows as a blank cell rather than as that date.
			 if(d.getTime()==0)
				 return "";
			 
			return d.toString();
		}
		else if(column==progress)
		{
		
			if(r==null)
				return "";
			else
				return (int)r.getProgress();
		}
		else if(column==completed)
		{
			if(r==null)
				return "";
			 Date d= r.getEndTime();
			 if(d.getTime()==0)
				 return "";
			 
			return d.toString();
		}
		else if(column==started)
		{
			
			if(r==null)
				return "";
			 Date d= r.getStartTime();
			 if(d.getTime()==0)
				 return "";
			 
			return d.toString();
		}
		else if(column==elapsedTime)
		{
			// Running jobs are measured up to the last modification time and finished ones up to
			// the end time; a null record throws here and yields an empty cell.
			if(r.getState()==JobState.Working)
			{
				return formatElapsed(r.getStartTime(),r.getModifiedTime());
			}
			else if(r.getState()==JobState.FinishedFailure || r.getState()==JobState.FinishedHalted ||
					r.getState()==JobState.FinishedSuccess)
			{
				return formatElapsed(r.getStartTime(),r.getEndTime());
			}
			else
			return "";
		}
		else if(column==remainingTime)
		{
			if(r.getState()==JobState.Working)
				return formatRemaining(r.getStartTime(),r.getModifiedTime(),r.getProgress());
			else
			return "";
		}
		else if(column==data)
		{
			return r;
		}
		else
		return "";
	}
	catch(Exception e)
	{
		ErrorLog.log(e);
		return "";
	}
}
/**
 * All keys are gathered before deleting because the refresh afterwards renumbers the rows; a null
 * array does nothing.
 */
public void removeRows(int[] rows)
{
	try
	{
		ArrayList<String> paths=new ArrayList<String>();
		if(rows==null)
			return;

		for(int i=0;i<rows.length;i++)
		{
			paths.add(taskKeys.get(rows[i]));

		}

		FileIndexManager.getInstance().deletePaths(paths);

		refresh();
	}
	catch(Exception e)
	{
		ErrorLog.log(e);
	}
}
@Override
public void setValueAt(Object value, int row, int column)
{
	
}


/**
 * Any change reloads every key, whichever record the arguments name.
 */
@Override
public void taskChanged(String name, JobRecord oldRecord, JobRecord newRecord)
{
	try
	{
		refresh();
	}
	catch(Exception e)
	{
		ErrorLog.log(e);
	}
}
String formatRemaining(Date start,Date now,double percentComplete)
{
	String s="";
	try
	{
		final long hour=60L*60L;
		if(start==null)
			return "";
		if(now==null)
			return "";
		if(percentComplete<=0)
			return "";
		long delta=(now.getTime()-start.getTime())/1000;
		
		double remainingPercent=100-percentComplete;//remaining
		
		if(remainingPercent<=0)
			return labels[14];
		
		// Scales seconds per percent by what is left: 120 s elapsed at 40% gives 120 / 40 * 60 =
		// 180 s remaining.
		long remaining=(long)((delta/percentComplete)*remainingPercent);
		
		long h=remaining/hour;
		long f=remaining-(h*hour);
		
		long m=f/60L;
		
		long sec=f-(m*60L);
		
		// Fragments 12, 13 and 11 come before the hour, minute and second numbers.
		s=labels[12]+Long.toString(h)+labels[13]+Long.toString(m)+labels[11]+Long.toString(sec);
		
	}
	catch(Exception e){ErrorLog.log(e);}
	return s;
}

String formatElapsed(Date start,Date now)
{
	String s="";
	try
	{
		final long hour=60L*60L;
		if(start==null)
			return "";
		if(now==null)
			return "";
		long delta=(now.getTime()-start.getTime())/1000;
		// Splits whole seconds into parts, for example 3725 s gives 1 hour, 2 minutes and 5
		// seconds.
		long h=delta/hour;
		long f=delta-(h*hour);
		
		long m=f/60;
		
		long sec=f-(m*60);
		
		s=labels[12]+Long.toString(h)+labels[13]+Long.toString(m)+labels[11]+Long.toString(sec);
		
	}
	catch(Exception e){ErrorLog.log(e);}
	return s;
}

}
