// Stand-in for Talend Studio's EMF model: a positional (fixed width) file connection.
package org.talend.core.model.metadata.builder.connection;


public interface PositionalFileConnection extends FileConnection {}
