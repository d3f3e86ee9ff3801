/*
 * Manages map tiles stored as files in one directory, each a PageStore at integer grid coordinates
 * whose start point is those coordinates times cellSize. loadTiles sorts the records of a MapView
 * into tiles by rounding their lon/lat, keeps records close enough to the tile start and within
 * the altitude range, and buffers them as CacheRecords. collectGarbage flushes the buffered
 * records to the tile files when forced or once 20000 have built up. reload rebuilds the tile list
 * from the directory. The select methods open a tile from its file, apply it to the view, and
 * track index so next and previous can cycle through the tiles.
 */
import java.io.File;
import java.util.ArrayList;

public class TileSet {

	protected String path;
	
	protected double cellSize;
	protected double maxDistance;
	
	public double minAltitude=0.0d;
	public double maxAltitude=20000.0d;

	/**
	 * scale and divisions are passed to every CacheRecord; scale is recomputed from the first
	 * non-empty mesh that loadTiles sees.
	 */
	protected int scale=10;
	protected int divisions=10;
	protected int maxCount=200;
	/**
	 * Stays true until loadTiles meets a non-empty mesh; resetCells sets it back to true.
	 */
	protected boolean first=true;
	
	protected ArrayList<PageStore> tiles = new ArrayList<PageStore>();
	
	public PageStore selected=null;
	public double selectedX;
	public double selectedY;
	/**
	 * Position in tiles of the last selected tile, from which selectNext and selectPrevious step.
	 */
	public int index=0;
	
	
	public TileSet(String path) {
	  try {
		this.path = path;
		reload();
	  }
	  catch (Exception e) {
		ErrorLog.log(e);
	  }
	}
	
	public int tileCount() {
	  try {
		return tiles.size();
	  }
	  catch (Exception e) { 
		  ErrorLog.log(e);
		  return 0;
	  }
	}
	
	public double tileX(int ix) {
	  try {
		return tiles.get(ix).startX;
	  }
	  catch (Exception e) { 
		  ErrorLog.log(e);
		  return 0.0d;
	  }
	}
	
	public double tileY(int ix) {
	  try {
		return tiles.get(ix).startY;
	  }
	  catch (Exception e) { 
		  ErrorLog.log(e);
		  return 0.0d;
	  }
	}	
	
	public boolean hasTiles() {
		return (tiles.size() >= 1);
	}
	
	public boolean selectNearest(double x, double y, MapView view) {
	  try {
		  view.setEnabled(false);
		  
		 selected = null;
		  
		 if (tiles.size() < 1) return false;
		  
		 // Squared distances are compared, which picks the same tile as true distances without
		 // needing sqrt; with strict < a tie keeps the earlier tile. Example: tiles at (0,0) and
		 // (10,0) with point (4,0) give 16 and 36, so index 0 is chosen.
		 double min=1.0E40;
		 PageStore found=null;
		 index=0;
		 for (int ix=0; ix<tiles.size(); ix++) {
			PageStore c = tiles.get(ix);
			 
			double dx = c.startX-x;
			double dy = c.startY-y;
			double d = dx*dx+dy*dy;
			
			if (d < min) {
				min = d;
				found = c;
				index=ix;
			}
			 
		 } 
		 
		  
		 // The selection is a new PageStore opened from the tile's file path, not the list entry
		 // itself.
		 String path = formatTilePath(found.tileX, found.tileY);
		 
		 selected = new PageStore(this, path, true);
		 selected.applyTo(view);
		 
		 this.selectedX = selected.startX; 
		 this.selectedY = selected.startY;
		 
		 return true; 	  
	  }
	  catch (Exception e) {
		  	ErrorLog.log(e);
			selected = null;
			return false;
	  }
	}
	
