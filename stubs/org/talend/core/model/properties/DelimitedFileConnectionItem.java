// Stand-in for Talend Studio's EMF model: the repository item of a delimited file connection.
package org.talend.core.model.properties;


public interface DelimitedFileConnectionItem extends ConnectionItem {}
