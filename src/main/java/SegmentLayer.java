/*
 * Loads line segments from the files listed under a base name and draws each one as a black line
 * on a chart during paint pass 0. A file path is the base name followed directly by a file name.
 * The same rule is used to find unused names and to check names a user types. The dirty flag is
 * set by reload and by name lookups, cleared after a full paint, and reported by isFilled.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class SegmentLayer
  implements Drawable
{

  protected String name;
  /**
   * Rebuilt from scratch by each reload, in the order the file listing returns.
   */
  protected ArrayList<Segment> segments;
  protected boolean dirty;
  private static final String[] strings;

  /**
   * The argument is ignored, and the answer is whether the layer needs repainting.
   */
  @Override
  public boolean isFilled(int i)
  {
    return dirty;
  }

  /**
   * Loads at once, so a new layer already holds every segment whose file could be read.
   */
  public SegmentLayer(String name)
  {
    segments = new ArrayList<>();
    dirty = true;
    try
    {
      this.name = name;
      reload();
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }

  public ArrayList<String> getNames()
  {
    int flag = Globals.flag;
    try
    {
      ArrayList<String> names = new ArrayList<>();
      // Names come back in segment order, and a nonzero Globals.flag stops the loop after the
      // first one.
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        names.add(((Segment)iterator.next()).getName());
        if (flag != 0)
          break;
      }
      return names;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  public ArrayList<String> getKeys()
  {
    int flag = Globals.flag;
    try
    {
      ArrayList<String> keys = new ArrayList<>();
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        keys.add(((Segment)iterator.next()).getKey());
        if (flag != 0)
          break;
      }
      return keys;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  /**
   * Probes the base name plus strings[4] plus a number, stepping by 10000. If the 10000 and 20000
   * files exist and 30000 does not, the result is 30000. An error gives 10000.
   */
  public int findFreeNumber()
  {
    int flag = Globals.flag;
    int i;
    try
    {
      i = 10000;
      for (String path = name + "" + strings[4] + Integer.toString(i); FileUtils.exists(path); path = name + "" + strings[4] + Integer.toString(i))
      {
        i += 10000;
        if (flag != 0)
          return i;
      }

      return i;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return 10000;
    }
  }

  /**
   * Steps by one from 1000 and returns only the file name, not the full path. If the 1000 file
   * exists and 1001 does not, the result is strings[4] followed by 1001.
   */
  public String findFreeName()
  {
    int flag = Globals.flag;
    int i;
    try
    {
      i = 1000;
      String fileName = strings[4] + Integer.toString(i);
      for (String path = name + "" + fileName; FileUtils.exists(path); path = name + "" + fileName)
      {
        i++;
        fileName = strings[4] + Integer.toString(i);
        if (flag != 0)
          return fileName;
      }

      return fileName;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  /**
   * Checks run in order and the first failure shows its own dialog. A null name and a name under
   * three characters share one message. An exception is logged and counts as a rejection.
   */
  public boolean validateName(String s)
  {
    try
    {
      if (s == null)
      {
        JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (s.length() < 3)
      {
        JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (!CsvParser.isValidName(s, true, false))
      {
        JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (CsvParser.isReserved(s))
      {
        JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (FileUtils.exists(name + "" + s))
      {
        JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return false;
    }
    return true;
  }

  public String getName()
  {
    return name;
  }

  public Segment findNearest(double x, double y)
  {
    int flag = Globals.flag;
    try
    {
      // The large starting distance lets the first segment win. Strict less-than keeps the
      // earliest of equal distances, and an empty layer returns null.
      double minDistance = 1.0E50D;
      Segment nearest = null;
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        Segment segment = (Segment)iterator.next();
        double distance = segment.distanceTo(x, y);
        if (distance < minDistance)
        {
          nearest = segment;
          minDistance = distance;
        }
        if (flag != 0)
          return nearest;
      }

      return nearest;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  public Segment findByName(String s)
  {
    try
    {
      // Turns a short name into the full key by prefixing the base name.
      return findByFullName(name + "" + s);
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
    return null;
  }

  public Segment findByFullName(String key)
  {
    int flag = Globals.flag;
    try
    {
      // The layer is marked dirty even when nothing matches.
      dirty = true;
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        Segment segment = (Segment)iterator.next();
        // Keys match without regard to case, and the first match in list order is returned.
        if (segment.getKey().equalsIgnoreCase(key))
          return segment;
        if (flag != 0)
          return null;
      }

      return null;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  public void reload()
  {
    int flag = Globals.flag;
    try
    {
      dirty = true;
      // Clearing first means a failed listing leaves the layer empty rather than stale.
      segments.clear();
      for (Iterator iterator = FileUtils.listFiles(name, true).iterator(); iterator.hasNext();)
      {
        String path = (String)iterator.next();
        try
        {
          // A file whose Segment constructor throws is left out without being logged.
          segments.add(new Segment(path));
        }
        catch (Exception exception)
        {
          // entries that cannot be loaded are skipped
        }
        if (flag != 0)
          return;
      }

      return;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void onItemChanged(ValueRange valueRange, int layerOrder)
  {
  }

  @Override
  public int getPriority(int i)
  {
    return 0;
  }

  @Override
  public void onPairChanged(ValueRange xRange, ValueRange yRange, int i)
  {
  }

  @Override
  public void paint(PaintContext context, int layerOrder)
  {
    int flag = Globals.flag;
    try
    {
      // Only pass 0 draws, so segments sit at a single level in the chart's drawing order.
      if (context.pass != 0)
        return;
      ChartPanel chart = context.chart;
      Graphics2D g = context.graphics;
      double scaleX = chart.getScaleX();
      double offsetX = chart.getOffsetX();
      double scaleY = chart.getScaleY();
      double offsetY = chart.getOffsetY();
      for (Segment segment : segments)
      {
        g.setColor(Color.BLACK);
        g.setStroke(StrokeStyles.line);
        // World coordinates map as scale times value plus offset, then truncate. With scaleX 2,
        // offsetX 10 and x 3.7 this gives 17.4, drawn at 17.
        g.drawLine((int)(scaleX * segment.getX1() + offsetX), (int)(scaleY * segment.getY1() + offsetY), (int)(scaleX * segment.getX2() + offsetX), (int)(scaleY * segment.getY2() + offsetY));
        if (flag != 0)
          break;
      }

      // Cleared only after every segment is drawn, so an exception leaves the layer dirty.
      dirty = false;
      return;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }

  // Decodes the XOR-obfuscated string table.
  static  {
    // Index 4 is the file name prefix, and indexes 0 to 3 are the validation messages.
    String as[] = new String[5];
    String encoded[] = { "", "", "", "", "" };
    for (int i = 0; i < encoded.length; i++)
    {
      char ac[] = encoded[i].toCharArray();
      for (int l = 0; l < ac.length; l++)
      {
        byte byte2;
        switch (l % 5)
        {
        case 0:
          byte2 = 45;
          break;

        case 1:
          byte2 = 66;
          break;

        case 2:
          byte2 = 90;
          break;

        case 3:
          byte2 = 47;
          break;

        default:
          byte2 = 28;
          break;
        }
        ac[l] = (char)(ac[l] ^ byte2);
      }
      as[i] = (new String(ac)).intern();
    }
    strings = as;
  }
}
