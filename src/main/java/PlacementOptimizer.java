/*
 * Finds a position for a set of trace entries by grid search. process reads a starting point from
 * the first entry. Then, for six rounds, it scores every point on a square grid around the current
 * best with scoreAt and moves the centre to the best point found. scoreAt writes each candidate
 * into every entry's movable columns, runs the application scorer, and sums each eligible entry's
 * weight value scaled by a falloff of its distance to a reference point. scoreAt reads column
 * indices and a falloff that process sets, so process must run first; afterwards the entries are
 * put back at the origin and the result is stored on the record.
 */
import javax.swing.JComponent;

/**
 * Gradient-free 2D placement optimizer. Searches a shrinking grid of positions for the one
 * that maximizes the distance-weighted sum of node scores.
 */
public class PlacementOptimizer extends BaseControl implements Configurable {

    /**
     * Record passed to the last process call; it is kept even when the run fails, and it is
     * exposed as model 0.
     */
    protected TraceSet model = null;
    /**
     * Column indices set in process: x/y is the pair overwritten with candidate positions and
     * refX/refY the pair each entry is measured against, with findX/findY deciding which header
     * group fills which pair.
     */
    protected int xColumn, yColumn, refXColumn, refYColumn;
    /**
     * Origin comes from the first entry; bestX/bestY is the current grid centre and bestScore the
     * highest score so far, carried across rounds.
     */
    protected double originX, originY, bestX, bestY, bestScore, initialScore;

    /**
     * These are defaults only: process overwrites falloff and stepSize on every call and shrinks
     * stepSize in place, so each call restarts from the profile values.
     */
    protected double falloff = 100.0;
    protected double stepSize = 1000.0;
    protected String scoreName = STRINGS[14];
    protected float tolerance = 30.0f;

    protected double rangeMin = 0.0;
    protected double rangeMax = 3000.0;

    public static int variant;

    private static final String[] STRINGS;
    static {
        // Entries are stored encoded, converted once by the loop below, and referred to only by
        // index.
        STRINGS = new String[]{
            "lknj 0z ltlbx 76uU'7^[,)gVkq",
            "kc or9i4>xt#wx8i(",
            "itWgHhbqf%td!=_ufo%Ejutdxqut",
            "ivzc-+>^i\"|x$\"2f$hxotirj\u007F#ufnf~~unw",
            "'<7-1",
            "(>49*",
            "lkwn ysi zvibh2+u7^rpzh&#zay~(",
            "ltlbx-,sgkh;)3d}jnmlztrA~ol~sys(ulki7c+*vbgUcwtt~!rh-y8oivs`ixA_~|" +
                "xqszqws7eivojaMad#v~ntj~tfkpo:BF'wqjta--iao",
            "-xl!+/+eqvtt~",
            ".B{povg}l5kbaUc+/nqcxc|(/~`s|(",
            "30t2wio~s!#*m&uuFsz}}recjk|/!m{qmx\u007F",
            "ia$'(vy~h})3bnD*,sdfnutRu !xwx`[~kv!|q",
            "-,s2w;+` |r\"#kax*uuFsz}}recjuio%k}qiuwcRy0s-qN~x(){q`&OThlmN&#{,!",
            "258[:8}",
            "@R.acwg1by|&33,45p.-84=?",
            "40(1?%mubk|uRw+.)&z)$\"(",
            "qg#-pu)+h}az`%|mCOEvzne)sI,0xljwtx\u00608or",
            "HHkf?a2t:~x!%<3-ubqf-sw|tLD?wojf-",
            "twx a{g@bQuz~~>1)-+1'(lmxtHS'&{~~py|\u007F%?)\"\"!}b~~HDJ>Eb",
            "ltlbx-0:i'mlS~wwvio}waxEw}it\u007Fs#;>636c {{twsB",
            "),(:?",
            ""
        };
        // Decoding runs once at class load; since XOR is self-inverse, decoding an entry a second
        // time would give back its stored form.
        for (int i = 0; i < STRINGS.length; i++) {
            STRINGS[i] = decode(STRINGS[i]);
        }
    }