	public void selectNext(MapView view) {
	  try {	  
		view.setEnabled(false);
		selected = null;
		
		if (tiles.size() < 1) return;
		  
		index++;
		// Wraps around: with 3 tiles, index 2 becomes 0.
		if (index >= tiles.size()) index=0;
		
		PageStore c = tiles.get(index);
		 
		String path = formatTilePath(c.tileX, c.tileY);
		 
		selected = new PageStore(this, path, true);
		selected.applyTo(view);
		 
	    this.selectedX = selected.startX; 
		this.selectedY = selected.startY;
	  }
	  catch (Exception e) {
		  	ErrorLog.log(e);
			selected = null;
	  }
	}	

	public void selectPrevious(MapView view) {
	  try {
		view.setEnabled(false);
		selected = null;

		if (tiles.size() < 1) return;
		  
		index--;
		// Wraps backwards: from index 0 with 3 tiles it becomes 2.
		if (index < 0) index = tiles.size()-1;
		
		PageStore c = tiles.get(index);
		 
		String path = formatTilePath(c.tileX, c.tileY);
		 
		selected = new PageStore(this, path, true);
		selected.applyTo(view);
		 
		this.selectedX = selected.startX; 
	    this.selectedY = selected.startY;
	  }
	  catch (Exception e) {
		  	ErrorLog.log(e);
			selected = null;
	  }
	}
	
	public void reload() {
	  try {		
		tiles.clear();
			
		File[] files = new File(path).listFiles();
		for (int ix=0; ix<files.length; ix++) { 
			String p = files[ix].getAbsolutePath();
			
			// Only regular files with the tile suffix are read; a file that fails to load is
			// deleted from disk rather than kept.
			if (files[ix].isFile() && p.endsWith(lookupStrings[1])) {
				PageStore tile = new PageStore(this, p, false);
				if (tile.loaded)
					tiles.add(tile);
				else
					files[ix].delete();
			}
		}  
	}
	catch (Exception e) {
	  ErrorLog.log(e);
	}}

	
	protected String formatTilePath(int tx, int ty) {
	  try {	
		return String.format(lookupStrings[0], path, tx, ty);
	  }
	  catch (Exception e) { 
		  ErrorLog.log(e);
		  return null;
	  }
	}
	
	public void resetCells(double cellSize, double maxDistance) {
	  try {	
			tiles.clear();
			selected = null;
			first=true;
			
			// Every regular file in the directory is deleted, so on-disk tiles are cleared along
			// with the in-memory list.
			File[] files = new File(path).listFiles();
			for (int ix=0; files != null && ix<files.length; ix++) {
			  if (files[ix].isFile())
				files[ix].delete();
			} 
			
			this.cellSize = cellSize;
			this.maxDistance = maxDistance;
		}
		catch (Exception e) {
				ErrorLog.log(e);
		}
	}
	
	protected PageStore getOrCreateTile(double x, double y) throws Exception {
	  try {	
			
		// Rounds to the nearest cell: with cellSize 10, x=14.9 gives floor(1.99)=1, x=15 gives 2,
		// and x=-5.1 gives floor(-0.01)=-1.
		int tx = (int)Math.floor(0.5+x/cellSize);
		int ty = (int)Math.floor(0.5+y/cellSize);

		for (PageStore t : tiles)
		  try {	
			if (t.tileX == tx && t.tileY == ty)
				return t;
		  }
		  finally {}

		PageStore t = new PageStore(this);
		t.tileX = tx;
		t.tileY = ty;
		
		// The start point is the value the coordinates were rounded to, so distance from it is
		// distance from the cell centre.
		t.startX = t.tileX*cellSize;
		t.startY = t.tileY*cellSize;
		tiles.add(t);
		
		return t;
	  }  
	  catch (Exception e) {
			ErrorLog.log(e);
			throw e; 
	  }
	  
	}

