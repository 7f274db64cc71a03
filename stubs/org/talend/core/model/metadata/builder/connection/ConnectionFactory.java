// Stand-in for Talend Studio's EMF model: the factory of the metadata connections, with their
// implementation classes.
package org.talend.core.model.metadata.builder.connection;

import org.talend.model.emf.ModelObjectImpl;

public class ConnectionFactory {
    /**
     * This stub makes a plain new instance, unlike EMF-generated Talend code, where eINSTANCE
     * comes from ConnectionFactoryImpl.init() through the package registry.
     */
    public static final ConnectionFactory eINSTANCE = new ConnectionFactory();

    public DatabaseConnection createDatabaseConnection() { return new DatabaseConnectionImpl(); }
    public DelimitedFileConnection createDelimitedFileConnection() { return new DelimitedFileConnectionImpl(); }
    public PositionalFileConnection createPositionalFileConnection() { return new PositionalFileConnectionImpl(); }
    public ValidationRulesConnection createValidationRulesConnection() { return new ValidationRulesConnectionImpl(); }

    static class DatabaseConnectionImpl extends ModelObjectImpl implements DatabaseConnection {}
    static class DelimitedFileConnectionImpl extends ModelObjectImpl implements DelimitedFileConnection {}
    static class PositionalFileConnectionImpl extends ModelObjectImpl implements PositionalFileConnection {}
    static class ValidationRulesConnectionImpl extends ModelObjectImpl implements ValidationRulesConnection {}
}
