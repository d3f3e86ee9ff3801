/** A named filter as FilterDialog defines it: three increasing values and two values below the reference value. */
public class FilterSettings {

	public double firstValue;
	public double secondValue;
	public double thirdValue;
	public double fourthValue;
	public double fifthValue;
	public String name;
	public boolean enabled;
}
