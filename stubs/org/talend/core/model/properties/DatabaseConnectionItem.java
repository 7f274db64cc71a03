// Stand-in for Talend Studio's EMF model: the repository item of a database connection.
package org.talend.core.model.properties;


public interface DatabaseConnectionItem extends ConnectionItem {}
