/*
 * Samples a layered model along a straight section between two plot points and draws the result as
 * a cross-section. update converts both endpoints into model coordinates and samples each layer's
 * level and offset at evenly spaced points. It also records per-layer extremes and padded vertical
 * limits. paint, onPairChanged and onItemChanged read those arrays only while ready is true. The
 * layer id lineId draws the section line itself, while other ids get the filled bands and
 * outlines.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class SurfaceLayer
  implements Drawable
{
  final PlotHost host;
  public int baseId;
  public int lineId;
  public Color lineColor;
  public boolean ready;
  public int emptyValue;
  public double originX;
  public double originY;
  public double endX;
  public double endY;
  public double spanX;
  public double spanY;
  public double length;
  public double modelStartX;
  public double modelEndX;
  public double modelStartY;
  public double modelEndY;
  public int samples;
  public float[][] levels;
  public float[][] offsets;
  public float[] maxPerLayer;
  public float[] maxOffsets;
  public float[] minPerLayer;
  public float[] minOffsets;
  public float upperLimit;
  public float lowerLimit;
  public int layerCount;
  
  /**
   * Preallocates room for ten layers of samples points each; update replaces the arrays when the
   * model has more layers.
   */
  public SurfaceLayer(PlotHost host)
  {
    this.host = host;
    baseId = 1000;
    lineId = 1001;
    lineColor = Color.black;
    ready = false;
    emptyValue = -999;
    samples = 500;
    maxPerLayer = new float[10];
    maxOffsets = new float[10];
    minPerLayer = new float[10];
    minOffsets = new float[10];
    layerCount = 0;
    try
    {
      levels = new float[10][samples];
      offsets = new float[10][samples];
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  /**
   * Clears ready first so painting and range queries skip half-filled arrays, and sets it again
   * only after the arrays are filled. A failure logs and leaves ready false, and a model with no
   * layers returns with ready still false.
   */
  public void update(double x1, double y1, double x2, double y2)
  {
    try
    {
      ready = false;
      layerCount = host.model.layerCount();
      if (layerCount < 1) {
        return;
      }
      // Rows 0 to layerCount hold sampled layers and row layerCount+1 holds the floor line, hence
      // layerCount+2. The arrays only grow and are not copied, because the loops below refill the
      // entries that are used.
      if (levels.length < layerCount + 2)
      {
        maxPerLayer = new float[layerCount + 2];
        maxOffsets = new float[layerCount + 2];
        minPerLayer = new float[layerCount + 2];
        minOffsets = new float[layerCount + 2];
        levels = new float[layerCount + 2][samples];
        offsets = new float[layerCount + 2][samples];
      }
      for (int i = 0; i <= layerCount; i++)
      {
        maxPerLayer[i] = -Float.MAX_VALUE;
        minPerLayer[i] = Float.MAX_VALUE;
        maxOffsets[i] = -Float.MAX_VALUE;
        minOffsets[i] = Float.MAX_VALUE;
        if (PlotHost.altMode) {
          Stats.counter += 1;
          break;
        }
      }
      originX = x1;
      endX = x2;
      originY = y1;
      endY = y2;
      computeOriginOffsets();
      computeEndOffsets();
      // The span is later divided by samples-1 so that sample 0 lands on the start point and the
      // last sample on the end point. For example, a model span of (300, 400) gives length 500
      // and, with 500 samples, a step of about (0.601, 0.802).
      spanX = (modelEndX - modelStartX);
      spanY = (modelEndY - modelStartY);
      length = Math.sqrt(spanX * spanX + spanY * spanY);
      spanX /= (samples - 1);
      spanY /= (samples - 1);
      for (int j = 0; j < samples; j++)
      {
        double x = modelStartX + spanX * j;
        double y = modelStartY + spanY * j;
        for (int k = 0; k <= layerCount; k++)
        {
          levels[k][j] = host.model.getLevel(x, y, k);
          offsets[k][j] = host.model.getOffset(x, y, k);
          maxOffsets[k] = Math.max(maxOffsets[k], offsets[k][j]);
          minOffsets[k] = Math.min(minOffsets[k], offsets[k][j]);
          minPerLayer[k] = Math.min(minPerLayer[k], levels[k][j]);
          maxPerLayer[k] = Math.max(maxPerLayer[k], levels[k][j]);
          if (PlotHost.altMode) {
            break;
          }
        }
        if (PlotHost.altMode) {
          break;
        }
      }
      // Pads the vertical range by 10% of the distance from the top layer's highest offset to the
      // bottom layer's lowest. For example, a top maximum of 100 and a bottom minimum of 40 give f
      // 60, upperLimit 106 and lowerLimit 34.
      float f = maxOffsets[0] - minOffsets[layerCount];
      upperLimit = (maxOffsets[0] + 0.1F * f);
      lowerLimit = (minOffsets[layerCount] - 0.1F * f);
      // Fills the extra row with lowerLimit so that the last layer's band in paint has a lower
      // edge.
      for (int i = 0; i < samples; i++)
      {
        offsets[layerCount + 1][i] = lowerLimit;
        if (PlotHost.altMode) {
          break;
        }
      }
      ready = true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      ready = false;
    }
  }
  
  /**
   * Moves originX and originY into model coordinates: take the offset from the model centre,
   * rotate it when the model is rotated, then subtract the model shift. On an exception,
   * modelStartX and modelStartY keep their previous values; computeEndOffsets does the same for
   * the end point.
   */
  public void computeOriginOffsets()
  {
    try
    {
      double dx = originX - host.model.getCenterX();
      double dy = originY - host.model.getCenterY();
      double rotatedX;
      double rotatedY; if (host.model.isRotated())
      {
        // Rotates by minus the model angle, which Math.cos and Math.sin take in radians. For
        // example, an angle of pi/2 with dx 1 and dy 0 gives rotatedX 0 and rotatedY -1.
        rotatedX = dx * Math.cos(host.model.getAngle()) + dy * Math.sin(host.model.getAngle());
        rotatedY = dy * Math.cos(host.model.getAngle()) - dx * Math.sin(host.model.getAngle());
        if (PlotHost.altMode) { rotatedX = dx; rotatedY = dy; }
      }
      else { rotatedX = dx;
        rotatedY = dy;
      }
      modelStartX = (rotatedX - host.model.getShiftX());
      modelStartY = (rotatedY - host.model.getShiftY());
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public void computeEndOffsets()
  {
    try
    {
      double dx = endX - host.model.getCenterX();
      double dy = endY - host.model.getCenterY();
      double rotatedX;
      double rotatedY; if (host.model.isRotated())
      {
        rotatedX = dx * Math.cos(host.model.getAngle()) + dy * Math.sin(host.model.getAngle());
        rotatedY = dy * Math.cos(host.model.getAngle()) - dx * Math.sin(host.model.getAngle());
        if (PlotHost.altMode) { rotatedX = dx; rotatedY = dy; }
      }
      else { rotatedX = dx;
        rotatedY = dy;
      }
      modelEndX = (rotatedX - host.model.getShiftX());
      modelEndY = (rotatedY - host.model.getShiftY());
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  @Override
  public boolean isFilled(int layer)
  {
    return false;
  }
  
  @Override
  public int getPriority(int layer)
  {
    return 0;
  }
  
  /**
   * Draws only on pass 0 and only after a successful update. For lineId it draws the section as
   * one line in plot coordinates. For other ids the x axis is distance along the section and the y
   * axis is offset.
   */
  @Override
  public void paint(PaintContext context, int layerId)
  {
    try
    {
      if (!ready) {
        return;
      }
      if (context.pass != 0) {
        return;
      }
      new SurfaceLayer(host);
      Curve curve = context.curve;
      ChartPanel chart = context.chart;
      Graphics2D graphics = context.graphics;
      double xScale = chart.getScaleX();
      double xOffset = chart.getOffsetX();
      double yScale = chart.getScaleY();
      double yOffset = chart.getOffsetY();
      
      if (layerId == lineId)
      {
        graphics.setColor(lineColor);
        graphics.setStroke(StrokeStyles.line);
        graphics.drawLine((int)(originX * xScale + xOffset), (int)(originY * yScale + yOffset), (int)(endX * xScale + xOffset), (int)(endY * yScale + yOffset));
        return;
      }
      
      // Each bar is one sample step in pixels plus one, and fillRect adds one more, so
      // neighbouring bars overlap rather than leave gaps after integer truncation.
      int barWidth = 1 + (int)(xScale * (length / (samples - 1)));
      
      for (int i = 0; i <= layerCount; i++) {
        for (int j = 0; j < samples; j++) {
          int x = (int)(j * length / (samples - 1) * xScale + xOffset);
          // Band i spans from layer i's offset to layer i+1's, which for the last layer is the
          // lowerLimit row. Samples whose level the curve reports as not visible stay unfilled.
          int top = (int)(offsets[i][j] * yScale + yOffset);
          int bottom = (int)(offsets[i + 1][j] * yScale + yOffset);
          if (curve.isVisible(levels[i][j]))
          {
            graphics.setColor(curve.colorAt(levels[i][j]));
            graphics.fillRect(x - barWidth / 2, top, barWidth + 1, bottom - top);
          }
          if (PlotHost.altMode) {
            break;
          }
        }
        if (PlotHost.altMode) {
          break;
        }
      }
      graphics.setStroke(StrokeStyles.outline);
      graphics.setColor(Color.black);
      
      for (int i = 0; i <= layerCount; i++) {
        for (int j = 1; j < samples; j++) {
          int startX = (int)((j - 1) * length / (samples - 1) * xScale + xOffset);
          int stopX = (int)(j * length / (samples - 1) * xScale + xOffset);
          int startY = (int)(offsets[i][j - 1] * yScale + yOffset);
          int stopY = (int)(offsets[i][j] * yScale + yOffset);
          graphics.drawLine(startX, startY, stopX, stopY);
          if (PlotHost.altMode) {
            break;
          }
        }
        if (PlotHost.altMode) {
          return;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  /**
   * Widens the section view's range: x by 5% of the section length on each side (a length of 500
   * gives -25 to 525), and y to the padded offset limits.
   */
  @Override
  public void onPairChanged(ValueRange xRange, ValueRange yRange, int layer)
  {
    try
    {
      if (!ready) {
        return;
      }
      if (layer == lineId) {
        return;
      }
      xRange.include(0.0D - length * 0.05D);
      xRange.include(length * 1.05D);
      yRange.include(upperLimit);
      yRange.include(lowerLimit);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  /**
   * Extends the range to each sampled layer's lowest and highest level, leaving it unchanged for
   * the line layer or before a successful update.
   */
  @Override
  public void onItemChanged(ValueRange range, int layer)
  {
    try
    {
      if (!ready) {
        return;
      }
      if (layer == lineId) {
        return;
      }
      for (int i = 0; i <= layerCount; i++)
      {
        range.include(minPerLayer[i]);
        range.include(maxPerLayer[i]);
        if (PlotHost.altMode) {
          break;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
}
