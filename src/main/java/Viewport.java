/*
 * Maps between world coordinates and integer pixel positions in steps: subtract the origin, rotate
 * by angle into local coordinates, divide by cell size to get cells, then multiply by an integer
 * scale and add a pixel offset. recalculate caches cos/sin and the reciprocals that the
 * conversions use, so it must run after angle, scale or cell size change; setAngle, setCellSize,
 * setOrigin and both loaders call it. The conversions write their intermediate results into public
 * fields that callers read afterwards. resetBounds followed by includePoint or includeSquare
 * builds a pixel bounding box. The configuration is persisted either as a binary record or through
 * ParameterStore keys.
 */
import java.io.RandomAccessFile;

public class Viewport
{
    public double originX=0; 
    public double originY=0; 
    public int offsetX=0; 
    public int offsetY=0; 
    public int scaleX=1; 
    public int scaleY=1; 
    public double cellWidth=25; 
    public double cellHeight=25; 
    public double angle=0;
    /**
     * Filled by recalculate from angle, and stale if angle is assigned directly without calling
     * it.
     */
    protected double cosAngle=0;
    protected double sinAngle=0;
    /**
     * Reciprocals cached by recalculate so the pixel-to-world methods multiply instead of divide.
     */
    protected double invScaleX=1;
    protected double invScaleY=1;
    protected double invCellWidth=1;
    protected double invCellHeight=1;
    /**
     * setSize fills these from a 0-based window, while resetBounds and includePoint reuse them as
     * a running bounding box.
     */
    protected int minPixelX;
    protected int maxPixelX;
    protected int sizeX;
    protected int minPixelY;
    protected int maxPixelY;
    protected int sizeY;
    /**
     * The smallest local coordinates seen by includePoint since the last reset; screenX and
     * screenY hold that corner mapped back into world space.
     */
    public double minLocalX;
    public double minLocalY;
    public double screenY;
    public double screenX;
    public static final String textZ = decode("");

    public static final String textA = decode("");
    public static final String textB = decode("");
    public static final String textC = decode("");
    public static final String textD = decode("");
    public static final String textE = decode("");
    public static final String textF = decode("");
    public static final String textG = decode("");
    public static final String textH = decode("");
    public static final String textI = decode("");


    /**
     * Messages for the exceptions load throws on a wrong version or marker.
     */
    private final static String[] texts = new String[2];
    
    static
    {     
      texts[0] = decode("");
      texts[1] = decode("");
    }
    
    // Strings are stored XOR-encoded
    private static String decode(String s)
    {
      char[] chars = s.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0: key = 106; break;
          case 1: key = 6; break;
          case 2: key = 68; break;
          case 3: key = 11; break;
          default: key = 73; break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
    }
    
    public double getAngle()
    {
      return angle;
    }
    
    /**
     * Radians, since recalculate passes the value to Math.cos and Math.sin; recalculating also
     * clears any accumulated bounds.
     */
    public void setAngle(double rads)
    {
      this.angle = rads;
      this.recalculate(true);
    }
    
    public void setOffsetX(int o)
    {
      // Offsets are read directly by each conversion, not cached, so no recalculate is needed.
      this.offsetX = o;
    }
    
    public int getOffsetX()
    {
      return offsetX;
    }
    
    public void setOffsetY(int o)
    {
      this.offsetY = o;
    }
    
    public int getOffsetY()
    {
      return offsetY;
    }
    
    public int getScaleY()
    {
      return scaleY;
    }
    
    public int getScaleX()
    {
      return scaleX;
    }

    /**
     * A size of 800 gives pixels 0 to 799. A later resetBounds, or any call that runs
     * recalculate(true), overwrites these bounds.
     */
    public void setSize(int sizeX, int sizeY)
    {
        this.minPixelX = 0;
        this.minPixelY = 0;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.maxPixelX = minPixelX+this.sizeX-1;
        this.maxPixelY = minPixelY+this.sizeY-1;
    }
    
