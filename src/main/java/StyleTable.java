/*
 * Keeps two separate name-keyed registries: a plain list of names and a list of StyleEntry
 * objects, both matched ignoring case. add keeps a name only once, and getOrCreateStyle finds an
 * entry or appends one, so setStyle either updates or creates. Failures are logged through
 * ErrorLog and then end as false, null or no action.
 */
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class StyleTable {

	protected ArrayList<StyleEntry> styles = new ArrayList<StyleEntry>();
	protected ArrayList<String> names = new ArrayList<String>();

	private static final String prefix=("").intern();
	
 	public boolean contains(String name) {
	  try {
		// Matching ignores case, so "Road" is found when "ROAD" was added; any exception is logged
		// and reported as not found.
		for (String s:names)
			if (s.equalsIgnoreCase(name))
				return true;
		return false;
	  }
	  catch (Exception e) {
			ErrorLog.log(e);
			return false;
	  }
	}
	
	public void remove(String name) {
	  try {
		  if (!name.startsWith(prefix)) return;
		  // Walking backwards lets remove(ix) run without skipping the entries that follow, so
		  // every case-insensitive match is removed, not only the first.
		  for (int ix=names.size()-1; ix>=0; ix--) {
			String s=names.get(ix);
			try {
				if (s.equalsIgnoreCase(name))
				names.remove(ix);
			}
			finally {}
		  }
	  }
	  catch (Exception e) {
		  	ErrorLog.log(e);
	  }
	}


	public void add(String name) {
	  try {
		
		if (!name.startsWith(prefix)) return;
			
		// A duplicate that differs only in case is ignored, so the first spelling added is the one
		// kept.
		for (String s:names)
			if (s.equalsIgnoreCase(name))
				return;
		
		names.add(name);
		
	  }
	  catch (Exception e) {
			ErrorLog.log(e);
	  }
	}

	public void clear() {
		names.clear();
	}
	
	
	public StyleEntry getOrCreateStyle(String mask) { 
	  try {
		// Linear case-insensitive search; on a miss the new entry takes mask as its name, so later
		// calls with any casing return the same entry.
		for (StyleEntry s:styles) {
			if (s.name.equalsIgnoreCase(mask)) {
				return s;
			}
		}		
		
		StyleEntry s = new StyleEntry();
		styles.add(s);
		s.name = mask;

	  	return s;
	  }
	  catch (Exception e) {
		  ErrorLog.log(e);
		  return null; 
	  }
	}
	
	public void setStyle(String mask, Color color, int width, FillStyle fill) {
	  try {	
		StyleEntry s = getOrCreateStyle(mask);
		
		s.fill = fill;
		s.color = color;
		s.width = width;
	}
	catch (Exception e) {
			  ErrorLog.log(e);
		}
	}

	
	public void clearStyles() {
	  styles.clear();
	}
	
	public int styleCount() {
	  return styles.size();	
	}
	
	public StyleEntry getStyle(int ix) {
		return styles.get(ix);
		
	}

	

	
}
