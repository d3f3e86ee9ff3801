/*
 * Converts between pixel positions and world coordinates by using four corner points, each a pixel
 * position paired with a world position. The corners come from setPoint, from loadFromFile or
 * loadFromXml, or from a least-squares plane fitted by computeProjection over samples collected
 * with reset and accumulate. A full set of corners is passed to recalculate, which finds the
 * origin, spacing and direction of each axis and sets valid. mapToWorldX/Y and worldToPixelX/Y use
 * only those derived fields. As a Drawable it outlines the quadrilateral in world coordinates and
 * widens chart ranges to cover the corners.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements a 2D affine coordinate transform using four control points.
 * The points can be set individually, fitted by least squares from
 * accumulated samples, or loaded from a text or XML file.
 */
public class QuadCalibrator implements Drawable
{
	public static final String label = "";
	/**
	 * Used by position: entries 6, 8 and 10 become statusMessage when recalculate rejects the
	 * corners, entries 4, 5, 7 and 9 prefix the printed spacings and angles, and entries 0 to 3
	 * are the XML element and attribute names shared by saveToFile, readPoints and writePoints.
	 */
	private static final String[] messages = {
		"",												// 0
		"",												// 1
		"",												// 2
		"",												// 3
		"",												// 4
		"",												// 5
		"",												// 6
		"",												// 7
		"",												// 8
		"",												// 9
		"",												// 10
	};
	/**
	 * Always four entries after construction; recalculate assigns the corner roles by pixel
	 * position, not by index.
	 */
	protected QuadPoint[] points;
	/**
	 * Written by accumulate while samples are gathered, then overwritten by recalculate with the
	 * extents of the four corners.
	 */
	protected int minX;		// Extremities of grid in pixels.
	protected int maxX;
	protected int minY;
	protected int maxY;
	// Spacing (world units per pixel) and direction (radians, relative to
	// the +ve x axis) of each grid axis.
	protected double spacingY;
	/**
	 * angleY comes from atan2; cosY and sinY are recomputed from it in the same step, and the X
	 * fields are set the same way.
	 */
	protected double angleY;
	protected double cosY;
	protected double sinY;
	protected double spacingX;
	protected double angleX;
	protected double cosX;
	protected double sinX;
	// World coordinates of the origin corner
	protected double originX;
	protected double originY;
	/**
	 * Index into points of the corner at (minX,minY), (maxX,maxY), (minX,maxY) and (maxX,minY)
	 * respectively; -999 means that no corner has been matched to the role.
	 */
	protected int originIndex;
	protected int diagonalIndex;
	protected int yAxisEndIndex;
	protected int xAxisEndIndex;
	/**
	 * Set to true only at the end of a recalculate that passes every check; each loader and setter
	 * clears it first.
	 */
	protected boolean valid;
	protected String statusMessage;
	// Parameters of linear regression
	protected double sumW;
	protected double sumWorldX;
	protected double sumXWorldX;
	protected double sumYWorldX;
	protected double sumWorldY;
	protected double sumXWorldY;
	protected double sumYWorldY;
	protected double sumX;
	protected double sumY;
	protected double sumXY;
	protected double sumXX;
	protected double sumSquaredY;

	public int getMinX()							{ return minX; }
	public int getMaxX()							{ return maxX; }
	public int getMinY()							{ return minY; }
	public int getMaxY()							{ return maxY; }
	public boolean isValid()						{ return valid; }