    public int getMinPixelX()
    {
        return minPixelX;
    }
    
    public int getMaxPixelX()
    {
        return maxPixelX;
    }
    
    public int getMinPixelY()
    {
        return minPixelY;
    }

    public int getMaxPixelY()
    {
        return maxPixelY;
    }

    
    
    public void resetBounds()
    {
        // Minimums start at the largest value and maximums at the smallest so the first
        // includePoint replaces both; until then getPixelWidth and getPixelHeight return 0.
        this.minLocalX = Double.MAX_VALUE;
        this.minLocalY = Double.MAX_VALUE;
        this.minPixelY = Integer.MAX_VALUE;
        this.maxPixelY = Integer.MIN_VALUE;
        this.minPixelX = Integer.MAX_VALUE;
        this.maxPixelX = Integer.MIN_VALUE;
    }
    

    public void includePoint(double x, double y)
    {
        // updateFromWorld fills pixelX, pixelY, localX and localY, which the lines below fold into
        // the running bounds.
        this.updateFromWorld(x, y);
        this.minPixelX = Math.min(minPixelX, pixelX);
        this.maxPixelX = Math.max(maxPixelX, pixelX);
        minPixelY = Math.min(minPixelY, pixelY);
        maxPixelY = Math.max(maxPixelY, pixelY);
        
        this.minLocalX = Math.min(minLocalX, localX);
        this.minLocalY = Math.min(minLocalY, localY);
        // Rotates the minimum local corner back by the view angle and adds the origin, giving its
        // world position; this inverts the rotation in updateFromWorld.
        this.screenX = originX + cosAngle*minLocalX-sinAngle*minLocalY;
        this.screenY = originY + cosAngle*minLocalY+sinAngle*minLocalX;
    }
    
    public void includeSquare(double cx, double cy, double radius)
    {
        // With a rotated view the corners of an axis-aligned world square land on different pixel
        // extremes, so all four are included.
        this.includePoint(cx-radius, cy-radius);
        this.includePoint(cx-radius, cy+radius);
        this.includePoint(cx+radius, cy-radius);
        this.includePoint(cx+radius, cy+radius);
    }
    
    public int getPixelWidth()
    {
        if (maxPixelX<=minPixelX) return 0;
        // Inclusive count, so bounds 10 to 19 give 10; equal bounds return 0 through the check
        // above.
        return maxPixelX-minPixelX+1;
    }
    
    public int getPixelHeight()
    {
        if (maxPixelY<=minPixelY) return 0;
        return maxPixelY-minPixelY+1;
    }

    
    public Viewport()
    {
      // Builds the caches from the field defaults: scale 1, cell 25, angle 0.
      this.recalculate(true);
      resetBounds();
    }
    
    @Override
    public Viewport clone()
    {
      // Only configuration is copied. The new instance starts with empty bounds and zeroed
      // conversion fields, and recalculate rebuilds its caches.
      Viewport newVP = new Viewport();
      newVP.originX = this.originX; 
      newVP.originY = this.originY; 
      newVP.offsetX = this.offsetX; 
      newVP.offsetY = this.offsetY; 
      newVP.scaleX = this.scaleX; 
      newVP.scaleY = this.scaleY; 
      newVP.cellWidth = this.cellWidth; 
      newVP.cellHeight = this.cellHeight; 
      newVP.angle = this.angle;
      newVP.recalculate(true);
      return newVP;
    }
    
    public void setCellSize(double wx, double wy)
    {
      this.cellWidth = wx;
      this.cellHeight = wy;
      // recalculate raises each side to at least 10, so setCellSize(4, 30) ends as 10 by 30.
      recalculate(true);
    }
    
    public double getCellHeight()
    {
      return cellHeight;
    }
    
    public double getCellWidth()
    {
      return cellWidth;
    }

    public void setOrigin(double x, double y)
    {
      originX=x;
      originY=y;
      this.recalculate(true);
    }
    
