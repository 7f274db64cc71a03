package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Places objects that live outside the imported database into per-database external connections
 * and marks the configured connections as local.
 */
public class MultiModelCatalogProcessor extends ModelProcessor implements ModelProcessor.IObjectCreatedEvent {

    /** Native type given to local connections */
    public static final String LOCAL_CONNECTION = "LOCAL_CONNECTION";

    /** List of local database connections */
    private Set<String> localConnections = new HashSet<String>();

    /** The class of created objects this processor listens to */
    private Class<MIRStoreModel> OnModelCreatedEvent = MIRStoreModel.class;

    /**
     * Instantiates a new multi model catalog processor.
     *
     * @param options The options descriptor
     */
    public MultiModelCatalogProcessor(ImportOptions options) {
        // The superclass must be built before subscribing, since registration uses its event
        // table.
        super(options);

        // Subscribe to get creation events
        addOnCreatedEventSubscriber(OnModelCreatedEvent, this);
    }

    /**
     * Sets the names of local connections
     *
     * @param localConnections The local connection names
     */
    public void setLocalConnections(Set<String> localConnections) {
        // A null set is accepted; registerLocalConnections then does nothing.
        this.localConnections = localConnections;
    }

    /**
     * The key column is moved to the "External" catalog and its type is copied from the
     * referencing column, so both ends of the key agree on type, size and scale.
     */
    @Override
    protected MIRAttribute createExternalCandidateKeyAttribute(KeyColumn keyColumn, MIRConcreteType scanner)
            throws MIRException {
        MIRAttribute mirAttribute = null;

        // Convert the feature to an external feature
        keyColumn.setCatalogName("External");
        // This changes the shared Feature object in place, not a copy.
        Feature feature = keyColumn.getFeature();
        // Update column type name
        feature.setTypeName(scanner.getNativeDataType());
        feature.setTypeDisplayName(scanner.getNativeDataType());
        feature.setSize(scanner.getLength());
        feature.setScale(scanner.getScale());

        // Create the classifier where we store the attribute if need be
        Classifier classifier = feature.getClassifier();
        // Detect schema name
        String name = classifier.getSchema().getName();
        // Create the classifier in external connection that includes objects from an external database link
        MIRClass mirClass = createExternalClassifier(name, classifier);

        // Update the candidate key
        MIRCandidateKey candidateKey = mirClass.getPrimaryCandidateKey();
        // The first external key column creates the primary key; later columns of the same class
        // are added to it.
        if (candidateKey == null) {
            candidateKey = new MIRCandidateKey();
            candidateKey.setName(keyColumn.getKeyName());
            candidateKey.setUniqueKey(true);
            candidateKey.addAssociatedClass(mirClass);
            candidateKey.addPrimaryOfClass(mirClass);
        }

        // Create the attribute
        mirAttribute = (MIRAttribute) createFeature(mirClass, feature);

        // Add it to the candidate key
        candidateKey.addAttribute(mirAttribute);

        // Return the new created attribute
        return mirAttribute;
    }

    /**
     * Create the class in external database reference
     *
     * @param databaseName The database name
     * @param classifier The classifier definition
     * @return The classifier in MIR
     */
    protected MIRClass createExternalClassifier(String databaseName, Classifier classifier) throws MIRException {
        // Get the external connection package
        MIRDataPackage connectionPackage = createPackage(getExternalDatabaseConnection(model, databaseName),
                databaseName);
        // Create the classifier
        return (MIRClass) createClassifier(connectionPackage, classifier);
    }

    /**
     * Get the referenced classifier for synonyms
     *
     * @param classifier The classifier to resolve the reference
     * @return The referenced classifier or null if not found
     */
    @Override
    protected MIRNamespaceElement getSynonymReference(Classifier classifier) {
        // Place the synonym to the correct schema
        Schema schema = classifier.getSchema();

        // Get the local database package
        MIRDataPackage dataPackage = getSchema(classifier.getSchema());

        // Detect the database name
        String databaseName = schema.getName();

        // Not a local schema, look in the external database connection
        if (dataPackage == null) {
            // Get the external connection package
            dataPackage = getExternalDatabaseConnection(model, databaseName).getConnectionPackage(databaseName);
        }

        // Get the referenced classifier
        return getSynonymReferencedClassifier(dataPackage, classifier.getName());
    }

