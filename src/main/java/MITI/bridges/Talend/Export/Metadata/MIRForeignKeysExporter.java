/*
 * Turns each foreign key of one store model into a Talend reference validation rule, written as a
 * pair of XMI resources. export walks the given key set and drops keys that fail isExported or
 * belong to another model. For each remaining key it builds a ValidationRulesConnection whose base
 * and reference schemas are "<property id> - <schema name>" strings taken from the shared
 * RelationalSchemaExporter. The private builders supply the rule name, both schemas and the
 * comment. The connection then goes into a .item resource, and its Property, ItemState and item go
 * into a .properties resource; the two are saved together.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.RuleType;
import org.talend.core.model.metadata.builder.connection.ValidationRulesConnection;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.User;
import org.talend.core.model.properties.ValidationRulesConnectionItem;

public class MIRForeignKeysExporter extends AbstractExporter
{
    String validationRulesPath;
    Set<MIRForeignKey> foreignKeySet;
    MIRStoreModel storeModel;
    RelationalSchemaExporter schemaExporter;

    /**
     * Static, so the FK_n numbering of nameless keys continues across every exporter instance in
     * the process rather than restarting for each model.
     */
    static int nonameForeignKeysCount = 0;

    public MIRForeignKeysExporter(MIRLogger log, TalendStringValidator sv, User user, CwmResourceFactoryWrapper fileFactory, String validationRulesPath, MIRStoreModel storeModel, Set<MIRForeignKey> foreignKeySet, RelationalSchemaExporter schemaExporter)
    {
        super(log, sv, user, fileFactory);
        this.validationRulesPath = validationRulesPath;
        this.foreignKeySet = foreignKeySet;
        this.storeModel = storeModel;
        this.schemaExporter = schemaExporter;
    }

    /**
     * EMap entry holding a join key/value pair.
     */
    class InnerJoinEntry implements BasicEMap.Entry<String, String>
    {
        String joinKey;
        String joinValue;
        /**
         * Stored and returned as given; nothing in this class computes it from the key.
         */
        private int hash;

        InnerJoinEntry(String key, String value)
        {
            joinKey = key;
            joinValue = value;
        }

        public String getKey()
        {
            return joinKey;
        }
        public String getValue()
        {
            return joinValue;
        }
        /**
         * Returns the value just stored, not the one it replaced.
         */
        public String setValue(String value)
        {
            joinValue = value;
            return value;
        }
        public int getHash()
        {
            return this.hash;
        }
        public void setHash(int hash)
        {
            this.hash = hash;
        }
        public void setKey(String key)
        {
            this.joinKey = key;
        }
    }

    public void export()
    {
        for (MIRForeignKey foreignKey : foreignKeySet)
        {
            // Keys with no candidate key, with no columns, or whose column count differs from the
            // candidate key's are skipped here. This also guarantees that getCandidateKey() is
            // non-null in the reference-column loop below.
            if (!isExported(foreignKey)) continue;

            // The key set may span several models; only keys rooted in this exporter's store model
            // are written.
            if (!foreignKey.getRootModel().equals(storeModel)) continue;

            String validationRulesName = buildRuleName(foreignKey.getName(), foreignKey.getPhysicalName());
            String base = buildBaseSchema(foreignKey);
            String ref = buildRefSchema(foreignKey);
            String comment = buildComment(foreignKey);

            // A null reference schema means there is no candidate key or its parent is not a
            // MIRClass, so the rule would have nothing to point at; the key is logged and skipped.
            // The base schema needs no such check because getClassSchema falls back to _NONAME_.
            if (ref == null)
            {
                MBE_TALEND.DBG.log("Foreign Key " + validationRulesName + " referenced Schema was not set.");
                continue;
            }

            ValidationRulesConnection validationRulesConnection = ConnectionFactory.eINSTANCE.createValidationRulesConnection();
            validationRulesConnection.setName(validationRulesName);
            validationRulesConnection.setIsSelect(true);
            validationRulesConnection.setId(EcoreUtil.generateUUID());
            validationRulesConnection.setBaseSchema(base);
            validationRulesConnection.setRefSchema(ref);
            validationRulesConnection.setVersion("0.1");
            validationRulesConnection.setComment(comment);
            validationRulesConnection.setLabel(validationRulesName);
            validationRulesConnection.setType(RuleType.REFERENCE);

            // Base columns follow the sorted order of the key's attributes and reference columns
            // the sorted order of the candidate key's attributes, so the two lists pair up by
            // position. isExported has already made their lengths equal.
            for (MIRAttribute attribute : (SortedSet<MIRAttribute>)(SortedSet) foreignKey.getAttributes())
            {
                String label = buildLabel(attribute);
                validationRulesConnection.getBaseColumnNames().add(label);
            }

            for (MIRAttribute attribute : (SortedSet<MIRAttribute>)(SortedSet) foreignKey.getCandidateKey().getAttributes())
            {
                String label = buildLabel(attribute);
                validationRulesConnection.getRefColumnNames().add(label);
            }

            // Both resources are named after the rule name, so two keys that yield the same rule
            // name map to the same file paths.
            XMIResourceImpl itemCwmFile = createCWMResource(validationRulesPath + PathDelimiter + validationRulesConnection.getName() + ".item");
            itemCwmFile.getContents().add(validationRulesConnection);

            XMIResourceImpl propertyCwmFile = createCWMResource(validationRulesPath + PathDelimiter + validationRulesConnection.getName() + ".properties");

            Property property = PropertiesFactory.eINSTANCE.createProperty();
            property.setAuthor(user);
            property.setId(EcoreUtil.generateUUID());
            property.setLabel(validationRulesConnection.getName());
            property.setDescription(validationRulesConnection.getComment());
            property.setStatusCode("DEV");

            ValidationRulesConnectionItem validationRulesConnectionItem = PropertiesFactory.eINSTANCE.createValidationRulesConnectionItem();
            validationRulesConnectionItem.setConnection(validationRulesConnection);

            property.setItem(validationRulesConnectionItem);
            property.setVersion("0.1");

            // The properties resource receives the Property, its ItemState and the item, in that
            // order. The item in turn points at the connection, the state and the property.
            EList propertyFileContents = propertyCwmFile.getContents();
            propertyFileContents.add(property);

            ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
            itemState.setPath("");
            propertyFileContents.add(itemState);
            validationRulesConnectionItem.setState(itemState);

            validationRulesConnectionItem.setProperty(property);
            propertyFileContents.add(validationRulesConnectionItem);

            saveCwmResource(itemCwmFile, propertyCwmFile);
        }
    }

    private String buildComment(MIRForeignKey foreignKey)
    {
        String comment = foreignKey.getDescription();
        // A null description becomes an empty string, so the connection and the Property never
        // receive a null comment.
        if (comment == null)
        {
            comment = foreignKey.getDescription();
            if (comment == null)
                comment = "";
        }
        else
        {
            String physDescription = foreignKey.getDescription();
            if (physDescription != null && !physDescription.isEmpty())
                comment = comment + ";" + physDescription;
        }
        return comment;
    }

    /**
     * Resolves the referenced table's schema through the candidate key's parent class. Returns
     * null when there is no candidate key or the parent is not a MIRClass, which export treats as
     * a reason to skip the key.
     */
    private String buildRefSchema(MIRForeignKey foreignKey)
    {
        String ref = null;
        MIRCandidateKey candidateKey = foreignKey.getCandidateKey();
        if (candidateKey != null)
        {
            MIRObject parent = candidateKey.getParent();
            if (parent instanceof MIRClass)
            {
                MIRClass refClass = (MIRClass)parent;
                String refSchemaColumn = getClassSchema(refClass);
                ref = schemaExporter.getSchemaPropertyId(refSchemaColumn) + " - " + refSchemaColumn;
            }
        }
        return ref;
    }

    /**
     * Falls back to _NONAME_ when the class is null, so the base and reference strings are still
     * built for keys without an associated class.
     */
    private String getClassSchema(MIRClass miClass)
    {
        String schema = "_NONAME_";
        if (miClass != null)
            schema = RelationalSchemaExporter.getValidSchemaName(miClass);
        return schema;
    }

    private String buildBaseSchema(MIRForeignKey foreignKey)
    {
        MIRClass miClass = foreignKey.getAssociatedClass();
        String schemaColumn = getClassSchema(miClass);
        // For a schema named ORDERS whose property id is abc, this yields "abc - ORDERS", the same
        // format buildRefSchema produces.
        return schemaExporter.getSchemaPropertyId(schemaColumn) + " - " + schemaColumn;
    }

    /**
     * A non-empty physical name is validated first, else a non-empty logical name; the counter is
     * used only when both names are null or empty.
     */
    private String buildRuleName(String name, String physicalName)
    {
        String buildRuleName;
        if (physicalName != null && !physicalName.isEmpty())
            buildRuleName = sv.getValidString(sv.talendFileName, physicalName);
        else if (name != null && !name.isEmpty())
            buildRuleName = sv.getValidString(sv.talendFileName, name);
        else
        {
            // Pre-increment, so the first nameless key becomes FK_1 and the next FK_2.
            buildRuleName = "FK_" + ++nonameForeignKeysCount;
        }

        return buildRuleName;
    }

    @Override
    protected boolean isExported(MIRObject object)
    {
        // Objects other than foreign keys pass unconditionally.
        if (object instanceof MIRForeignKey)
        {
            MIRForeignKey miFkey = (MIRForeignKey)object;

            MIRCandidateKey candidateKey = miFkey.getCandidateKey();
            if (candidateKey == null) return false;

            if (miFkey.getAttributeCount() == 0) return false;
            // Equal counts are required because export pairs base and reference columns by
            // position.
            if (candidateKey.getAttributeCount() != miFkey.getAttributeCount()) return false;
        }
        return true;
    }
}