    public double getOriginX()
    {
        return originX;
    }
    
    public double getOriginY()
    {
        return originY;
    }
    
    public void load(RandomAccessFile file) throws Exception
    {
      try
      {
        final int FILE_MARKER = 1000923;
        final int FILE_VERSION = 1000;
        
        int marker = file.readInt();
        
        // The marker and version must match what save writes; any failure is logged and then
        // rethrown to the caller.
        if (FILE_MARKER!=marker) throw new Exception(texts[1]);
        
        int version = file.readInt();
        
        if (version==FILE_VERSION)
        {
          // The read order must mirror save: two offsets and two scales as ints, then origin, cell
          // size and angle as doubles.
          this.offsetX = file.readInt();
          this.offsetY = file.readInt();

          this.scaleX = file.readInt();
          this.scaleY = file.readInt();

          this.originX = file.readDouble();
          this.originY = file.readDouble();

          this.cellWidth = file.readDouble();
          this.cellHeight = file.readDouble();

          this.angle = file.readDouble();

          // Clamps the loaded scale and cell size and refreshes the caches.
          this.recalculate(true);
        }
        else throw new Exception(texts[0]);
      } catch (Exception ex) {ErrorLog.log(ex);throw ex;}
    }

    public void save(RandomAccessFile file) throws Exception
    {
      try
      {
        final int FILE_MARKER = 1000923;
        final int FILE_VERSION = 1000;
        
        // The marker and version come first so load can reject a record written in another format.
        file.writeInt(FILE_MARKER);

        int version = FILE_VERSION;
        file.writeInt(version);
        if (version==FILE_VERSION)
        {
          file.writeInt(this.offsetX);
          file.writeInt(this.offsetY);

          file.writeInt(scaleX);
          file.writeInt(scaleY);

          file.writeDouble(originX);
          file.writeDouble(originY);

          file.writeDouble(cellWidth);
          file.writeDouble(cellHeight);

          file.writeDouble(angle);
        }
      } catch (Exception ex) {ErrorLog.log(ex);throw ex;}
    }

    public void saveSettings(String filename)
    {
      try
      {        
        // Each value is stored under its own key; loadSettings reads the same keys. Failures are
        // only logged, not rethrown.
        ParameterStore data = new ParameterStore();
        data.setInt(textC, offsetX);
        data.setInt(textD, offsetY);
        data.setInt(textE, scaleX);
        data.setInt(textF, scaleY);
        data.setDouble(textA, originX);
        data.setDouble(textB, originY);
        data.setDouble(textG, cellWidth);
        data.setDouble(textH, cellHeight);
        data.setDouble(textI, angle);

        data.save(filename);
      } catch (Exception ex){ErrorLog.log(ex);}
    }

    public void loadSettings(String filename)
    {
      try
      {        
        ParameterStore data = new ParameterStore();
        data.load(filename);
        this.offsetX = data.getInt(textC, 0);
        this.offsetY = data.getInt(textD, 0);
        // A missing key falls back to 0, which recalculate then raises to scale 1 and cell size
        // 10.
        this.scaleX = data.getInt(textE, 0);
        this.scaleY = data.getInt(textF, 0);
        this.originX = data.getDouble(textA, 0.0);
        this.originY = data.getDouble(textB, 0.0);
        this.cellWidth = data.getDouble(textG, 0.0);
        this.cellHeight = data.getDouble(textH, 0.0);
        this.angle = data.getDouble(textI, 0.0);
        this.recalculate(true);
      } catch (Exception ex) {ErrorLog.log(ex);}
    }

    
    //World coordinates
    public double worldX, worldY;
    
    //Local (rotated) coordinates
    public double localX, localY;
    
    //Updated from world
    public int cellX, cellY, pixelX, pixelY, spanX, spanY;
    
