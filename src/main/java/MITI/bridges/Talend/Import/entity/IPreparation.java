package MITI.bridges.Talend.Import.entity;

/**
 * A Data Preparation preparation, as listed in a folder or with its details.
 */
public interface IPreparation {
	/**
	 * Ids look preparations up in Repository and name the details file of the backup.
	 */
	String getId();

	String getName();
}