    /**
     * Add a synonym to the classifier
     *
     * @param mirdp The schema data package containing the synonym
     * @param synonym The new created synonym
     */
    @SuppressWarnings({ "cast", "unchecked" })
    @Override
    protected void resolveSynonyms(MIRDataPackage mirdp, Synonym synonym) throws MIRException {
        // Get the already created model synonym
        MIRNamespaceElement synonymElement = mirdp.getImportedNamespaceElement(synonym.getName());
        // Names that do not resolve to a synonym are left untouched.
        if (!(synonymElement instanceof MIRSynonym))
            return;
        MIRSynonym mirSynonym = (MIRSynonym) synonymElement;

        // The classifier of a synonym describes the object it points to, not the synonym itself.
        Classifier classifier = synonym.getClassifier();

        // Get the referenced classifier
        MIRNamespaceElement mirReferencedClassifier = getSynonymReference(classifier);

        // The reference is not local, create it in the external database
        if (mirReferencedClassifier == null) {
            // Create the referenced classifier
            mirReferencedClassifier = createExternalClassifier(classifier.getSchemaName(), classifier);
            // Element type 49 is used for synonyms, so the external placeholder is marked as a
            // synonym.
            if (mirReferencedClassifier != null) {
                mirReferencedClassifier.setNativeType(MIRElementType.toCppString((short) 49));
                // By default all columns
                List<Feature> starFeatures = synonym.getDbLinkSynonymFeatures();
                // With no known columns, a single star feature stands for all columns.
                if (starFeatures.isEmpty())
                    addStarFeature((MIRClassifier) mirReferencedClassifier);
                else
                    for (Feature feature : starFeatures)
                        createFeature((MIRClassifier) mirReferencedClassifier, feature);

                BLIB.DBG_DEBUG.log(new Object[] { "Resolved external database schema '" + classifier.getSchema()
                        + "' for synonym " + mirReferencedClassifier.getPath(false) });
            }
        }

        // The synonym has no resolvable reference
        if (mirReferencedClassifier == null) {
            // Log the missing database asset
            suppressLog.showMessage(
                    MBI_JDBC4.SYNONYM_NOREF.generateLogEvent(null, new Object[] { synonym.getName() }));

            // A synonym with no target is removed so the model holds no broken reference.
            mirSynonym.delete();
            return;
        }

        // Check for circular reference to catch loop synonyms (element type 49 is a synonym)
        MIRNamespaceElement next = mirReferencedClassifier;
        // Follows the chain of synonyms; if it returns to this synonym it is a loop, and deleting
        // it breaks the cycle. A chain ending in a non-synonym ends the loop.
        while (next != null && ((MIRModelObject) next).getElementType() == 49) {
            if (next.equals(mirSynonym)) {
                // Log the synonym loop
                suppressLog.showMessage(MBI_JDBC4.ERR_SYNONYM_LOOP.generateLogEvent(null,
                        new Object[] { synonym.getName(), synonym.getRefName() }));

                mirSynonym.delete();
                return;
            }

            // Navigate to the next synonym in the chain
            next = ((MIRSynonym) next).getModelObject();
        }

        // Check for missing reference
        if (mirSynonym.getModelObject() == null)
            mirReferencedClassifier.addSynonym(mirSynonym);
    }

    /**
     * Candidate schemas are instead cleared when the model is created, in onObjectCreated.
     */
    @Override
    protected void postprocessCandidateSchemas() {
        // Does nothing
    }

    @Override
    protected void registerLocalConnections() {
        // Register the configured local connections
        if (localConnections != null)
            registerLocalConnections(model, localConnections);
    }

    /**
     * Search each connection in the model for a keyword used to identify the connections as local to the database<br>
     *
     * If the connection name is in the given set then the connection will be annotated as a local connection and
     * renamed to upper case.
     *
     * @param model The model to parse
     * @param localConnectionKeys The set of names to match
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void registerLocalConnections(MIRStoreModel model, Set<String> localConnectionKeys) {
        // Any system case other than 1 is matched in upper case
        boolean isSystemCaseInsensitive = model.getSystemCase() != 1;
        // Save the connections to rename them at the end
        List<MIRStoreConnection> connections = new ArrayList<MIRStoreConnection>();
        // Get the correct connections names
        for (MIRStoreConnection storeConnection : (SortedSet<MIRStoreConnection>) (SortedSet) model
                .getStoreConnections()) {
            // Example: with system case 2, a connection named "link1" matches the key "LINK1";
            // with system case 1 the case must match exactly.
            String connectionName = isSystemCaseInsensitive ? storeConnection.getName().toUpperCase()
                    : storeConnection.getName();
            // Matches are gathered first and renamed after the loop, so renaming does not change
            // the sorted set while it is iterated.
            if (localConnectionKeys.contains(connectionName)) {
                storeConnection.setNativeType(LOCAL_CONNECTION);
                connections.add(storeConnection);
            }
        }
        // Rename the selected connections
        connections.forEach(e -> e.setName(e.getName().toUpperCase()));
    }

    @SuppressWarnings("javadoc")
    @Override
    protected boolean isNoMetadata() {
        // This processor always reports that metadata is present.
        return false;
    }

    /**
     * Uses an exact class match, so subclasses of MIRStoreModel do not trigger the reset.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void onObjectCreated(MIRModelObject mirObject) {
        // Detect a newly created model
        if (((Object) mirObject).getClass() == OnModelCreatedEvent)
            // Reset the native type of candidate schemas
            ((Collection<MIRDataPackage>) (Collection) model.getDataPackages()).stream()
                    .filter(e -> e.getNativeType().equalsIgnoreCase("Candidate"))
                    .forEach(e -> e.setNativeType(""));
    }

}