    public void recalculate(boolean resetMaxMin)
    {
      try
      {      
        //Calculate scale
        scaleX = Math.max(scaleX, 1);
        // Scale is raised to at least 1 and cell sides to at least 10 before the reciprocals are
        // taken, so the divisions never use zero.
        invScaleX = 1/(double)scaleX;
        scaleY = Math.max(scaleY, 1);
        invScaleY = 1/(double)scaleY;

        //Calculate angle
        cosAngle = Math.cos(angle);
        sinAngle = Math.sin(angle);

        //Calculate cell size
        cellWidth = Math.max(10, cellWidth);
        cellHeight = Math.max(10, cellHeight);
        invCellWidth = 1/cellWidth;
        invCellHeight = 1/cellHeight;

        //Reset min / max
        if (resetMaxMin)
        {
          // With false, the current bounds are kept and only the caches are refreshed.
          this.resetBounds();
        }

      } catch (Exception ex) {ErrorLog.log(ex);}      
    }  
    
    
    public void updateFromWorld(double x, double y)
    {
      try
      {        
        this.worldX = x;
        this.worldY = y;
        
        //Calculate cell coordinates
        double tx = x-originX;
        double ty = y-originY;
        
        // Rotates the offset from the origin by minus angle: at angle π/2, the point tx=10, ty=0
        // gets localX 0 and localY -10.
        this.localY = +cosAngle*ty-sinAngle*tx;
        this.localX = +sinAngle*ty+cosAngle*tx;
        
        // Rounds to the nearest cell: at width 25, localX 37 gives 1.48 and cell 1, and 38 gives
        // 1.52 and cell 2.
        cellX = (int)Math.round(localX*invCellWidth);
        cellY = (int)Math.round(localY*invCellHeight);
        
        //Calculate temp values
        spanX = cellX-minPixelX;
        spanY = cellY-minPixelY;
        
        //Calculate pixel coordinates
        this.pixelX = offsetX + scaleX*cellX;
        this.pixelY = offsetY + scaleY*cellY;
      } catch (Exception ex) {ErrorLog.log(ex);}
    }
    
    public void updateFromPixel(int x, int y)
    {
      try
      {        
        this.pixelX = x;
        this.pixelY = y;
        
        // Integer division truncates toward zero: with offset 100 and scale 4, pixel 111 gives
        // cell 2 and pixel 97 gives cell 0.
        cellX = (pixelX-offsetX)/scaleX;
        cellY = (y-offsetY)/scaleY;
        localX = cellX*cellWidth;
        localY = cellY*cellHeight;
        
        // Rotates by plus angle, undoing the rotation in updateFromWorld.
        worldX = originX+localX*cosAngle-localY*sinAngle;
        worldY = originY+localX*sinAngle+localY*cosAngle;
      } catch (Exception ex) {ErrorLog.log(ex);}
    }


    
    
    
    public double pixelToWorldY(double x, double y)
    {
      try
      {        
        //Calculate local coordinates
        localX = (x-offsetX)*invScaleX;
        // Keeps fractional cells: pixel 102 with offset 100 and scale 4 gives 0.5 cell, or 12.5
        // local units at cell size 25. Overwrites localX and localY.
        localY = (y-offsetY)*invScaleY;
        localX *= cellWidth;
        localY *= cellHeight;
        return originY+cosAngle*localY+sinAngle*localX;
      } catch (Exception ex) {ErrorLog.log(ex);}
      // Reached only after an exception has been logged.
      return 0;
    }
    
    public double pixelToWorldX(double x, double y)
    {
      try
      {        
        // Both pixel coordinates are needed because the rotation mixes local x and y into each
        // world coordinate.
        localX = (x-offsetX)*invScaleX;
        localY = (y-offsetY)*invScaleY;
        localX *= cellWidth;
        localY *= cellHeight;
        return originX+cosAngle*localX-sinAngle*localY;    
      } catch (Exception ex) {ErrorLog.log(ex);}
      return 0;
    }

    
    public static int toggleFlag=0;

}
