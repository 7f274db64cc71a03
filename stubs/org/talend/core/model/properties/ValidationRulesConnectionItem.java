// Stand-in for Talend Studio's EMF model: the repository item of a validation rules connection.
package org.talend.core.model.properties;


public interface ValidationRulesConnectionItem extends ConnectionItem {}
