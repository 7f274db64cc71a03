package MITI.bridges.Talend.Common.Wrappers.Db;

import org.w3c.dom.Element;

public class DbInputTableWrapper extends AbstactDBInOutTableWrapper
{
	public DbInputTableWrapper(Element elt)
	{
		super(elt);
	}
	
	/** retourne le type de jointure de la table */
	public String 	getJoinType()				{return _element.getAttribute("joinType");}
	
	/** Renvoie l'alias de la table, par défaut renvoie le nom de la table*/
	public String getAlias()
	{
		String retVal = _element.getAttribute("alias");
		// An empty or missing alias falls back to the name attribute, e.g. alias "" and name "t1"
		// gives "t1".
		if(retVal== null || retVal.isEmpty() )
			retVal = getName();
		return retVal;
	}
	
	/** Renvoie le nom de la table (attribut name) */
	@Override
	public String getName()			{return _element.getAttribute("name");}
	
	/** Renvoie le nom physique de la table (attribut tableName) */
	public String getTableName()	{ return _element.getAttribute("tableName");}	
}
