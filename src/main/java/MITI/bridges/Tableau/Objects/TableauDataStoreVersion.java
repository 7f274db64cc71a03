/*
 * Data store version whose display name can differ from its data store type; the four-argument
 * constructor reuses the type as the display name, while TableauDataExtract passes "TDE".
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

public class TableauDataStoreVersion extends MIRDataStoreVersion {
    public TableauDataStoreVersion(String dataType, int major, int minor, int patch) {
        this(dataType, major, minor, patch, dataType);
    }

    public TableauDataStoreVersion(String dataType, int major, int minor, int patch, String displayName) {
        super(dataType, major, minor, patch);

        this.displayName = displayName;
    }
}
