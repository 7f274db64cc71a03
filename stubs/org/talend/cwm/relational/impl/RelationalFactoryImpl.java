// Stand-in for Talend Studio's EMF model: the relational factory; init() gives its instance.
package org.talend.cwm.relational.impl;

import org.talend.cwm.relational.RelationalFactory;

public class RelationalFactoryImpl extends RelationalFactory {
    /**
     * Returns the fixed instance, while the init of a generated EMF factory first looks the
     * factory up in the package registry.
     */
    public static RelationalFactory init() { return eINSTANCE; }
}
