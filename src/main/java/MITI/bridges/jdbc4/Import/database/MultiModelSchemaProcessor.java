package MITI.bridges.jdbc4.Import.database;

import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRNamespaceElement;

/**
 * Produces one model per schema: the first schema created names the model and fixes its case and
 * dates.
 */
public class MultiModelSchemaProcessor extends MultiModelCatalogProcessor {

    /**
     * Instantiates a new multi model schema processor.
     * 
     * @param options The options descriptor
     */
    public MultiModelSchemaProcessor(ImportOptions options) {
        // Local connection setup and model-created subscription come from the catalog processor.
        super(options);
    }

    /**
     * Holds the only schema package; it stays null until createSchema first runs.
     */
    MIRDataPackage schema = null;

    @Override
    protected MIRDataPackage createSchema(Schema pdbSchema) {
        // Create the single schema only once
        if (schema == null) {
            // Later schemas return this same package, so all their objects land in one schema.
            schema = super.createSchema(pdbSchema);

            model.setName(pdbSchema.getName());
            model.setSystemCase(pdbSchema.getCaseSensitiveModel());

            setDateToModel(pdbSchema.getCreationDate(), pdbSchema.getModificationDate());
        }
        return schema;
    }

    /**
     * Get the referenced classifier for synonyms
     *
     * @param pdbClassifier The classifier represents a synonym
     * @return The referenced classifier or null if not found
     */
    @Override
    protected MIRNamespaceElement getSynonymReference(Classifier pdbClassifier) {
        // Place the synonym to the correct schema
        Schema pdbSchema = pdbClassifier.getSchema();
        // Get the local database package
        MIRDataPackage mirdpSchema = null;

        // Detect the database name
        String schemaName = pdbSchema.getName();
        // When the name is null then use the synonym name
        if (schemaName == null) {
            // Without a schema name, the classifier name is used as the name to look up.
            schemaName = pdbClassifier.getName();
        }
        // Requires createSchema to have run; if schema is still null this throws
        // NullPointerException.
        if (schemaName.equals(schema.getName())) {
            // Use the local schema
            mirdpSchema = schema;
        } else {
            // Get the external connection package
            mirdpSchema = getExternalDatabaseConnection(model, schemaName).getConnectionPackage(schemaName);
        }
        // Get the referenced classifier
        return getSynonymReferencedClassifier(mirdpSchema, pdbClassifier.getName());
    }
}
