// Stand-in for Talend Studio's EMF model: a flat file connection.
package org.talend.core.model.metadata.builder.connection;


/**
 * Apart from getFilePath, this stub has setters only, unlike the EMF model's interface, which
 * pairs each attribute with a getter.
 */
public interface FileConnection extends Connection {
    default void setCsvOption(boolean v) { set("csvOption", v); }
    default void setEncoding(String v) { set("encoding", v); }
    default void setEscapeType(Escape v) { set("escapeType", v); }
    default void setFieldSeparatorValue(String v) { set("fieldSeparatorValue", v); }
    default String getFilePath() { return get("filePath"); }
    default void setFilePath(String v) { set("filePath", v); }
    default void setFirstLineCaption(boolean v) { set("firstLineCaption", v); }
    default void setFormat(FileFormat v) { set("format", v); }
    default void setHeaderValue(String v) { set("headerValue", v); }
    default void setRowSeparatorType(RowSeparator v) { set("rowSeparatorType", v); }
    default void setRowSeparatorValue(String v) { set("rowSeparatorValue", v); }
    default void setServer(String v) { set("server", v); }
    default void setUseHeader(boolean v) { set("useHeader", v); }
}
