import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class SegmentLayer
  implements Drawable
{

  protected String name;
  protected ArrayList<Segment> segments;
  protected boolean dirty;
  private static final String[] strings;

  @Override
  public boolean isFilled(int i)
  {
    return dirty;
  }

  public SegmentLayer(String s)
  {
    segments = new ArrayList<>();
    dirty = true;
    try
    {
      name = s;
      reload();
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }

  public ArrayList<String> getNames()
  {
    int l = Globals.flag;
    try
    {
      ArrayList<String> arraylist = new ArrayList<>();
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        arraylist.add(((Segment)iterator.next()).getName());
        if (l != 0)
          break;
      }
      return arraylist;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  public ArrayList<String> getKeys()
  {
    int l = Globals.flag;
    try
    {
      ArrayList<String> arraylist = new ArrayList<>();
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        arraylist.add(((Segment)iterator.next()).getKey());
        if (l != 0)
          break;
      }
      return arraylist;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  public int findFreeNumber()
  {
    int l = Globals.flag;
    int i;
    try
    {
      i = 10000;
      for (String s = name + "" + strings[4] + Integer.toString(i); FileUtils.exists(s); s = name + "" + strings[4] + Integer.toString(i))
      {
        i += 10000;
        if (l != 0)
          return i;
      }

      return i;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return 0x2710;
    }
  }

  public String findFreeName()
  {
    int l = Globals.flag;
    int i;
    try
    {
      i = 1000;
      String s = strings[4] + Integer.toString(i);
      for (String s1 = name + "" + s; FileUtils.exists(s1); s1 = name + "" + s)
      {
        i++;
        s = strings[4] + Integer.toString(i);
        if (l != 0)
          return s;
      }

      return s;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      return null;
    }
  }

  public boolean validateName(String s)
  {
    try
    {
      if (s == null)
      {
        JOptionPane.showMessageDialog(null, strings[3], "", 0);
        return false;
      }
      if (s.length() < 3)
      {
        JOptionPane.showMessageDialog(null, strings[3], "", 0);
        return false;
      }
      if (!CsvParser.isValidName(s, true, false))
      {
        JOptionPane.showMessageDialog(null, strings[1], "", 0);
        return false;
      }
      if (CsvParser.isReserved(s))
      {
        JOptionPane.showMessageDialog(null, strings[0], "", 0);
        return false;
      }
      if (FileUtils.exists(name + "" + s))
      {
        JOptionPane.showMessageDialog(null, strings[2], "", 0);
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

  public Segment findNearest(double d, double d1)
  {
    int l = Globals.flag;
    try
    {
      double d2 = 1.0E50D;
      Segment dataset = null;
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        Segment dataset1 = (Segment)iterator.next();
        double d3 = dataset1.distanceTo(d, d1);
        if (d3 < d2)
        {
          dataset = dataset1;
          d2 = d3;
        }
        if (l != 0)
          return dataset;
      }

      return dataset;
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
      return findByFullName(name + "" + s);
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
    return null;
  }

  public Segment findByFullName(String s)
  {
    int l = Globals.flag;
    try
    {
      dirty = true;
      for (Iterator iterator = segments.iterator(); iterator.hasNext();)
      {
        Segment dataset = (Segment)iterator.next();
        if (dataset.getKey().equalsIgnoreCase(s))
          return dataset;
        if (l != 0)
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
    int l = Globals.flag;
    try
    {
      dirty = true;
      segments.clear();
      for (Iterator iterator = FileUtils.listFiles(name, true).iterator(); iterator.hasNext();)
      {
        String s = (String)iterator.next();
        try
        {
          segments.add(new Segment(s));
        }
        catch (Exception exception)
        {
          // entries that cannot be loaded are skipped
        }
        if (l != 0)
          return;
      }

      return;
    }
    catch (Exception exception1)
    {
      ErrorLog.log(exception1);
    }
  }

  @Override
  public void onItemChanged(ChangeEvent2 ce2, int layerOrder)
  {
  }

  @Override
  public int getPriority(int i)
  {
    return 0;
  }

  @Override
  public void onPairChanged(ChangeEvent2 ce1, ChangeEvent2 ce2, int i)
  {
  }

  @Override
  public void paint(PaintContext pctx, int layerOrder)
  {
    int l = Globals.flag;
    try
    {
      if (pctx.pass != 0)
        return;
      ChartPanel chartpanel = pctx.chart;
      Graphics2D graphics2d = pctx.graphics;
      double d = chartpanel.getScaleX();
      double d1 = chartpanel.getOffsetX();
      double d2 = chartpanel.getScaleY();
      double d3 = chartpanel.getOffsetY();
      for (Segment dataset : segments)
      {
        graphics2d.setColor(Color.BLACK);
        graphics2d.setStroke(StrokeStyles.line);
        graphics2d.drawLine((int)(d * dataset.getX1() + d1), (int)(d2 * dataset.getY1() + d3), (int)(d * dataset.getX2() + d1), (int)(d2 * dataset.getY2() + d3));
        if (l != 0)
          break;
      }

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
