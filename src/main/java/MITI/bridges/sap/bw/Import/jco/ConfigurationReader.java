package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;

import java.util.Collection;

/**
 * Each call reads the configuration again. A FeatureMappingItem pairs one target feature with its
 * source features for an object type.
 */
public interface ConfigurationReader {
    /**
     *  Returns a collection of FeatureMappingItem objects by reading the
     *  configuration/property file.
     * @return the feature mapping items
     */
    public Collection<FeatureMappingItem> getFeatureMappingItems()
        throws MIRException;
}
