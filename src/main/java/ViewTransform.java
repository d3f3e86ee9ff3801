// Conversion between indices along a line and coordinates
public class ViewTransform implements RateTable
{
	// Standard getters
	public double getLowerBound() { return lowerBound; }
	public double getUpperBound() { return upperBound; }

	// Projects local coordinates onto line
	public double project(double localX, double localY)
	{
		try
		{
			// Compute signed distance along line from origin
			return cosAngle * (localX - originX) + sinAngle * (localY - originY);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			return 0;
		}
	}
	public double distanceToLine(double xPos, double yPos)
	{
		try
		{
			// Compute signed distance along line from origin
			double t = cosAngle * (xPos - originX) + sinAngle * (yPos - originY);

			// Compute point on line at projected location
			double lineX = originX + t * cosAngle;
			double lineY = originY + t * sinAngle;

			// Compute perpendicular distance between point and line
			double dx = xPos - lineX;
			double dy = yPos - lineY;
			return Math.sqrt(dx * dx + dy * dy);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			return 0;
		}
	}

	// Creates a copy
	@Override public RateTable clone()
	{
		// Allocate result
		ViewTransform transform = new ViewTransform();

		// Clone relevant items
		transform.setScale(scale);
		transform.setAngle(angle);
		transform.setOrigin(originX, originY);

		// Report result
		return transform;
	}

	// Setters and getters
	public void setScale(double value) { scale = value; updateTrig(true); }
	public double getAngle() { return angle; }
	public void setAngle(double angle) { this.angle = angle; updateTrig(true); }
	public double getOriginX() { return originX; }
	public double getOriginY() { return originY; }
	public void setOrigin(double x, double y) { originX = x; originY = y; updateTrig(true); }

	// Configuration functions
	@Override public void save(String path)
	{
		// Check for exceptions
		try
		{
			ParameterStore callback = new ParameterStore();
			
			// Add configuration values
	        callback.setDouble(KEY_ORIGIN_X, originX);
	        callback.setDouble(KEY_ORIGIN_Y, originY);
	        callback.setDouble(KEY_SCALE, scale);
	        callback.setDouble(KEY_ANGLE, angle);
	        
	        // write to file
	        callback.save(path);
		}
		catch (Exception e)
		{
			// Log error
			ErrorLog.log(e);
		}
	}
	@Override public void load(String path)
	{
		// Check for exceptions
		try
		{
			ParameterStore config = new ParameterStore();
			
			// read config from file
			config.load(path);
			
			// Save configuration values
	        originX = config.getDouble(KEY_ORIGIN_X, 0.0);
	        originY = config.getDouble(KEY_ORIGIN_Y, 0.0);
	        scale = config.getDouble(KEY_SCALE, 1000.0);
	        angle = config.getDouble(KEY_ANGLE, 0.0);
	        
			updateTrig(true);
		}
		catch (Exception e)
		{
			// Log error
			ErrorLog.log(e);
		}
	}

	// Range defines
	@Override public void reset()
	{
		minIndex = Integer.MAX_VALUE;
		maxIndex = Integer.MIN_VALUE;
		lowerBound = upperBound = 0;
	}
	@Override public void extendBounds(double px, double py, double radius)
	{
		include(px - radius, py - radius);
		include(px - radius, py + radius);
		include(px + radius, py - radius);
		include(px + radius, py + radius);
	}
	public void include(double x, double y)
	{
		// Project point onto line
		int index = toIndex(x, y);
		
		// Update bounds
		minIndex = Math.min(minIndex, index);
		maxIndex = Math.max(maxIndex, index);
		lowerBound = minIndex;
		upperBound = maxIndex;
	}

	// Updates cached trig values
	@Override public void updateTrig(boolean resetRange)
	{
		// Check for exceptions
		try
		{
			// Compute cached trig values
			cosAngle = Math.cos(angle);
			sinAngle = Math.sin(angle);
	
			// Simple range enforcement
			scale = Math.max(10, scale);
	
			if (resetRange)
			{
				reset();
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Conversion from index to coordinates
	@Override public double indexToX(int index)
	{
		try
		{
			return originX + cosAngle * (index * scale);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			return 0;
		}
	}
	@Override public double indexToY(int index)
	{
		try
		{
			return originY + sinAngle * (index * scale);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			return 0;
		}
	}

	// Conversion from coordinates to index
	@Override public int toIndex(double xPos, double yPos)
	{
		try
		{
			// Project point onto line
			return (int) Math.round(project(xPos, yPos) / scale);
		}
		catch (Exception e)
		{
			// Log error
			ErrorLog.log(e);

			// Report failure
			return 0;
		}
	}

	// Configuration parameters
	@Override public double getScale() { return scale; }

	// Decodes an embedded string
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 126; break;
				case 1: key = 21; break;
				case 2: key = 56; break;
				case 3: key = 53; break;
				default: key = 24; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Range defines
	protected double originX = 0;	// Line origin x
	protected double originY = 0;	// Line origin y
	protected double angle = 0;			// Projection angle relative to x-axis
	protected double sinAngle = 0;	// Sine of projection angle relative to x-axis
	protected double cosAngle = 1;	// Cosine of projection angle relative to x-axis
	protected double scale = 100;			// Index spacing along line
	protected double lowerBound = 0;	// Lower bound
	protected double upperBound = 0;	// Upper bound
	protected int minIndex = Integer.MAX_VALUE;		// Minimum observed index
	protected int maxIndex = Integer.MIN_VALUE;		// Maximum observed index
	
	public static final String KEY_ORIGIN_X = decode("");
	public static final String KEY_ORIGIN_Y = decode("");
	public static final String KEY_SCALE = decode("");
	public static final String KEY_ANGLE = decode("");
	public static final String KEY_EXTRA = decode("");
}
