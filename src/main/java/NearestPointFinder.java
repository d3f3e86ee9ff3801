/**
 * Selects up to maxCount match rows whose A/B midpoint lies strictly within maxRadius of (px, py),
 * keeping the pairs whose two points are closest together. It reads the match table and both point
 * tables from the shared MatchModel and maps each row's ids to point rows through the two index
 * maps. Pairs where either point lacks a value are skipped. If there is no hit, the selection is
 * left marked invalid; otherwise the rows are selected, then applied, then shown in the views.
 */
public class NearestPointFinder
{

	public static void findNearest(Selection selection,double px,double py,double maxRadius,int maxCount)
	{
		try {
			selection.setValid(false);
			
			MatchModel matchModel = MatchModel.getInstance();
			// Comparing squared values avoids one square root per row; a midpoint exactly at
			// maxRadius is left out.
			double maxRadiusSquared = maxRadius*maxRadius;
			int count=0;
			
			// With maxCount zero, every candidate goes to the replacement scan, finds nothing
			// larger than 0 and is dropped. A negative maxCount throws here, and the error is
			// logged.
			long [] pickRows = new long[maxCount];
			double [] pickDistances = new double[maxCount];
			
			DataTable matchTable = matchModel.getMatchSet().getTable();
			int matchColumnA = matchTable.getColumnIndex( intern_strings[0] );
			int matchColumnB = matchTable.getColumnIndex( intern_strings[2] );
			
			DataTable pointsA = matchModel.getPointsA();
			IndexMap indexMapA = matchModel.getIndexMapA();
			int valueColumnA = pointsA.getColumnIndex( intern_strings[1] );
			int xColumnA = pointsA.getColumnIndex( intern_strings[4] );
			int yColumnA = pointsA.getColumnIndex( intern_strings[3] );
		
			DataTable pointsB = matchModel.getPointsB();
			IndexMap indexMapB = matchModel.getIndexMapB();
			int valueColumnB = pointsB.getColumnIndex(intern_strings[1]);
			int xColumnB = pointsB.getColumnIndex(intern_strings[4]);
			int yColumnB = pointsB.getColumnIndex(intern_strings[3]);
			
			for(int i=0;i<matchTable.getRowCount();i++) {
				
				int pointRowA = indexMapA.get( matchTable.getInt( i, matchColumnA) );
				int pointRowB = indexMapB.get( matchTable.getInt( i, matchColumnB) );
				
				boolean badValue=false;
				if(!pointsA.hasValue(pointRowA, valueColumnA)) {
					badValue=true;
				}
				if(!pointsB.hasValue(pointRowB, valueColumnB)) {
					badValue=true;
				}
				
				if(badValue) {
					continue;
				}
				
				double ax = pointsA.getDouble(pointRowA, xColumnA);
				double ay = pointsA.getDouble(pointRowA, yColumnA);
				double bx = pointsB.getDouble(pointRowB, xColumnB);
				double by = pointsB.getDouble(pointRowB, yColumnB);
				
				double cx = 0.5d*(ax+bx);
				double cy = 0.5d*(ay+by);
			
				double offsetX = cx-px;
				double offsetY = cy-py;
				
				double radiusSquared = offsetX*offsetX+offsetY*offsetY;
				if( !(radiusSquared < maxRadiusSquared) ) {
					continue;
				}
				
				double dx = bx-ax;
				double dy = by-ay;
				double distance = Math.sqrt( dx*dx + dy*dy );
				
				// Free slots are filled first. After that, the slot with the longest pair is found
				// and replaced if the new pair is shorter. For example, with lengths 3, 7 and 5, a
				// new length of 4 replaces the 7.
				if( count < maxCount ) {
					pickRows[ count ] = i;
					pickDistances[ count ] = distance;
					count += 1;
					continue;
				}
				
				int largestIndex=0;
				double largest=0.0d;
				for(int j=0;j<maxCount;j++) {
					double value = pickDistances[j];
					if( value > largest) {
						largest = value;
						largestIndex = j;
					}
				}
				
				if( distance < largest ) {
					pickDistances[ largestIndex ] = distance;
					pickRows[ largestIndex ] = i;
				}
			}
			
			if( count < 1 ) {
				return ;
			}

			LongList rows = new LongList();
			for(int i=0;i<count;i++) {
				rows.set(i,pickRows[i]);
			}
			// Only the first count slots are passed to select, so unfilled buffer entries are
			// ignored.
			matchTable.select(selection, rows, count);
			matchModel.applySelection(selection,true,true);
			matchModel.updateViews(selection,false,false);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	private static final String[] intern_strings;

	static {
		String[] encoded = {"","","","",""};
		intern_strings = new String[encoded.length];
		for(int i=0;i<encoded.length;i++) {
			intern_strings[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0: key=5; break;
				case 1: key=106; break;
				case 2: key=5; break;
				case 3: key=46; break;
				default: key=36; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
}
