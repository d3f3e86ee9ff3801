public class NearestPointFinder
{

	public static void findNearest(Selection record,double px,double py,double rad_max,int max_count)
	{
		try {
			record.setValid(false);
			
			MatchModel nn = MatchModel.getInstance();
			double rad_test = rad_max*rad_max;
			int sz=0;
			
			long [] pick_ids = new long[max_count];
			double [] pick_values = new double[max_count];
			
			DataTable dtab = nn.getMatchSet().getTable();
			int midx_a = dtab.getColumnIndex( intern_strings[0] );
			int midx_b = dtab.getColumnIndex( intern_strings[2] );
			
			DataTable ptab_a = nn.getPointsA();
			IndexMap pimap_a = nn.getIndexMapA();
			int pcol_a = ptab_a.getColumnIndex( intern_strings[1] );
			int pcol_x_a = ptab_a.getColumnIndex( intern_strings[4] );
			int pcol_y_a = ptab_a.getColumnIndex( intern_strings[3] );
		
			DataTable ptab_b = nn.getPointsB();
			IndexMap pimap_b = nn.getIndexMapB();
			int pcol_b = ptab_b.getColumnIndex(intern_strings[1]);
			int pcol_x_b = ptab_b.getColumnIndex(intern_strings[4]);
			int pcol_y_b = ptab_b.getColumnIndex(intern_strings[3]);
			
			for(int i=0;i<dtab.getRowCount();i++) {
				
				int pidx_a = pimap_a.get( dtab.getInt( i, midx_a) );
				int pidx_b = pimap_b.get( dtab.getInt( i, midx_b) );
				
				boolean badValue=false;
				try {
					if(!ptab_a.hasValue(pidx_a, pcol_a)) {
						badValue=true;
					}
					if(!ptab_b.hasValue(pidx_b, pcol_b)) {
						badValue=true;
					}
				}
				catch(Exception e) {
					throw e;
				}
				
				if(badValue) {
					continue;
				}
				
				double ax = ptab_a.getDouble(pidx_a, pcol_x_a);
				double ay = ptab_a.getDouble(pidx_a, pcol_y_a);
				double bx = ptab_b.getDouble(pidx_b, pcol_x_b);
				double by = ptab_b.getDouble(pidx_b, pcol_y_b);
				
				double cx = 0.5d*(ax+bx);
				double cy = 0.5d*(ay+by);
			
				double blx = cx-px;
				double bly = cy-py;
				
				double rad_test_a = blx*blx+bly*bly;
				if( !(rad_test_a < rad_test) ) {
					continue;
				}
				
				double dx = bx-ax;
				double dy = by-ay;
				double dst = Math.sqrt( dx*dx + dy*dy );
				
				try {
					if( sz < max_count ) {
						pick_ids[ sz ] = i;
						pick_values[ sz ] = dst;
						sz += 1;
						continue;
					}
				}
				catch(Exception e) {
					throw e;
				}
				
				int pick_si=0;
				double cv=0.0d;
				for(int j=0;j<max_count;j++) {
					double value_test = pick_values[j];
					if( value_test > cv) {
						cv = value_test;
						pick_si = j;
					}
				}
				
				try {
					if( dst < cv ) {
						pick_values[ pick_si ] = dst;
						pick_ids[ pick_si ] = i;
					}
				}
				catch(Exception e) {
					throw e;
				}
			}
			
			if( sz < 1 ) {
				return ;
			}

			LongList chad = new LongList();
			for(int i=0;i<sz;i++) {
				chad.set(i,pick_ids[i]);
			}
			dtab.select(record, chad, sz);
			nn.applySelection(record,true,true);
			nn.updateViews(record,false,false);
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
