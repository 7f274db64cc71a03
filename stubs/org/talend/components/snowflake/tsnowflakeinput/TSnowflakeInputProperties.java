// Stand-in for the Snowflake component definitions: the properties of tSnowflakeInput.
package org.talend.components.snowflake.tsnowflakeinput;

import org.talend.components.snowflake.SnowflakeProperties;

public class TSnowflakeInputProperties extends SnowflakeProperties {
    public TSnowflakeInputProperties(String name) { super(name); }
}
