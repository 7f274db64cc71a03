package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;

/**
 * Importer of one database item (catalog or schema) of a multi-model import, as the
 * ModelItemImporter sees it.
 */
public interface IMultiModelDatabaseImporter {
	/**
	 * Returns the item's checksum (modification date and object count), or null when nothing can
	 * be imported for it.
	 */
	SchemaChecksumData loadChecksumData() throws MIRException;

	/**
	 * Whether stored procedure lineage is to be imported for this item.
	 */
	boolean isImportStoredProceduresLineage();
}
