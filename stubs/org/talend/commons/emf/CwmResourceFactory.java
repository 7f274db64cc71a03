// Stand-in for Talend Studio's EMF model: the factory of the repository items' XMI resources under
// its name before Studio 6.
package org.talend.commons.emf;

public class CwmResourceFactory extends org.talend.model.emf.CwmResourceFactory {}
