import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class GridCells implements Drawable {    
	protected ArrayList<ChannelData> cells = new ArrayList<ChannelData>() ;
	
	protected String filePath ;

	public double cursorX ;
	public double cursorY ;
	public int pixelX ;
	public int pixelY ;
	
	protected double cellSize ;	
	protected double radius ; 
	protected double radiusSquared ;
	public boolean modified = false ;

	private static final String[] strings ;

	// string table, decoded once when the class is loaded
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" } ;
		
		strings = new String[encoded.length] ;
		
		for(int n = 0 ; n < encoded.length ; n++)
			strings[n] = decode(encoded[n]) ;
	}

	private static String decode(String s)
	{
		char[] chars = s.toCharArray() ;
		
		for(int k = 0 ; k < chars.length ; k++)
		{
			int mask ;
			switch(k % 5)
			{
				case 0 : mask = 59 ; break ;
				case 1 : mask = 97 ; break ;
				case 2 : mask = 48 ; break ;
				case 3 : mask = 82 ; break ;
				default : mask = 78 ; break ;
			}
			chars[k] = (char) (chars[k] ^ mask) ;
		}
		
		return new String(chars).intern() ;
	}


///////////////////////////////////////////////////////////////
	public GridCells(String path)
	{
		try
		{
			filePath = path ;
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}

//////////////////////////////////////////////////////////////////////
	public void dispose()
	{
		try
		{
			for(ChannelData cell : cells) 
				cell.flattenTable() ;
			
			System.gc() ;
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
	
	
///////////////////////////////////////////////////////////////////////////////////////
	public void save()
	{
		try (RandomAccessFile out = new RandomAccessFile(filePath, strings[1]))
		{
			
			// prune cells with less than one point
			
			for(int c = cells.size() - 1 ; c >= 0 ; c--) {
				ChannelData cell = cells.get(c) ;
					if(cell.pointCount < 1) cells.remove(c) ;
			}

			// write header
					
			int magicNumber = 34553 ;
			int version = 1000 ;

			out.writeInt(magicNumber) ;
			out.writeInt(version) ;
			
			// write cell data
			
			switch(version) 
			{
				case 1000 :
					out.writeInt(cellCount()) ;
					
					for(ChannelData cell : cells) 
						cell.writeTo(out) ;
			}		
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
	
//////////////////////////////////////////////////////////////////////////////////
	public void load()
	{
		try
		{
		
			clear() ;
			
			if(FileUtils.exists(filePath) == false) return ;
			
			try (RandomAccessFile in = new RandomAccessFile(filePath, strings[1]))
			{
					
				// read header
					
				int magicNumber = in.readInt() ;
								
				if(magicNumber != 34553) throw new Exception(strings[0]) ;


				int version = in.readInt() ;
			
			
				switch(version) 
				{
					case 1000 :
						int numCells = in.readInt() ;
						for(int c = 0 ; c < numCells ; c++)
							cells.add(new ChannelData(this, in)) ;
						break ;
				}
		
			}
	
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}

///////////////////////////////////////////////////////////////////////////////////////
	public boolean hasCells()
	{
		return cells.size() > 0 ;
	}
	
/////////////////////////////////////////////////////////////////////////////////////////
	public int cellCount() { return cells.size() ; }

////////////////////////////////////////////////////////////////////////////
	public void	clearAndSave()
	{
		try
		{
			clear() ;
			save() ;
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
	
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void	clear()
	{
		try
		{
			System.out.println(strings[9]) ;
			
			cells.clear() ;
			
			System.gc() ;
			System.gc() ;
			System.gc() ;
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean highlightNearest(TraceSet rec, int x, int y)
	{
		try
		{
			rec.reset(false) ;
	
			int bestD = 1000000 ;
			ChannelData bestCell = null ; 
			
			for(ChannelData cell : cells)
			{
				if(cell.pointCount > 0)
				{
					int d = Math.abs(x - cell.pixelX) + Math.abs(y - cell.pixelY) ;
					
					if(d < bestD)
					{
						bestD = d ;
						bestCell = cell ;
					}
				}
			}
			
			if(bestCell == null) return false ;
			
			cursorX = bestCell.originX ;
			cursorY = bestCell.originY ;
			pixelX = bestCell.pixelX ;
			pixelY = bestCell.pixelY ;
	
			int iColID = rec.getHeader().addColumn(strings[6], strings[5], ColumnType.Int) ;
			int iColSegment = rec.getHeader().addColumn(strings[6], strings[7], ColumnType.Int) ;
			int iColWeight = rec.getHeader().addColumn(strings[6], strings[4], ColumnType.Float) ;
			int iColValue = rec.getHeader().addColumn(strings[6], strings[8], ColumnType.Float) ;
		
			for(int s = 0 ; s < bestCell.pointCount ; s++)
			{
				TraceEntry row = rec.addRow() ;
				
				row.getValues().setDouble(iColID, bestCell.ids[s]) ;
				row.getValues().setDouble(iColSegment, bestCell.groups[s]) ;
				row.getValues().setDouble(iColWeight, bestCell.weights[s]) ;
				row.getValues().setDouble(iColValue, bestCell.scores[s]) ;
			}		
			
			AppContext.getInstance().showRecord(rec, true, true) ;

			return true ;
		}
		catch(Exception ex) { ErrorLog.log(ex); }
		
		return false;
	}
	
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void initGrid(double cellSize_, double radius_)
	{
		try
		{
			radius = radius_ ;
			radiusSquared = radius * radius ;
			cellSize = cellSize_ ;  
	
			cells.clear() ;
			
			ValueRange xBounds = new ValueRange() ;
			ValueRange yBounds = new ValueRange() ;
	
			AppContext.getInstance().getFirstTable().extendRange(strings[3], xBounds) ;
			AppContext.getInstance().getFirstTable().extendRange(strings[2], yBounds) ;
			
			AppContext.getInstance().getSecondTable().extendRange(strings[3], xBounds) ;
			AppContext.getInstance().getSecondTable().extendRange(strings[2], yBounds) ;
			
			for(double x = xBounds.getMin() + .5 * cellSize ; x < xBounds.getMax() ; x+= cellSize)
			for(double y = yBounds.getMin() + .5 * cellSize ; y < yBounds.getMax() ; y+= cellSize)
			{
				ChannelData cell = new ChannelData(this, x, y) ;
				cells.add(cell) ;
			}
				
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
	public void applyInfluence(double parentX, double parentY, int channel, int value, float weight, float score) 
	{
		try
		{
			for(ChannelData cell : cells)
			{
				double dx = parentX - cell.originX ;
				double dy = parentY - cell.originY ;
				double dd = dx * dx + dy * dy ;
				
				if(dd < radiusSquared)
				{
					int r = cell.table.addRow() ;
					
					cell.table.setInt(r, cell.indexColumn, channel) ;
					cell.table.setInt(r, cell.keyColumn, value) ;
					cell.table.setFloat(r, cell.weightColumn, weight) ;
					cell.table.setFloat(r, cell.valueColumn, score) ;
				}
			}
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
   
////////////// IMPLEMENTING DRAWABLE ///////////////////////////////////////////////////////////////////////////////////////////   
    
// ignore these 
	@Override
	public void onItemChanged(ValueRange ev, int mode) { }
	@Override
    public boolean isFilled(int layer) { return false ; }
	@Override
	public int getPriority(int layer) { return  0 ; }
	
 //

	@Override
	public void paint(PaintContext pc, int layer) {
		
		try
		{
			if(pc.pass != 0) return ;
			
			ChartPanel chart = pc.chart ;
	       	Graphics2D g2d = pc.graphics ;
	       	
			double xs = chart.getScaleX() ;
			double xo = chart.getOffsetX() ;
			double ys = chart.getScaleY() ;
			double yo = chart.getOffsetY() ;
	       	
			int s = 13 ;
			int halfSize = (int) (.5 * s) ;
		
			g2d.setColor(Color.magenta) ;
			
			for(ChannelData cell : cells) 
			{
				if(cell.pointCount > 0)
				{
					cell.pixelX = (int)(cell.originX * xs + xo) ;
					cell.pixelY = (int)(cell.originY * ys + yo) ;	
					g2d.drawOval(cell.pixelX - halfSize, cell.pixelY - halfSize, s, s) ;
				}
			}
		}
		catch(Exception ex) { ErrorLog.log(ex); }
    }
 //
  
	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int i)
	{
		try
		{
			for(ChannelData cell : cells)
			{
					if(cell.pointCount > 0)
					{ 
						xRange.include(cell.originX) ;
						yRange.include(cell.originY) ;
					}
			}
		}
		catch(Exception ex) { ErrorLog.log(ex); }
	}
 //
 
}
