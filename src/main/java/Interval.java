/**
 * Holds a start and an end value as two public longs, stored exactly as given.
 */
public class Interval
{
  public long start = 0L;
  public long end = 0L;
  
  public Interval(long start, long end)
  {
    this.start = start;
    this.end = end;
  }
}
