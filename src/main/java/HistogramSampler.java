/*
 * Builds a histogram of the values a BaseTask scan delivers, running three scans over the current
 * data table with onSample behaving differently in each. Phase 0 records the largest value, after
 * which fixed-width buckets are created from zero up past that maximum; phase 1 counts the samples
 * in each bucket, and phase 2 stores each sample's id into arrays sized by those counts. With
 * splitBySign a bin also gets a second bucket of sign -1, chosen by comparing two projected value
 * arrays built by projectValues. The scans must run in this order because each depends on state
 * the previous one left.
 */
import java.util.ArrayList;

public class HistogramSampler extends BaseTask {

    /**
     * Width of each bucket; computeHistogram raises it to at least 10.
     */
    protected double binWidth = 100.0D;
    public boolean splitBySign = false;
    /**
     * With splitBySign the list interleaves buckets: bin i sits at 2i and its sign -1 partner at
     * 2i+1.
     */
    public ArrayList<Bucket> buckets = new ArrayList();
    /**
     * Selects what onSample does: 0 tracks the maximum, 1 counts, 2 stores ids.
     */
    protected int phase = 0;
    protected double[] lowerBounds;
    protected double[] upperBounds;
    /**
     * Running maximum of sample values in phase 0; it starts at zero, and bucket ranges begin at
     * zero.
     */
    protected double accumulated;
    final RecordPanel context;

    protected HistogramSampler(RecordPanel context) {
        this.context = context;
    }

    /**
     * Returns one value per row: the first column times cos(angle) plus the second times
     * sin(angle), with angle in radians as Math.cos expects, so at angle 0 it is just the first
     * column. Returns null after logging if the table access fails.
     */
    protected double[] projectValues(double angle, DataTable axisTable) {
        int mode = Config4.mode;

        try {
            int rowCount = axisTable.getRowCount();
            double[] values = new double[rowCount];
            int firstColumn = axisTable.getColumnIndex(STRINGS[1]);
            int secondColumn = axisTable.getColumnIndex(STRINGS[0]);
            int row = 0;

            while(row < rowCount) {
                double first = axisTable.getDouble(row, firstColumn);
                double second = axisTable.getDouble(row, secondColumn);
                values[row] = first * Math.cos(angle) + second * Math.sin(angle);
                ++row;
                if (mode != 0) {
                    break;
                }
            }

            return values;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    public void computeHistogram(ProgressListener progressListener, double newBinWidth) {
        int mode = Config4.mode;

        try {
            this.buckets.clear();
            // A requested width of 4 becomes 10.
            this.binWidth = Math.max(10.0D, newBinWidth);
            AppContext app = AppContext.getInstance();
            DataTable data = app.getDataSource().getCurrent();
            double angle = ChartUtils.getAngle();
            // Both projections use the same angle so the lower and upper arrays are comparable in
            // onSample.
            this.lowerBounds = this.projectValues(angle, app.getFirstTable());
            this.upperBounds = this.projectValues(angle, app.getSecondTable());
            this.phase = 0;
            this.accumulated = 0.0D;
            this.scan(data, progressListener);
            this.phase++;
            // One extra bin width leaves room for the maximum: a maximum of 250 with width 100
            // gives 350 / 100 = 3 buckets covering 0 to 300, and a maximum of exactly 300 gives 4,
            // so the value 300 falls into index 3.
            this.accumulated += this.binWidth;
            int bucketCount = (int)(this.accumulated / this.binWidth);

            for(int index = 0; index < bucketCount; ++index) {
                Bucket bucket = new Bucket(this.context);
                bucket.start = (double)index * this.binWidth;
                bucket.end = bucket.start + this.binWidth;
                this.buckets.add(bucket);
                if (this.splitBySign) {
                    // The sign -1 partner shares the same range and is added right after its
                    // positive bucket.
                    bucket = new Bucket(this.context);
                    bucket.sign = -1;
                    bucket.start = (double)index * this.binWidth;
                    bucket.end = bucket.start + this.binWidth;
                    this.buckets.add(bucket);
                }

                if (mode != 0) {
                    break;
                }
            }

            // second pass counts the entries of each bucket
            this.phase = 1;
            this.scan(data, progressListener);

            for (Bucket bucket : this.buckets) {
                if (bucket.count > 0) {
                    // Sizes the entries array to the phase-1 count; a bucket with no samples is
                    // not given a new array.
                    bucket.entries = new long[bucket.count];
                }

                // Resetting count lets phase 2 reuse it as the write position, so after phase 2 it
                // holds the number of ids stored.
                bucket.count = 0;
                if (mode != 0) {
                    break;
                }
            }

            // third pass stores the entries
            this.phase = 2;
            this.scan(data, progressListener);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    @Override
    public void onSample() throws Exception {
        try {
            Bucket bucket;
            if (this.phase == 0) {
                this.accumulated = Math.max(this.accumulated, this.currentValue);
            } else {
                // Bin index by truncation: 250 with width 100 gives 2, -50 truncates to 0, and
                // -150 gives -1, which makes get throw and is logged.
                int index = (int)(this.currentValue / this.binWidth);
                bucket = this.buckets.get(index);
                if (this.splitBySign) {
                    // Doubling maps bin i to its positive bucket; a negative difference between
                    // the upper and lower projections moves it to the sign -1 partner, so bin 1
                    // with difference -3 uses index 3.
                    index *= 2;
                    double difference = this.upperBounds[this.upperIndex] - this.lowerBounds[this.lowerIndex];
                    if (difference < 0.0D) {
                        ++index;
                    }

                    bucket = this.buckets.get(index);
                }

                if (this.phase == 1) {
                    ++bucket.count;
                } else if (bucket.count < bucket.entries.length) {
                    bucket.entries[bucket.count] = this.currentId;
                    ++bucket.count;
                }

            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    @Override
    public void onFinish() throws Exception {
    }

    private static final String[] STRINGS;
    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        STRINGS = strings;
    }

    // XOR-decodes a string table entry with a five-value key; the first character is always decoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        if (chars.length > 0) do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