	/**
	 * Only sumW gets its tiny starting value here; the extents and other sums keep Java's default
	 * of zero, so reset must be called before accumulate if min and max are to follow the samples
	 * alone.
	 */
	public QuadCalibrator() {
		originIndex = diagonalIndex = yAxisEndIndex = xAxisEndIndex = -999;
		valid = false;
		statusMessage = "";
		sumW = 1.0e-40;
		try {
			points = new QuadPoint[4];
			for (int i = 0; i < points.length; ++i) {
				points[i] = new QuadPoint();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Cleans and reinitialises the extents and the regression sum accumulators.
	 */
	public void reset(int corner) {
		try {
			// The MAX/MIN sentinels let the first sample become both minimum and maximum; points
			// and valid are left as they were.
			minX = minY = Integer.MAX_VALUE;
			maxX = maxY = Integer.MIN_VALUE;
			sumW = 1.0e-40;
			sumWorldX = sumXWorldX = sumYWorldX = sumWorldY = sumXWorldY = sumYWorldY = sumX = sumY = sumXY = sumXX = sumSquaredY = 0D;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Calculates the summations used for linear regression
	 *  for use by computeProjection routine
	 */
  	public void accumulate(int pixelX, int pixelY, double worldX, double worldY) {
		try {
			minX = Math.min(minX, pixelX);
			minY = Math.min(minY, pixelY);
			maxX = Math.max(maxX, pixelX);
			maxY = Math.max(maxY, pixelY);
			sumW += 1.0D;
			sumWorldX += worldX;
			// Products with a double are formed in double arithmetic, but the pixel-by-pixel
			// products below are formed as int and only then added to a double.
			sumXWorldX += pixelX * worldX;
			sumYWorldX += pixelY * worldX;
			sumWorldY += worldY;
			sumXWorldY += pixelX * worldY;
			sumYWorldY += pixelY * worldY;
			sumX += pixelX;
			sumY += pixelY;
			sumXY += pixelX * pixelY;
			sumXX += pixelX * pixelX;
			sumSquaredY += pixelY * pixelY;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 *  Calculates simple least-squares regression coefficients
	 *  from accumulated data, then uses these to transform the
	 *  min/max pixel values to world coordinates and set the individual
	 *  corner coordinates.
	 *  Next calls recalculate.
	 */
	public void computeProjection() {
		try {
			// Calculate the elements of the 3x3 least squares matrix
			// (same for both x and y)
			Matrix equations = new Matrix(3, 3);
			// Normal-equation matrix [[n, Σx, Σy], [Σx, Σxx, Σxy], [Σy, Σxy, Σyy]]; it depends
			// only on pixel positions, so the X and Y fits share it.
			equations.data[0][0] = sumW;
			equations.data[0][1] = sumX;
			equations.data[0][2] = sumY;
			equations.data[1][0] = sumX;
			equations.data[1][1] = sumXX;
			equations.data[1][2] = sumXY;
			equations.data[2][0] = sumY;
			equations.data[2][1] = sumXY;
			equations.data[2][2] = sumSquaredY;
			// Solve for each of the two right hand sides.
			Matrix xEquations = new Matrix(3, 1);
			xEquations.data[0][0] = sumWorldX;
			xEquations.data[1][0] = sumXWorldX;
			xEquations.data[2][0] = sumYWorldX;
			// The solution is read as (a0x, a1x, a2x), so the fitted worldX is a0x + a1x*pixelX +
			// a2x*pixelY.
			Matrix xValues = equations.solve(xEquations);
			double a0x = xValues.data[0][0];
			double a1x = xValues.data[1][0];
			double a2x = xValues.data[2][0];
			Matrix yEquations = new Matrix(3, 1);
			yEquations.data[0][0] = sumWorldY;
			yEquations.data[1][0] = sumXWorldY;
			yEquations.data[2][0] = sumYWorldY;
			Matrix yValues = equations.solve(yEquations);
			double a0y = yValues.data[0][0];
			double a1y = yValues.data[1][0];
			double a2y = yValues.data[2][0];
			final double spacingX = Math.sqrt(a1x * a1x + a1y * a1y);
			final double spacingY = Math.sqrt(a2x * a2x + a2y * a2y);
			// Set the corners from the pixel extents
			points[0].pixelY = minY;
			points[0].pixelX = minX;
			points[1].pixelY = minY;
			points[1].pixelX = maxX;
			points[2].pixelY = maxY;
			points[2].pixelX = maxX;
			points[3].pixelY = maxY;
			points[3].pixelX = minX;
			for (int i = 0; i < 4; ++i) {
				// Each corner's world position is taken from the fitted plane; for example a0x=10,
				// a1x=0.5, a2x=0 with pixelX=4 gives worldX=12.
				points[i].worldX = a0x + a1x * points[i].pixelX + a2x * points[i].pixelY;
				points[i].worldY = a0y + a1y * points[i].pixelX + a2y * points[i].pixelY;
			} // end of for (i)
			recalculate();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * index must be 0 to 3, or the array access throws and the error is logged. Because
	 * recalculate runs after every call, valid normally stays false until all four corners have
	 * been set consistently.
	 */
	public void setPoint(int index, int pixelX, int pixelY, double worldX, double worldY)	{
	    try {
			valid = false;
			points[index].worldX = worldX;
			points[index].worldY = worldY;
			points[index].pixelX = pixelX;
			points[index].pixelY = pixelY;
			recalculate();
	    } catch (Exception e) {
	        ErrorLog.log(e);
	    }
	}

	public int getPixelX(int index)				{ return points[index].pixelX; }
	public int getPixelY(int index)				{ return points[index].pixelY; }
	public double getWorldX(int index)			{ return points[index].worldX; }
	public double getWorldY(int index)			{ return points[index].worldY; }

	/**
	 * Same form as mapToWorldX, with the sines of the axis directions; pixel values may be
	 * fractional.
	 */
	public double mapToWorldY(double pixelX, double pixelY) {
		try {
			double dx = (pixelX - minX);
			double dy = (pixelY - minY);
			double xVarying = dx * spacingX * sinX;
			double yVarying = dy * spacingY * sinY;
			return originY + xVarying + yVarying;
		} catch (Exception e) {
			ErrorLog.log(e);
			return 0D;
		}
	}

	/**
	 * Offsets are measured from the origin corner at (minX,minY). Example: spacingX=2, angleX=0,
	 * spacingY=3, angleY=π/2, originX=100; pixel (minX+5, minY+4) gives worldX=100+10+0=110, and
	 * mapToWorldY gives originY+12.
	 */
	public double mapToWorldX(double pixelX, double pixelY) {
		try {
			double dx = (pixelX - minX);
			double dy = (pixelY - minY);
			double xVarying = dx * spacingX * cosX;
			double yVarying = dy * spacingY * cosY;
			return originX + xVarying + yVarying;
		} catch (Exception e) {
			ErrorLog.log(e);
			return 0D;
		}
	}

	/**
	 * Inverts the mapping by Cramer's rule on offset = x*(cosX,sinX) + y*(cosY,sinY), then
	 * converts y to pixels. When the axes are parallel the denominator is zero; double division
	 * does not throw, so the catch block does not cover that case.
	 */
	public int worldToPixelY(double worldX, double worldY) {
		try {
			double numerator = (worldX - originX) * sinX - (worldY - originY) * cosX;
			double denom = sinX * cosY - cosX * sinY;
			double y = numerator / denom;
			double pixelY = (minY + y / spacingY);
			return (int)Math.round(pixelY);
		} catch (Exception e) {
			ErrorLog.log(e);
			return 0;
		}
	}

	/**
	 * Worked example continuing from mapToWorldX: world offset (10,12) with sinX=0, cosX=1,
	 * sinY=1, cosY=0 gives x=(10*1-12*0)/1=10, and 10/2 added to minX gives minX+5.
	 */
	public int worldToPixelX(double worldX, double worldY) {
		try {
			double numerator = (worldX - originX) * sinY - (worldY - originY) * cosY;
			double denom = cosX * sinY - sinX * cosY;
			double x = numerator / denom;
			double pixelX = (minX + x / spacingX);
			return (int)Math.round(pixelX);
		} catch (Exception e) {
			ErrorLog.log(e);
			return 0;
		}
	}

	public void recalculate() {
		try {
			valid = false;
			minX = minY = Integer.MAX_VALUE;
			maxX = maxY = Integer.MIN_VALUE;
			for (int i = 0; i < 4; ++i) {
				minX = Math.min(minX, points[i].pixelX);
				minY = Math.min(minY, points[i].pixelY);
				maxX = Math.max(maxX, points[i].pixelX);
				maxY = Math.max(maxY, points[i].pixelY);
			}
			// Counts rows and columns inclusively; for example minY=10 and maxY=20 give 11 rows
			// and 10 intervals.
			final int HORIZONTAL_LINES = 1 + maxY - minY;
			final int VERTICAL_LINES = 1 + maxX - minX;
			if(VERTICAL_LINES <= 1) {
				statusMessage = messages[10];
				return;
			}
			if(HORIZONTAL_LINES <= 1) {
				statusMessage = messages[6];
				return;
			}
			// Roles are matched by exact pixel position, so the corners must form an axis-aligned
			// rectangle in pixel space; a rotated pixel quadrilateral leaves some role at -999 and
			// is rejected.
			originIndex = diagonalIndex = yAxisEndIndex = xAxisEndIndex = -999;
			for (int i = 0; i < 4; ++i) {
				if(minY == points[i].pixelY && minX == points[i].pixelX)	originIndex = i;
				if(maxY == points[i].pixelY && maxX == points[i].pixelX)	diagonalIndex = i;
				if(minY == points[i].pixelY && maxX == points[i].pixelX)	xAxisEndIndex = i;
				if(maxY == points[i].pixelY && minX == points[i].pixelX)	yAxisEndIndex = i;
			}
			if( diagonalIndex < 0 || originIndex < 0 || xAxisEndIndex < 0 || yAxisEndIndex < 0 )	{
				statusMessage = messages[8];
				return ;
			}
			originY = points[originIndex].worldY;
			originX = points[originIndex].worldX;
			// The Y axis direction and spacing come from the edge at maxX running from the
			// xAxisEnd corner to the diagonal corner. For example, an edge 30 world units long
			// over 11 rows gives spacingY=3.
			double dx = points[diagonalIndex].worldX - points[xAxisEndIndex].worldX;
			double dy = points[diagonalIndex].worldY - points[xAxisEndIndex].worldY;
			double tempSpacingY = Math.sqrt(dx * dx + dy * dy);
			tempSpacingY /= (HORIZONTAL_LINES - 1);
			double dx2 = points[yAxisEndIndex].worldX - points[originIndex].worldX;
			double dy2 = points[yAxisEndIndex].worldY - points[originIndex].worldY;
			double tempSpacingX = Math.sqrt(dx2 * dx2 + dy2 * dy2);
			tempSpacingX /= (HORIZONTAL_LINES - 1);
			spacingY = tempSpacingY;
			angleY = Math.atan2(dy, dx);
			cosY = Math.cos(angleY);
			sinY = Math.sin(angleY);
			// The X axis comes from the edge at maxY running from the yAxisEnd corner to the
			// diagonal corner. The stored fields therefore describe a parallelogram anchored at
			// the origin corner.
			dx = points[diagonalIndex].worldX - points[yAxisEndIndex].worldX;
			dy = points[diagonalIndex].worldY - points[yAxisEndIndex].worldY;
			tempSpacingX = Math.sqrt(dx * dx + dy * dy);
			tempSpacingX /= (VERTICAL_LINES - 1);
			double dx3 = points[xAxisEndIndex].worldX - points[originIndex].worldX;
			double dy3 = points[xAxisEndIndex].worldY - points[originIndex].worldY;
			double tempSpacingY2 = Math.sqrt(dx3 * dx3 + dy3 * dy3);
			tempSpacingY2 /= (VERTICAL_LINES - 1);
			spacingX = tempSpacingX;
			angleX = Math.atan2(dy, dx);
			cosX = Math.cos(angleX);
			sinX = Math.sin(angleX);
			valid = true;
			// Diagnostics are printed to standard output only after a successful calculation.
			System.out.println(messages[7] + spacingX);
			System.out.println(messages[5] + angleX);
			System.out.println(messages[9] + spacingY);
			System.out.println(messages[4] + angleY);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

    /**
     * Each line must hold pixelX, pixelY, worldX and worldY separated by commas, and only the
     * first four lines are read. A missing file returns early and leaves the points unchanged.
     */
    public void loadFromFile(String path) {
        try {
	        valid = false;
	        if (!FileUtils.exists(path))	return;
	        BufferedReader reader = new BufferedReader(new FileReader(path));
            String oneLine = reader.readLine();
            int i = 0;
            // Points are overwritten as each line is read, so a short file or a parse error leaves
            // earlier points replaced and later ones as they were.
            while (null != oneLine && i < 4) {
		            ArrayList values = CsvParser.split(oneLine, false);
		            int x = Integer.parseInt((String)values.get(0));
		            int y = Integer.parseInt((String)values.get(1));
		            double worldX = Double.parseDouble((String)values.get(2));
		            double worldY = Double.parseDouble((String)values.get(3));
	            	points[i].pixelX = x;
	            	points[i].pixelY = y;
	            	points[i].worldX = worldX;
	            	points[i].worldY = worldY;
		            oneLine = reader.readLine();
		            i += 1;
            }
            // Fewer than four points: leave the transform uncalculated.
            if(i < 4)	return;
			recalculate();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Writes one root element holding one child element per corner, in array order, so loadFromXml
     * restores the same indices.
     */
    public void saveToFile(String path) {
        try {
	        Document document = XmlIO.newDocument();
	        Element rootElement = document.createElement(messages[0]);
	        document.appendChild(rootElement);
            writePoints(rootElement);
            XmlIO.write(document, path);
        } catch (Exception x) {
            ErrorLog.log(x);
        }
    }

	/**
	 * The document's first child is taken as the container of point elements. recalculate runs
	 * however many points were found, and any missing attribute becomes -9999.
	 */
	public void loadFromXml(String pathName) {
		try {
			valid = false;
 			if (!FileUtils.exists(pathName))	return;
 			Document calibrations = XmlIO.read(pathName);
			Element pointsElement = (Element)calibrations.getFirstChild();
			readPoints(pointsElement);
			recalculate();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

    /**
     * Only the first four point elements are used and any further ones are skipped. Exceptions are
     * caught and logged here, so callers never receive one despite the throws clause.
     */
    public void readPoints(Element container) throws Exception {
        try {
            ArrayList elements = XmlIO.getChildren(container, messages[3]);
            int i = 0;
        	for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				Element point = (Element)iterator.next();
				QuadPoint p = new QuadPoint();
	            if (i < 4) {
		            points[i].worldX = XmlIO.getDouble(point, "", -9999D);
		            points[i].worldY = XmlIO.getDouble(point, "", -9999D);
		            points[i].pixelX = XmlIO.getInt(point, messages[2], -9999);
		            points[i].pixelY = XmlIO.getInt(point, messages[1], -9999);
				}
                i += 1;
			}
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Exceptions are logged rather than thrown, as in readPoints, so saveToFile writes whatever
     * was built before a failure.
     */
    public void writePoints(Element rootElement) throws Exception {
        try {
	        for (int i = 0, length = points.length; i < length; ++i) {
		        QuadPoint p = points[i];
		        Element pointElement = rootElement.getOwnerDocument().createElement(messages[3]);
		        rootElement.appendChild(pointElement);
		        pointElement.setAttribute(messages[2], Integer.toString(p.pixelX));
		        pointElement.setAttribute(messages[1], Integer.toString(p.pixelY));
		        pointElement.setAttribute("", Double.toString(p.worldX));
		        pointElement.setAttribute("", Double.toString(p.worldY));
	        }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

	/**
	 * Drawn as an outline only, for every series.
	 */
	@Override
	public boolean isFilled(int seriesIndex)	{
		return false;
	}

	@Override
	public int getPriority(int seriesIndex) {
		return 0;
	}

	@Override
	public void paint(PaintContext context, int seriesIndex) {
		try {
			if(context.pass != 0)	return;
			ChartPanel chart = context.chart;
			Graphics2D g = context.graphics;
			g.setColor(Color.BLACK);
			chart.getMinX();
			chart.getMaxX();
			chart.getMinY();
			chart.getMaxY();
			chart.drawLine(g, points[originIndex].worldX, points[originIndex].worldY,
								points[yAxisEndIndex].worldX, points[yAxisEndIndex].worldY );
			chart.drawLine(g, points[originIndex].worldX, points[originIndex].worldY,
								points[xAxisEndIndex].worldX, points[xAxisEndIndex].worldY);
			chart.drawLine(g, points[diagonalIndex].worldX, points[diagonalIndex].worldY,
								points[yAxisEndIndex].worldX, points[yAxisEndIndex].worldY );
			chart.drawLine(g, points[diagonalIndex].worldX, points[diagonalIndex].worldY,
								points[xAxisEndIndex].worldX, points[xAxisEndIndex].worldY);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Passes the world coordinates of every corner point to the given collectors.
	 */
	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int index) {
		// The index is ignored; both ranges are widened so the chart can fit the whole
		// quadrilateral.
		try {
			for (int i = 0, length = points.length; i < length; ++i) {
				QuadPoint pt = points[i];
				xRange.include(pt.worldX);
				yRange.include(pt.worldY);
			}
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int index) {
	}

}
