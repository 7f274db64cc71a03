// Stand-in for Talend Studio's EMF model: a database connection.
package org.talend.core.model.metadata.builder.connection;


/**
 * This stub has setters only, where the EMF model's interface also declares a getter for each
 * attribute; read these values back through ModelObject's get.
 */
public interface DatabaseConnection extends Connection {
    default void setDatabaseType(String v) { set("databaseType", v); }
    default void setDbmsId(String v) { set("dbmsId", v); }
    default void setDbVersionString(String v) { set("dbVersionString", v); }
    default void setDriverClass(String v) { set("driverClass", v); }
    default void setFileFieldName(String v) { set("fileFieldName", v); }
    default void setPassword(String v) { set("password", v); }
    default void setPort(String v) { set("port", v); }
    default void setProductId(String v) { set("productId", v); }
    default void setServerName(String v) { set("serverName", v); }
    default void setSID(String v) { set("SID", v); }
    default void setSQLMode(boolean v) { set("SQLMode", v); }
    default void setSqlSynthax(String v) { set("sqlSynthax", v); }
    default void setStandardSQL(boolean v) { set("standardSQL", v); }
    default void setUiSchema(String v) { set("uiSchema", v); }
    default void setURL(String v) { set("URL", v); }
    default void setUsername(String v) { set("username", v); }
}
