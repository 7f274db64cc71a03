/*
 * Exports a generic transformation as a tSplitRow node by building its COL_MAPPING table. Each
 * feature of the first output data set becomes a column of allTables, which is a list of rows.
 * Mapped features hold one row per source feature, GCID_ features reuse the index list of the
 * mapped feature they name, and GK_ features hold sequence expressions. Shorter columns are padded
 * by repeating their last row, and each row of the first column yields one row of mappings.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class tSplitRow extends AbstractComponentExporter {

	/**
	 * One cell of the mapping table: the output column name and the value written for it in one
	 * row.
	 */
	private class TableItem{
		
		public TableItem(String name,String value){
			this.columnName= name;
			this.columnValue= value;
		}
		
		public String columnName;
		public String columnValue;
		
	}
	
	public tSplitRow() {
		super("tSplitRow"); //$NON-NLS-1$
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {
		
		MIRGenericTransformation transform =  (MIRGenericTransformation) transformationToExport;
		
		if(transform.getOutputTransformationDataSets().size()>0){
			MIRTransformationDataSet mirDataSet = (MIRTransformationDataSet) transform.getOutputTransformationDataSets().first();
			
			createMetadataFromDataSet(mirDataSet);
			
			List<List<TableItem>> allTables = new ArrayList<List<TableItem>>();
			Map<String,List<TableItem>> gcid_map = new HashMap<String,List<TableItem>>();
			
			// Set to the number of columns in allTables for each feature; it tracks positions in
			// allTables.
			int currentFeatureIndex=-1;
			
			for( MIRFeature f : mirDataSet.getFeatureByPosition())
			{
				// Features that add no column leave the count unchanged, so the next feature
				// reuses this index.
				currentFeatureIndex=allTables.size();
				
				List<TableItem> current_list = new ArrayList<TableItem>();
				List<TableItem> gcid_list = new ArrayList<TableItem>();
				
				if(f.getDestinationOfFeatureMap()!=null)
				{
					int currentGCIDIndex=1;
					int previousListSize=1;
					
					if(currentFeatureIndex>0){
						previousListSize = allTables.get(currentFeatureIndex-1).size();
					}
					
					// SORT FIRST
					Comparator<MIRFeature> compareByPosition = new Comparator<MIRFeature>(){
						@Override
						public int compare(MIRFeature o1, MIRFeature o2) {
							
							return o1.getPosition()-o2.getPosition();
						}
					};
					
					// Sources with equal positions compare as equal, so the TreeSet keeps only one
					// of them.
					SortedSet<MIRFeature> sourceFeatures = new TreeSet<MIRFeature>(compareByPosition);
					sourceFeatures.addAll(f.getDestinationOfFeatureMap().getSourceFeatures());
					
					for( MIRFeature fs : sourceFeatures )
					{
						if(currentFeatureIndex>0){
							// Once the new column has as many rows as the previous one, a further
							// source needs a new row, so every existing column and GCID list
							// repeats its last row. For A from s1 and B from t1,t2, A becomes
							// s1,s1 and the rows are s1,t1 and s1,t2.
							if(allTables.get(currentFeatureIndex-1).size()==current_list.size()){
								for( List<TableItem> list : allTables){
									if(list.size()>0){
										list.add(list.get(list.size()-1));
									}
								}
								
								for( List<TableItem> list : gcid_map.values()){
									if(list.size()>0){
										list.add(list.get(list.size()-1));
									}
								}
							}
						}
						
						// With fewer sources than the previous column has rows, each source is
						// repeated previousListSize times. For A from s1,s2 and B from t1, B gets
						// t1 twice, giving rows s1,t1 and s2,t1.
						if(currentFeatureIndex>0 && f.getDestinationOfFeatureMap().getSourceFeatureCount()<previousListSize){
							for(int tmp=0;tmp<previousListSize;tmp++){
								gcid_list.add(new TableItem("GCID_"+f.getName(), Integer.toString(currentGCIDIndex)));
								current_list.add(new TableItem(f.getName(), fs.getName()));
							}
						}
						else{
							gcid_list.add(new TableItem("GCID_"+f.getName(), Integer.toString(currentGCIDIndex)));
							current_list.add(new TableItem(f.getName(), fs.getName()));						
						}
						
						currentGCIDIndex++;
					}
					
					gcid_map.put("GCID_"+f.getName(), gcid_list);
					allTables.add(current_list);
				}
				else{
					
					// An unmapped feature named GCID_ plus an earlier mapped feature's name takes
					// that feature's index list as its column.
					List<TableItem> list = gcid_map.get(f.getName());
					
					if(list!=null){
						allTables.add(list);
					}
					else{
						// GK_ columns get one sequence expression per row of the previous column,
						// but only from the third column on; other unmapped features add no
						// column.
						if(f.getName().startsWith("GK_")){
							allTables.add(current_list);
							
							if(currentFeatureIndex>1){
								for(int tmp=0;tmp<allTables.get(currentFeatureIndex-1).size();tmp++){
									current_list.add(new TableItem(f.getName(), "Numeric.sequence(\""+transform.getName()+"."+f.getName()+"\",1,1)"));
								}
							}
						}
					}
				}
			}
			
			// The first column's row count sets the number of output rows; a column with fewer
			// rows contributes nothing to the later rows.
			int totalSize=1;
			if(allTables.size()>0){
				totalSize= allTables.get(0).size();
			}
			
			MIRTransformationDataSet inputDS = (MIRTransformationDataSet) transform.getInputTransformationDataSets().first();
			
			String srcTableName = inputDS.getName();
			
			for( int rowIndex=0;rowIndex<totalSize;rowIndex++)
			{
				for(int colIndex=0;colIndex<allTables.size();colIndex++){
					
					List<TableItem> col = allTables.get(colIndex);

					if(col.size()>rowIndex){
						TableItem item = col.get(rowIndex);
						
						// GK_ and GCID_ values are written as they are; other values are prefixed
						// with the first input data set's name, as in src.s1.
						if(item.columnName.startsWith("GK_") || item.columnName.startsWith("GCID_")){
							nodeType.setParameterTable("COL_MAPPING", item.columnName, item.columnValue);
						}
						else{
							nodeType.setParameterTable("COL_MAPPING", item.columnName, srcTableName+"."+item.columnValue);
						}
					}

				}
			}
		}
	}		
}