    // XORs each character with a key that repeats every five characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each decoded entry the shared canonical instance.
        return new String(chars).intern();
    }

    public PlacementOptimizer() {
        // An exception while setting the descriptive fields is logged and swallowed, so
        // construction itself does not fail.
        try {
            tooltip = STRINGS[13];
            category = STRINGS[12];
            title = STRINGS[15];
            enabled = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        // Returns a table entry, not the title field set in the constructor.
        return STRINGS[21];
    }

    public void onStateChanged(Object event) {}
    @Override public void refresh() {}
    @Override public boolean isEnabled() { return false; }

    @Override
    public JComponent createComponent() throws Exception {
        // The exception is logged and then rethrown unchanged, so callers receive it as well.
        try {
            throw new Exception(STRINGS[0]);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public boolean solve(TraceSet record) {
        // Returns the valid flag left by process; an exception escaping process yields false
        // instead of propagating.
        try {
            process(record);
            return valid;
        } catch (Exception e) {
            return false;
        }
    }

    protected void process(TraceSet record) throws Exception {
        try {
            // Clearing both flags first means every early return leaves the run failed and the
            // record unmarked.
            valid = false;
            record.dirty = false;
            model = record;

            if (model.getCount() < 1) {
                valid = false;
                errorMessage = STRINGS[6];
                return;
            }

            if (!AttributeWriter.validate(model)) {
                valid = false;
                errorMessage = STRINGS[10];
                return;
            }

            // Makes sure the weight attribute exists, with default 200, before scoreAt reads it.
            AttributeWriter.ensureAttribute(model, STRINGS[8], 200.0f);

            int xIndex = AttributeWriter.findX(model);
            int yIndex = AttributeWriter.findY(model);

            // When findY locates an entry, the first header group moves and the second is the
            // reference; when only findX does, the roles swap; with neither, the run fails.
            if (yIndex >= 0) {
                xColumn = model.getHeader().indexOf(STRINGS[9], STRINGS[5]);
                yColumn = model.getHeader().indexOf(STRINGS[9], STRINGS[4]);
                refXColumn = model.getHeader().indexOf(STRINGS[1], STRINGS[5]);
                refYColumn = model.getHeader().indexOf(STRINGS[1], STRINGS[4]);
            } else if (xIndex >= 0) {
                refXColumn = model.getHeader().indexOf(STRINGS[9], STRINGS[5]);
                refYColumn = model.getHeader().indexOf(STRINGS[9], STRINGS[4]);
                xColumn = model.getHeader().indexOf(STRINGS[1], STRINGS[5]);
                yColumn = model.getHeader().indexOf(STRINGS[1], STRINGS[4]);
            } else {
                valid = false;
                errorMessage = STRINGS[7];
                return;
            }

            // The first entry's movable coordinates define the origin; scoreAt writes one shared
            // position into every entry, so all entries move together.
            originX = model.get(0).getValues().getDouble(xColumn);
            originY = model.get(0).getValues().getDouble(yColumn);

            bestX = originX;
            bestY = originY;

            initialScore = scoreAt(model, originX, originY);
            bestScore = initialScore;

            System.out.println(STRINGS[3] + Double.toString(bestScore));

            AppContext context = AppContext.getInstance();
            double outerRadius = 5000.0;
            double searchRadius;
            // The profile sets the falloff scoreAt uses, the starting spacing and the search
            // half-width.
            if (context.isLargeScale()) {
                falloff = 200.0;
                stepSize = 400.0;
                searchRadius = 6000.0;
            } else {
                falloff = 10.0;
                stepSize = 100.0;
                searchRadius = 2000.0;
            }

            // Large-scale: (int)(0.5 + 6000/400) = 15 steps, a 31 by 31 grid per round; otherwise
            // (int)(0.5 + 2000/100) = 20 steps, a 41 by 41 grid.
            int steps = (int) (0.5 + searchRadius / stepSize);

            double roundBestX = bestX;
            double roundBestY = bestY;

            // Refine the grid around the best position, shrinking the step each round
            for (int round = 0; round < 6; round++) {
                // steps stays fixed while stepSize shrinks, so the half-width shrinks too:
                // starting at 400 it covers 6000, 3600, 2160, 1296, 777.6 and 466.56.
                for (int ix = -steps; ix <= steps; ix++) {
                    for (int iy = -steps; iy <= steps; iy++) {
                        // Candidates are centred on the previous round's best; gains go to
                        // roundBest so the centre does not move mid-round.
                        double x = bestX + ix * stepSize;
                        double y = bestY + iy * stepSize;
                        double score = scoreAt(model, x, y);
                        // The strict comparison keeps the first of equal scores, and because
                        // bestScore carries over, a round with no gain leaves the centre
                        // unchanged.
                        if (score > bestScore) {
                            bestScore = score;
                            roundBestX = x;
                            roundBestY = y;
                        }
                    }
                }
                System.out.println(String.format(STRINGS[11], round, (float) stepSize, (float) bestScore));
                bestX = roundBestX;
                bestY = roundBestY;
                // Each round's spacing is 0.6 of the last, e.g. 100, 60, 36, 21.6, 12.96, 7.776.
                stepSize = stepSize * 0.6;
            }

            double dx = bestX - originX;
            double dy = bestY - originY;
            // The 1e-6 term keeps the distance at least 0.001; with a zero offset, distance is
            // 0.001 and atan2(0, 0) gives angle 0.
            double distance = Math.sqrt(dx * dx + dy * dy + 1e-6);
            double angle = Math.atan2(dy, dx);

            System.err.println(String.format(STRINGS[2], (float) distance));

            // scoreAt left every entry at the last candidate tried, so positions are restored to
            // the origin before the result is stored.
            for (int index = 0; index < record.getCount(); index++) {
                TraceEntry node = record.get(index);
                node.getValues().setDouble(xColumn, originX);
                node.getValues().setDouble(yColumn, originY);
            }

            AttributeWriter.validate(record);
            // The found point and its direction and distance from the origin go on the record, not
            // into the entries.
            record.dirty = true;
            record.angle = angle;
            record.length = distance;
            record.startX = bestX;
            record.startY = bestY;

            valid = true;

        } catch (Exception e) {
            ErrorLog.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    protected double scoreAt(TraceSet record, double x, double y) {
        try {
            // Every entry, including ones skipped below, gets the candidate, so the scorer sees
            // one consistent position.
            for (int index = 0; index < record.getCount(); index++) {
                TraceEntry node = record.get(index);
                node.getValues().setDouble(xColumn, x);
                node.getValues().setDouble(yColumn, y);
            }
            AttributeWriter.validate(record);
            AppContext.getInstance().scorer().apply(record, scoreName, false);
            double sum = 0.0;
            // The returned index is used to read each entry's weight value, which is then scaled
            // by distance.
            int weightColumn = record.getHeader().addColumn(STRINGS[16], STRINGS[8], ColumnType.Double);
            record.getHeader().indexOf(STRINGS[16], scoreName);
            record.getHeader().indexOf(STRINGS[16], STRINGS[18]);
            int firstSkipColumn = record.getHeader().indexOf(STRINGS[1], STRINGS[17]);
            int secondSkipColumn = record.getHeader().indexOf(STRINGS[9], STRINGS[17]);
            int extraColumn = -9999;
            if (record.getHeader().contains(STRINGS[16], STRINGS[17])) {
                extraColumn = record.getHeader().indexOf(STRINGS[16], STRINGS[17]);
            }
            for (int index = 0; index < record.getCount(); index++) {
                TraceEntry node = record.get(index);
                // Removed, frozen and hidden entries, and entries with a value in either skip
                // column, add nothing to the sum.
                if (node.removed || node.frozen || node.hidden) continue;
                if (node.getValues().has(firstSkipColumn) || node.getValues().has(secondSkipColumn)) continue;

                double dx = x - node.getValues().getDouble(refXColumn);
                double dy = y - node.getValues().getDouble(refYColumn);
                double distance = Math.sqrt(0.0001 + dx * dx + dy * dy);

                // The weight is close to 1 at zero distance and falls toward 0 further away; with
                // falloff 10, an entry 30 away contributes 10/40 = 0.25 of its weight value.
                double weight = falloff / (falloff + distance);

                sum += node.getValues().getDouble(weightColumn) * weight;
            }
            return sum;
        } catch (Exception e) {
            ErrorLog.log(e);
            return 0.0;
        }
    }

    public int getType() { return 1; }

    public boolean hasModel(int index) throws Exception {
        // Only index 0 can have a model, and only once process has stored one.
        if (index != 0) return false;
        return model != null;
    }

    public String describe(int index) throws Exception {
        if (index == 0) return STRINGS[19];
        return STRINGS[20];
    }

    @Override
    public TraceSet getModel(int index) throws Exception {
        if (index == 0) return model;
        return null;
    }
}
