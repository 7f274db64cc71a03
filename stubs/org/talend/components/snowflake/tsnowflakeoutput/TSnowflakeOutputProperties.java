// Stand-in for the Snowflake component definitions: the properties of tSnowflakeOutput.
package org.talend.components.snowflake.tsnowflakeoutput;

import org.talend.components.snowflake.SnowflakeProperties;

public class TSnowflakeOutputProperties extends SnowflakeProperties {
    public TSnowflakeOutputProperties(String name) { super(name); }
}
