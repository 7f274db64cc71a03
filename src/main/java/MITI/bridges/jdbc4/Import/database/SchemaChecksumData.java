/*
 * Holds a schema's last modification date and object count, which toString joins into a
 * "date::count" string. A flag records whether those values could be obtained.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.sdk.MIRDate;

public class SchemaChecksumData {
    private MIRDate lastModificationDate;
    private long objectsCount;
    private boolean isChecksumDataSupported;

    /**
     * This form always marks the data as supported.
     */
    public SchemaChecksumData(MIRDate lastModificationDate, long objectsCount) {
        setLastModificationDate(lastModificationDate);
        setObjectsCount(objectsCount);
        setChecksumDataSupported(true);
    }

    /**
     * This form lets the caller mark the data as unsupported.
     */
    public SchemaChecksumData(MIRDate lastModificationDate, long objectsCount, boolean isChecksumDataSupported) {
        this.lastModificationDate = lastModificationDate;
        this.objectsCount = objectsCount;
        this.isChecksumDataSupported = isChecksumDataSupported;
    }

    public long getObjectsCount() {
        return objectsCount;
    }

    public void setObjectsCount(long objectsCount) {
        this.objectsCount = objectsCount;
    }

    public MIRDate getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(MIRDate lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    /**
     * check whether the properties used for schema's checksum are available
     * @return - boolean value indicating whether the schema's checksum properties are available
     */
    public boolean isChecksumDataSupported() {
        return isChecksumDataSupported;
    }

    /**
     * set value indicating whether the properties used for schema's checksum are available
     */
    public void setChecksumDataSupported(boolean isChecksumDataSupported) {
        this.isChecksumDataSupported = isChecksumDataSupported;
    }

    /**
     * Only the object count decides this; a schema with zero objects counts as new whatever its
     * date.
     */
    public boolean isNew() {
        return objectsCount == 0;
    }

    @Override
    public String toString() {
        // Example: a date that prints as D with 42 objects gives "D::42", and a null date gives
        // "null::42".
        return String.format("%s::%d", lastModificationDate, objectsCount);
    }
}
