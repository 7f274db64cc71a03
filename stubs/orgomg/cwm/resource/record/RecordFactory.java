// Stand-in for Talend Studio's EMF model (CWM record): the factory of record files, with their
// implementation class.
package orgomg.cwm.resource.record;

import org.talend.model.emf.ModelObjectImpl;

/**
 * This is a plain class, unlike the generated EMF factory, which is an interface.
 */
public class RecordFactory {
    public static final RecordFactory eINSTANCE = new RecordFactory();

    public RecordFile createRecordFile() { return new RecordFileImpl(); }

    static class RecordFileImpl extends ModelObjectImpl implements RecordFile {}
}