	public void refresh() throws Exception {
	  try {	
			selected = null;
			
			// A forced flush writes out buffered records before the headers are written and the
			// list is rebuilt from disk.
			collectGarbage(true);
			
			for (PageStore tile : this.tiles) 
				tile.writeHeader();
			
			reload();
	  }
	  catch (Exception e) {
			ErrorLog.log(e);		
			throw e;
	  }
	}	
	
	
	
	private static final String[] lookupStrings=
	new String[] {"", "", "", "", "", "", "", "", "", "", ""};
	
	public void loadTiles(MapView view) throws Exception {
	  try {	
			
		MapViewUtils.requireempty(view);
			
		int xAttr = view.getAttributeTable().indexOfAttribute(lookupStrings[4], lookupStrings[2]);
		int yAttr = view.getAttributeTable().indexOfAttribute(lookupStrings[7], lookupStrings[9]);
		int altAttr = view.getAttributeTable().indexOfAttribute(lookupStrings[10], lookupStrings[8]);
		int lonAttr = view.getAttributeTable().indexOfAttribute(lookupStrings[10], lookupStrings[6]);
		int latAttr = view.getAttributeTable().indexOfAttribute(lookupStrings[10], lookupStrings[3]);
		int styleAttr = view.getAttributeTable().indexOfAttribute(lookupStrings[10], lookupStrings[5]);

		// Reused buffer that is reallocated only when a mesh has a different sample count.
		float[] samples =new float[10];
		
		for (int r=0; r<view.getRecordCount(); r++) {
			GeometryWriter p = view.getRecord(r);
			
			double alt = p.getData().getDouble(altAttr);
			double lon = p.getData().getDouble(lonAttr);
			double lat = p.getData().getDouble(latAttr);
			
			PageStore t = getOrCreateTile(lon, lat);
			
			double dx = t.startX-lon;
			double dy = t.startY-lat;

			// Records farther than maxDistance from the tile start are dropped, as are altitudes
			// outside the inclusive range.
			if (Math.sqrt(dx*dx+dy*dy) < maxDistance) {
		
				if (alt >= minAltitude && alt <= maxAltitude) {

					CacheRecordSource mesh = p.getMesh();
	
					if (mesh.size() > 0) {
						
						if (first) {
							first = false;
							
							maxCount = mesh.size();
							// Example: a first mesh of 95 samples with 10 divisions gives scale
							// 1+9=10.
							scale=(1+maxCount/divisions);
							
						}
						
						
						if (samples.length != mesh.size()) samples = new float[mesh.size()];
						mesh.copyTo(samples);
						
						int cellX = p.getData().getInt(xAttr);
						int cellY = p.getData().getInt(yAttr);
						int style = p.getData().getInt(styleAttr);
						
						CacheRecord record = new CacheRecord(cellX, cellY, style, mesh.getMinimum(), mesh.getMaximum(), scale, divisions, samples);
						// The record is only buffered on the tile; it reaches the file when
						// collectGarbage flushes.
						t.records.add(record);
					}
				}
			}
			
		}		
		
		collectGarbage(false);
		
		} 	
		catch (Exception e) {
			ErrorLog.log(e);		
			throw e;
		}
	    // Counted only when logging is enabled and the load finished, since an exception is
	    // rethrown before this line.
	    if (ErrorLog.enabled) callCount++;
	}	
	
	public void collectGarbage(boolean force) throws Exception {
	  try {
		if (!force) {
			int k=0;			
			for (PageStore r : this.tiles) {
				k = k + r.records.size();
			}
		
			// Unless forced, nothing is written while the tiles together hold fewer than 20000
			// buffered records.
			if (k < 20000) return;
		}
		for (PageStore r : this.tiles) {
			r.appendRecords();
			r.writeHeader();
		}
		for (int i=0; i<7; i++) System.gc(); 
	  }
	  catch (Exception e) {
			ErrorLog.log(e);
			throw e;
	  }	  
	}
	
	/**
	 * Static, so the count is shared by every TileSet.
	 */
	public static int callCount=0;
	
}
