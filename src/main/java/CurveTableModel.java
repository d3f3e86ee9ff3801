import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CurveTableModel extends AbstractTableModel {

    protected ArrayList<CurvePoint> points = new ArrayList<>(); // pairs of x (frequency) and y (amplitude)
    public boolean valid=false; // validity of the coefficients
    public String error=""; // error message in case coefficients are not valid
    public float step; // step in the interpolation grid
    public float[] xValues; // frequency input values
    public float[] yValues; // interpolated amplitude values
    public float[] cValues; // coefficients along the grid
    public float[] results; // results computed along the grid by computeResults

    private static final String[] texts= decode(new String[]{
        "", "", "", "", "", "", "", "", "", "", "", ""});

    // Decodes the XOR-coded texts
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n=0; n<encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i=0; i<chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 115; break;
                    case 1: key = 78; break;
                    case 2: key = 7; break;
                    case 3: key = 44; break;
                    default: key = 72; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    // Recomputes the coefficients and fills a grid of n frequencies,
    // starting at the given frequency, with a step of at least 0.5.
    public void initGrid(float startFrequency, float minStep, int n) {
        try {
            updateCoefficients();
            step = Math.max(minStep, 0.5f);
            boolean needAlloc = true;
            if (xValues!=null)
                needAlloc = (xValues.length != n);
            if (needAlloc) {
                // re-allocate the arrays when needed
                xValues = new float[n];
                yValues = new float[n];
                cValues = new float[n];
                results = new float[n];
            }
            for (int i=0; i<n; i++) {
                xValues[i] = startFrequency + i*step;
                yValues[i] = (float)interpolateAmplitude(xValues[i]);
                cValues[i] = (float)interpolateCoefficient(xValues[i]);
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // Compute the results along the grid for the given parameter
    public void computeResults(double m) {
        try {
            for (int i=0; i<xValues.length; i++) {
                results[i] = 0.0F;
                double load = 0.001 * xValues[i];
                double y2 = yValues[i]*yValues[i];
                double b = load*load + m*m / y2;
                if (b>1e-10)
                    results[i] = (float)(m * cValues[i] / (y2 * Math.sqrt(b)));
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    // Return the coefficient of the point that ends the interval
    // containing the given frequency. Outside the range of points,
    // the coefficient of the closest point is used.
    public double interpolateCoefficient(double frequency) {
        try {
            int n = points.size();
            if (n<1)
                return -9999.0;
            // outside the valid range of points, we extrapolate
            // the coefficient outside the range of frequencies
            // using the closest coefficient value
            if (points.get(0).frequency >= frequency)
                return points.get(0).coefficient;
            if (points.get(n-1).frequency <= frequency)
                return points.get(n-1).coefficient;
            for (int i=1; i<n; i++) {
                CurvePoint p1 = points.get(i-1);
                CurvePoint p2 = points.get(i);
                if (frequency>=p1.frequency && frequency<=p2.frequency) {
                    // If the current frequency falls
                    // between two points, we use the
                    // coefficient of the upper point
                    return p2.coefficient;
                }
            }
            return points.get(n-1).coefficient;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return -9999;
        }
    }

    // Linearly interpolate the amplitude between the points.
    // Outside the range of points, the amplitude of the
    // closest point is used.
    public double interpolateAmplitude(double frequency) {
        try {
            int n = points.size();
            if (n<1)
                return -9999.0;
            // outside the valid range of points, we extrapolate
            // the amplitude outside the range of frequencies
            // using the closest amplitude value
            if (points.get(0).frequency >= frequency)
                return points.get(0).amplitude;
            if (points.get(n-1).frequency <= frequency)
                return points.get(n-1).amplitude;
            for (int i=1; i<n; i++) {
                CurvePoint p1 = points.get(i-1);
                CurvePoint p2 = points.get(i);
                if (frequency>=p1.frequency && frequency<=p2.frequency) {
                    // If the current frequency falls
                    // between two points, we interpolate
                    // the amplitude
                    double m = (p2.amplitude-p1.amplitude) / (p2.frequency-p1.frequency);
                    double b = p1.amplitude - m*p1.frequency;
                    return m*frequency + b;
                }
            }
            return points.get(n-1).amplitude;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return -9999;
        }
    }

    // Recompute the coefficients of all points
    public void updateCoefficients() {
        try {
            for (CurvePoint p : points)
                p.coefficient = -9999;
            valid = false;
            if (points.size()<1) {
                error = texts[5];
                return;
            }
            CurvePoint point0 = points.get(0);
            point0.coefficient = point0.amplitude;
            for (int i=1; i<points.size(); i++) {
                CurvePoint p1 = points.get(i-1);
                CurvePoint p2 = points.get(i);
                if (p2.frequency <= p1.frequency) {
                    error = texts[4];
                    return;
                }
                double f0 = 0.001 * p1.frequency; // frequency of point 1, in kHz
                double f1 = 0.001 * p2.frequency; // frequency of point 2, in kHz
                double amp0 = p1.amplitude;
                double amp1 = p2.amplitude;
                double denom = (amp1*amp1*f1 - amp0*amp0*f0);
                if (denom<=0) {
                   error = texts[3];
                   return;
                }
                double numerator = f1-f0;
                p2.coefficient = Math.sqrt(denom/numerator);
            }
            valid = true;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            error = e.getMessage();
        }
    }

    // Store the curve points to a file, one point per line
    public void saveToFile(String filename) {
        try {
            try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
                for (CurvePoint p : points) {
                    out.write(Double.toString(p.frequency));
                    out.write(texts[8]);
                    out.write(Double.toString(p.amplitude));
                    out.newLine();
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }


    // Try to load a curve from a file. Lines containing the marker text
    // are parsed around it; other lines are split into fields.
    public void loadFromFile(String filename) {
        try {
            valid = false;
            points.clear();
            if (!FileUtils.exists(filename)) {
                error = texts[1];
                return;
            }
            try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
                String line = in.readLine();
                double frequency;
                double amplitude;
                double lastFrequency = -99999.0;
                while (line!=null) {
                    if (line.contains(texts[0])) {
                        // marker format detected
                        int a = line.indexOf(texts[0]);
                        int b = line.indexOf(texts[2]);
                        String frequencyText = line.substring(a+5,b);
                        String amplitudeText = line.substring(b+4);
                        frequency = Double.parseDouble(frequencyText);
                        amplitude = Double.parseDouble(amplitudeText);
                        if (frequency>lastFrequency) {
                            lastFrequency = frequency;
                            CurvePoint p = new CurvePoint(this);
                            p.frequency = frequency;
                            p.amplitude = amplitude;
                            points.add(p);
                        }
                    }
                    else {
                        // Field format. Multiple columns are accepted;
                        // the first two are taken as frequency and amplitude.
                        ArrayList<String> entries = CsvParser.split(line,false);
                        if (entries.size()>=2) {
                            frequency = Double.parseDouble(entries.get(0));
                            amplitude = Double.parseDouble(entries.get(1));
                            if (frequency>lastFrequency) {
                                lastFrequency = frequency;
                                CurvePoint p = new CurvePoint(this);
                                p.frequency = frequency;
                                p.amplitude = amplitude;
                                points.add(p);
                            }
                        }
                    }
                    line = in.readLine();
                }
            }
            updateCoefficients();
        }
        catch (Exception e) {
            ErrorLog.log(e);
            error = e.getMessage();
        }
    }

    public boolean checkFile(String filename) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }


    @Override
    public String getColumnName(int c) {
        try {
            if (c==0) return texts[10];
            if (c==1) return texts[9];
            if (c==2) return texts[11];
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
        return texts[6];
    }

    @Override
    public int getRowCount() {
        return points.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            CurvePoint p = points.get(rowIndex);
            if (columnIndex==0)
                return Double.toString(p.frequency);
            if (columnIndex==1)
                return Integer.toString((int)(0.5+p.amplitude));
            if (columnIndex==2) {
                if (p.coefficient>1)
                    return Integer.toString((int)(0.5+p.coefficient));
                else return texts[7];
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
        return texts[6];
    }
}
