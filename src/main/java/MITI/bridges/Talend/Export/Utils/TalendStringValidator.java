/*
 * Cleans names into Talend-safe identifiers using per-category rules registered on the base
 * validator. Each field holds the id returned when its rule was registered at construction.
 * Callers pass that id along with a name to getValidString, which reduces the name to letters,
 * digits and underscores before the base class applies the rule. printFixedStringMessage turns a
 * report of a fixed name into a Talend warning log entry.
 */
package MITI.bridges.Talend.Export.Utils;

import MITI.messages.MIRTalend.MBE_TALEND;

/*
    This class takes care of talend string validation.
 */
public final class TalendStringValidator extends StringValidator {

    public final int talendConnectionName = registerNewRule("[,\\.\\s-~!@#$%^&*()\\[\\]/`]", 240, "Connection", "Name", ValidationMode.TRACK_CHANGES);
    public final int talendFileName = registerNewRule("[,\\.\\s-~!@#$%^&*()\\[\\]/`]", 240, "File", "Name", ValidationMode.TRACK_CHANGES);
    public final int talendProcessName = registerNewRule("[,\\.\\s-~!@#$%^&*()\\[\\]/`]", 240, "Process", "Name", ValidationMode.TRACK_CHANGES);

    /**
     * Unlike the three above, these two ids are not final, and the path rule also lists ':' among
     * its characters.
     */
    public int mirClassifierName = registerNewRule("[,\\.\\s-~!@#$%^&*()\\[\\]/`]", 240, "MIRClassifier", "Name", ValidationMode.TRACK_CHANGES);
    public int path = registerNewRule("[,\\.\\s-~!@#$%^&*()\\[\\]/`:]", 240, "Path", "Name", ValidationMode.TRACK_CHANGES);

    @Override
    protected void printFixedStringMessage(String aOriginal, String aFixed, int aId, String aCategoryName, String aCategoryType) {
        MBE_TALEND.WARN_TEXT_CONSTANT_CHANGED.log(aOriginal, aFixed, aCategoryName, aCategoryType, aId);
    }

    @Override
    public String getValidString(int ruleID, String name) {
        // Leading non-letters are dropped and every other character outside letters, digits and
        // underscore becomes "_", so "1st-file.csv" turns into "st_file_csv" before the rule is
        // applied.
        name =  name
            .replaceAll("^[^a-zA-Z]+", "") //Strip leading characters other than letters
            .replaceAll("[^a-zA-Z0-9\\_]","_");

        return super.getValidString(ruleID, name);
    }
}
