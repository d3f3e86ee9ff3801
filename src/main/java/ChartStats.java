/*
 * Collects progress and status reporting for a long-running job behind one monitor, since every
 * public method is synchronized on the instance. A worker reports through the ProgressListener
 * methods, which clamp progress into 0 to 100 and write text into numbered message slots while
 * raising a changed or active flag. A display side polls isProgressChanged and isSlotActive, then
 * calls takeProgress or takeSlotMessage, which clear those flags so an update stays pending until
 * taken. Elapsed time is measured from construction, but the remaining-time estimate measures from
 * lastTime, so markLastTime should be called when the timed work begins.
 */
import java.util.ArrayList;

public class ChartStats implements ProgressListener {

    /**
     * Indices into slots; the status, message, warning and error setters write to slots 1 to 4.
     */
    public static final int SLOT_A = 0;
    public static final int SLOT_STATUS = 1;
    public static final int SLOT_MESSAGE = 2;
    public static final int SLOT_WARNING = 3;
    public static final int SLOT_ERROR = 4;
    /**
     * Set once at construction; getStatusText measures elapsed time from it.
     */
    protected long startTime;
    /**
     * Base of the remaining-time estimate; after construction it moves only through markLastTime.
     */
    protected long lastTime;
    protected boolean busy;
    protected ArrayList<Slot> slots;
    protected double progress;
    /**
     * Raised by setProgress and cleared by takeProgress.
     */
    protected boolean progressChanged;

    public ChartStats() {
        boolean debug = PluginBase.debug;
        this.startTime = System.currentTimeMillis();
        this.lastTime = System.currentTimeMillis();
        this.busy = false;

        this.slots = new ArrayList();
        this.progress = 0.0D;
        this.progressChanged = false;

        try {
            // Slots are created up front so the SLOT_ indices can be addressed with get without
            // growing the list.
            for(int index = 0; index < 8; ++index) {
                this.slots.add(new Slot(this));
                if (debug) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public synchronized long getStartTime() {
       return this.startTime;
    }

    public synchronized String getStatusText() {
        try {
            // The millisecond difference is cast to int and then divided, so 125,400 ms gives 125
            // seconds.
            int elapsedSeconds = (int)(System.currentTimeMillis() - this.getStartTime()) / 1000;
            String elapsed = CsvParser.formatDuration(elapsedSeconds);
            // Free heap bytes are divided by 1,000,000, so 52,400,000 bytes prints as 52; any
            // exception returns its message as the text instead.
            return String.format(STRINGS[0], elapsed, (int)(Runtime.getRuntime().freeMemory() / 1000000L));
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    public synchronized long getLastTime() {
        return this.lastTime;
    }

    public synchronized void markLastTime() {
        this.lastTime = System.currentTimeMillis();
    }

    public synchronized String getEstimatedRemaining() {
        try {
            double percent = this.progress;
            // Below 0.1 percent the ratio (100 - p) / p becomes huge or divides by zero, so a
            // blank is returned instead.
            if (percent < 0.1D) {
                return " ";
            }

            double elapsed = (double)(System.currentTimeMillis() - this.getLastTime());
            // Remaining time scales elapsed time by what is left over what is done: 25 percent
            // after 20,000 ms gives 20,000 × 75 / 25 = 60,000 ms.
            double remaining = elapsed * ((100.0D - percent) / percent);
            // Estimates based on under five seconds of timing are suppressed as a blank.
            if (elapsed < 5000.0D) {
                return " ";
            }

            // Converted to whole seconds before formatting, so the 60,000 ms example becomes 60,
            // and the second string-table entry is appended.
            String text = CsvParser.formatDuration((int)remaining / 1000);
            return text + STRINGS[1];
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    public synchronized boolean isBusy() {
        return this.busy;
    }

    public synchronized void setBusy(boolean value) {
        this.busy = value;
    }

    public synchronized void setSlotMessage(int slotIndex, String message) {
        try {
            // Null is stored as an empty string, so a message set here is never null when taken.
            if (message == null) {
                message = "";
            }

            // Marks the slot active before storing the text; an index outside the list throws here
            // and is logged, leaving every slot unchanged.
            this.slots.get(slotIndex).active = true;
            this.slots.get(slotIndex).message = message;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public synchronized boolean isSlotActive(int slotIndex) {
        try {
            // Out-of-range indices report false rather than throwing.
            return this.slots.get(slotIndex).active;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    public synchronized String takeSlotMessage(int slotIndex) {
        try {
            // Clears the active flag but keeps the text, so a later take returns the same message
            // again; an invalid index yields an empty string.
            this.slots.get(slotIndex).active = false;
            return this.slots.get(slotIndex).message;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return "";
        }
    }

    public synchronized boolean isProgressChanged() {
        return this.progressChanged;
    }

    public synchronized double takeProgress() {
        // Reading clears the flag, so isProgressChanged stays false until the next setProgress.
        this.progressChanged = false;
        return this.progress;
    }

    @Override
    public synchronized void setProgress(double progress) {
        // Clamps into 0 to 100: -5 becomes 0 and 140 becomes 100, while NaN passes both Math calls
        // unchanged.
        this.progress = Math.max(progress, 0.0D);
        this.progress = Math.min(this.progress, 100.0D);
        this.progressChanged = true;
    }

    @Override
    public synchronized void setStatus(String text) {
        try {
            // Routes status text to SLOT_STATUS; setSlotMessage already logs its own failures.
            this.setSlotMessage(SLOT_STATUS, text);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    @Override
    public synchronized void setMessage(String text) {
        try {
            this.setSlotMessage(SLOT_MESSAGE, text);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    public synchronized void setWarningText(String text) {
        try {
            this.setSlotMessage(SLOT_WARNING, text);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    public synchronized void setErrorText(String text) {
        try {
            this.setSlotMessage(SLOT_ERROR, text);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    public synchronized void reset() {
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
                    key = 59;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
 }
