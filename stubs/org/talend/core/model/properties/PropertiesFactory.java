// Stand-in for Talend Studio's EMF model: the factory of the repository items and properties, with
// their implementation classes.
package org.talend.core.model.properties;

import org.talend.model.emf.ModelObjectImpl;

public class PropertiesFactory {
    /**
     * Unlike Studio, where PropertiesFactory is an EMF interface with eINSTANCE taken from
     * PropertiesFactoryImpl.init() and public impl classes, this stub is a class that builds its
     * own instance and nests its impl classes.
     */
    public static final PropertiesFactory eINSTANCE = new PropertiesFactory();

    public ByteArray createByteArray() { return new ByteArrayImpl(); }
    public ContextItem createContextItem() { return new ContextItemImpl(); }
    public DatabaseConnectionItem createDatabaseConnectionItem() { return new DatabaseConnectionItemImpl(); }
    public DelimitedFileConnectionItem createDelimitedFileConnectionItem() { return new DelimitedFileConnectionItemImpl(); }
    public ItemState createItemState() { return new ItemStateImpl(); }
    public JobletProcessItem createJobletProcessItem() { return new JobletProcessItemImpl(); }
    public PositionalFileConnectionItem createPositionalFileConnectionItem() { return new PositionalFileConnectionItemImpl(); }
    public ProcessItem createProcessItem() { return new ProcessItemImpl(); }
    public Property createProperty() { return new PropertyImpl(); }
    public RoutineItem createRoutineItem() { return new RoutineItemImpl(); }
    public ValidationRulesConnectionItem createValidationRulesConnectionItem() { return new ValidationRulesConnectionItemImpl(); }

    static class ByteArrayImpl extends ModelObjectImpl implements ByteArray {}
    static class ContextItemImpl extends ModelObjectImpl implements ContextItem {}
    static class DatabaseConnectionItemImpl extends ModelObjectImpl implements DatabaseConnectionItem {}
    static class DelimitedFileConnectionItemImpl extends ModelObjectImpl implements DelimitedFileConnectionItem {}
    static class ItemStateImpl extends ModelObjectImpl implements ItemState {}
    static class JobletProcessItemImpl extends ModelObjectImpl implements JobletProcessItem {}
    static class PositionalFileConnectionItemImpl extends ModelObjectImpl implements PositionalFileConnectionItem {}
    static class ProcessItemImpl extends ModelObjectImpl implements ProcessItem {}
    static class PropertyImpl extends ModelObjectImpl implements Property {}
    static class RoutineItemImpl extends ModelObjectImpl implements RoutineItem {}
    static class ValidationRulesConnectionItemImpl extends ModelObjectImpl implements ValidationRulesConnectionItem {}
}
