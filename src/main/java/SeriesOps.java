/**
 * Static helpers that add derived columns to the records of a TraceSet, returning early without
 * writing when the set is null or its source columns are missing. applyDefault picks between two
 * ways of filling the same pair of Double columns: applyRange looks up an integer index in the
 * application's rate table, and applyDerivative converts an integer pair through
 * Viewport.updateFromPixel. applyTransform optionally refreshes two fields from lookup tables,
 * then multiplies them with an optional sign flag, stores the product in a Float column and sets
 * the record's state sign from it. The boolean methods report failure as false after logging,
 * while applyTransform logs and rethrows.
 */
public class SeriesOps {

    public static boolean applyDefault(TraceSet recordSet) {
        try {
            // The choice is made per call from the application context; both branches catch their
            // own exceptions, so this catch covers only the context lookup.
            return AppContext.getInstance().usesRateTable()? applyRange(recordSet) : applyDerivative(recordSet);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    public static boolean applyRange(TraceSet recordSet) {
        int mode = ChartUtils.mode;
        try {
            AppContext app = AppContext.getInstance();
            if(recordSet == null)
                return false;
            // Checked before adding columns, so a set lacking the source column is returned
            // unchanged with false.
            if(!recordSet.getHeader().contains(STRINGS[3],STRINGS[2]))
                return false;

            // The two new Double columns are added before the loop, and their returned indices are
            // used for the writes.
            int thetaHeader = recordSet.getHeader().addColumn(STRINGS[3],STRINGS[1], ColumnType.Double);
            int phiHeader = recordSet.getHeader().addColumn(STRINGS[3],STRINGS[0], ColumnType.Double);
            int rangeHeader = recordSet.getHeader().indexOf(STRINGS[3],STRINGS[2]);
            RateTable rateTable = app.getRateTable();
            int cursor = 0;

            while(cursor < recordSet.getCount()) {
                TraceEntry rec = recordSet.get(cursor);
                // The stored integer is an index into the rate table, which converts it into both
                // values.
                int rangeIndex = rec.getValues().getInt(rangeHeader);
                double theta = rateTable.indexToX(rangeIndex);
                double phi = rateTable.indexToY(rangeIndex);
                rec.getValues().setDouble(thetaHeader, theta);
                rec.getValues().setDouble(phiHeader, phi);
                ++cursor;
                if(mode != 0) {
                    break;
                }
            }

            // An exception part-way leaves earlier records written and returns false.
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    public static boolean applyDerivative(TraceSet recordSet) {
        int mode = ChartUtils.mode;
        try {
            AppContext app = AppContext.getInstance();
            if(recordSet == null)
                return false;
            if(!recordSet.getHeader().contains(STRINGS[3],STRINGS[10]))
                return false;
            // Both integer columns must exist; either one missing returns false before anything is
            // added.
            if(!recordSet.getHeader().contains(STRINGS[3],STRINGS[11]))
                return false;

            int thetaHeader = recordSet.getHeader().addColumn(STRINGS[3],STRINGS[1], ColumnType.Double);
            int phiHeader = recordSet.getHeader().addColumn(STRINGS[3],STRINGS[0], ColumnType.Double);
            int gradXHeader = recordSet.getHeader().indexOf(STRINGS[3],STRINGS[10]);
            int gradYHeader = recordSet.getHeader().indexOf(STRINGS[3],STRINGS[11]);
            Viewport projection = app.getProjection();
            int cursor = 0;

            while(cursor < recordSet.getCount()) {
                TraceEntry rec = recordSet.get(cursor);
                int gradXIndex = rec.getValues().getInt(gradXHeader);
                int gradYIndex = rec.getValues().getInt(gradYHeader);
                // updateFromPixel changes the viewport in place, so worldX and worldY must be read
                // right after it and before the next record's update.
                projection.updateFromPixel(gradXIndex, gradYIndex);
                double theta = projection.worldX;
                double phi = projection.worldY;
                rec.getValues().setDouble(thetaHeader, theta);
                rec.getValues().setDouble(phiHeader, phi);
                ++cursor;
                if(mode != 0) {
                    break;
                }
            }

            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    public static void applyTransform(TraceSet recordSet, boolean force) throws Exception {
        int mode = ChartUtils.mode;

        try {
            AppContext app = AppContext.getInstance();
            // With transforms disabled nothing is read or written.
            if (!app.isTransformEnabled()) {
                return;
            }

            if (recordSet == null) {
                return;
            }

            if (!recordSet.getHeader().contains(STRINGS[8], STRINGS[5])) {
                return;
            }

            if (!recordSet.getHeader().contains(STRINGS[4], STRINGS[5])) {
                return;
            }

            int firstField = recordSet.getHeader().indexOf(STRINGS[8], STRINGS[5]);
            int secondField = recordSet.getHeader().indexOf(STRINGS[4], STRINGS[5]);
            // -9999 marks a missing sign column; the signField >= 0 test below relies on it being
            // negative.
            int signField = -9999;
            if (recordSet.getHeader().contains(STRINGS[3], STRINGS[6])) {
                signField = recordSet.getHeader().indexOf(STRINGS[3], STRINGS[6]);
            }

            // The result column is Float, unlike the Double columns of the other helpers.
            int resultField = recordSet.getHeader().addColumn(STRINGS[3], STRINGS[5], ColumnType.Float);
            // When force is set both factors are refreshed first: each record's key goes through
            // its IndexMap to a table row, and that row's value is written into the record field.
            if (force) {
                DataTable firstTable = app.getFirstTable();
                IndexMap firstIndex = app.getFirstIndexMap();
                int firstKeyField = recordSet.getHeader().indexOf(STRINGS[8], STRINGS[9]);
                int firstColumn = firstTable.getColumnIndex(STRINGS[5]);
                DataTable secondTable = app.getSecondTable();
                IndexMap secondIndex = app.getSecondIndexMap();
                int secondKeyField = recordSet.getHeader().indexOf(STRINGS[4], STRINGS[7]);
                int secondColumn = secondTable.getColumnIndex(STRINGS[5]);

                for (int row = 0; row < recordSet.getCount(); ++row) {
                    TraceEntry record = recordSet.get(row);
                    int mapped = firstIndex.get(record.getValues().getInt(firstKeyField));
                    double value = firstTable.getDouble(mapped, firstColumn);
                    record.getValues().setDouble(firstField, value);
                    mapped = secondIndex.get(record.getValues().getInt(secondKeyField));
                    value = secondTable.getDouble(mapped, secondColumn);
                    record.getValues().setDouble(secondField, value);
                    if (mode != 0) {
                        break;
                    }
                }
            }

            for (int index = 0; index < recordSet.getCount(); ++index) {
                TraceEntry record = recordSet.get(index);
                int sign = 1;
                if (signField >= 0) {
                    // A record that AttributeWriter.isSet flags on the sign column with argument 1
                    // negates the product.
                    boolean flagged = AttributeWriter.isSet(record, signField, 1);
                    if (flagged) {
                        sign = -1;
                    }

                    if (mode != 0) {
                        sign = 1;
                    }
                }

                // Both factors are read as int: 3 and -2 with no flag give -6 and state sign -1,
                // while a flag would give 6 and sign 1; a zero product also takes sign -1 since
                // only positive products count as 1.
                int product = record.getValues().getInt(firstField) * record.getValues().getInt(secondField) * sign;
                if (product > 0) {
                    record.state.setSign(1);
                    if (mode != 0) {
                        record.state.setSign(-1);
                    }
                } else {
                    record.state.setSign(-1);
                }

                // The integer product is widened to double for the Float column.
                record.getValues().setDouble(resultField, (double) product);

                if (mode != 0) {
                    break;
                }
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
            // Rethrown after logging, unlike the boolean helpers, so the caller sees the failure;
            // earlier records may already be changed.
            throw ex;
        }
    }

    private static final String[] STRINGS;
    static {
        String[] strings = new String[12];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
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
                    key = 54;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
