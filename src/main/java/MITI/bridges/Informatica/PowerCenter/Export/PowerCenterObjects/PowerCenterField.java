/*
 * Describes one column or port for export: its data type, precision, scale, owning table and an
 * MIRFeature reference. Precision is normalized when it is set, and printObjectAttributes writes
 * DATATYPE, PRECISION and SCALE after the inherited attributes.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.sdk.MIRFeature;

import java.io.IOException;

/*
 * Represents a FIELD object in a PowerCenter XML file
 */
public class PowerCenterField extends PowerCenterNamedObject {
    /**
     * Defaults are an empty data type and zero precision and scale. A precision of 0 is written as
     * 0 unless setPrecision is called, because only the setter applies the fallback of 10.
     */
    private String dataType = "";
    private int precision = 0;
    private int scale = 0;
    private PowerCenterTable owner;

    /**
     * Kept for callers through getFeature; printing does not read it.
     */
    private MIRFeature feature;

    public PowerCenterField() {}

    public void setOwner(PowerCenterTable owner) {
        this.owner = owner;
    }

    public PowerCenterTable getOwner() {
        return this.owner;
    }

    public void setFeature(MIRFeature feature) {
        this.feature = feature;
    }

    public MIRFeature getFeature() {
        return this.feature;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return this.dataType;
    }

    /**
     * Clamps precision into 1 to 104857600: zero or a negative value becomes 10, and anything
     * above Constants.PowerCentrMaxStringLen is cut down to it. For example, setPrecision(0) and
     * setPrecision(-5) both store 10, and setPrecision(200000000) stores 104857600.
     */
    public void setPrecision(int precision) {
        if (precision <= 0)
            precision = 10;
        
        if (precision > Constants.PowerCentrMaxStringLen)
            precision = Constants.PowerCentrMaxStringLen;
        
        this.precision = precision;
    }

    public int getPrecision() {
        return this.precision;
    }

    /**
     * Scale is stored as given, with no check against its sign or against precision.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return this.scale;
    }

    /**
     * Inherited attributes come first. DATATYPE is then written through the three-argument call,
     * and PRECISION and SCALE are written as decimal strings from String.valueOf through the
     * two-argument overload.
     */
    protected void printObjectAttributes() throws IOException {
        super.printObjectAttributes();

        printXmlAttribute(Constants.PCXML_DATATYPE,
                this.dataType,
                false);

        printXmlAttribute(Constants.PCXML_PRECISION,
                String.valueOf(this.precision));

        printXmlAttribute(Constants.PCXML_SCALE,
                String.valueOf(this.scale));
    }
}
