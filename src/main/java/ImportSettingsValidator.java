/**
 * Checks a Selection when constructed and derives two zone flags from it. A disabled selection, or
 * one with a non-zero status, throws an exception whose message comes from lookupStrings. Each
 * exception is logged and rethrown, so no validator is created from a rejected selection.
 * insideZone and outsideZone are true only when the context's counters are enabled and limitMode
 * is Inside or Outside respectively, so at most one of them is set. When inputName and outputName
 * are equal ignoring case, the chart is refreshed with Defaults.getValue(0), the region and the
 * limit mode.
 */
public class ImportSettingsValidator {

    protected ResultHolder resultHolder = new ResultHolder();
    protected Selection settings;

    protected boolean insideZone;
    protected boolean outsideZone;

    public ImportSettingsValidator(Selection settings) throws Exception {

        try {


            AppContext context = AppContext.getInstance();

            this.settings = settings;

            if(!settings.enabled) {
                throw new Exception( lookupStrings[0]);
            }

            if(settings.status != 0) {
                throw new Exception( lookupStrings[1]);
            }

            insideZone = (context.getCounters().isEnabled()) && (settings.limitMode == LimitMode.Inside);
            outsideZone = (context.getCounters().isEnabled()) && (settings.limitMode == LimitMode.Outside);

            if(settings.inputName.equalsIgnoreCase( settings.outputName)) {
                ChartUtils.refresh( Defaults.getValue(0),
                        settings.region,settings.limitMode
                );
            }


        } catch(Exception e) {
            ErrorLog.log(e);
            throw e;
        }

    }

    private static final String[] lookupStrings;
    // Decodes the obfuscated string constants.
    static {
        String[] encoded = { "", "" };
        lookupStrings = new String[encoded.length];
        for(int n=0;n<encoded.length;n++) {
            char[] sChars = encoded[n].toCharArray();
            for(int i=0;i<sChars.length;i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 47;
                        break;
                    default:
                        key = 50;
                        break;
                }
                sChars[i] ^= key;
            }
            lookupStrings[n] = new String(sChars).intern();
        }
    }

}
