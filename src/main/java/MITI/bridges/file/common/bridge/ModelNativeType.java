/*
 * Enumerates native file model kinds with a display description; NON_STRUCTURAL carries a null
 * description, so getDescription can return null.
 */
package MITI.bridges.file.common.bridge;

public enum ModelNativeType {

	COBOL("Cobol")
	,AVRO("Avro")
	,XLSX("Xlsx")
	,ORC("Orc")
	,PARQUET("Parquet")
	,JSON("Json")
	,XML("Xml")
	,FIXED_WIDTH("Fixed Width")
	,CSV("Csv")
	,NON_STRUCTURAL(null);

		final String description;

		ModelNativeType(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
}
