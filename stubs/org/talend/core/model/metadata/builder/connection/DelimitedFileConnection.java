// Stand-in for Talend Studio's EMF model: a delimited file connection.
package org.talend.core.model.metadata.builder.connection;


public interface DelimitedFileConnection extends FileConnection {}
