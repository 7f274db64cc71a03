package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Gestion de l'élément XMlMapData
public class XmlMapData
{
	private Element _element;

	public static class Connection
	{
	   protected Element _element;
	   
	   public Connection(Element e)
	   {
		   _element = e;
	   }
	   
	   /**
	    * Attributes are read by their literal qualified name, so "xmi:id" only matches when the
	    * document uses that exact prefix.
	    */
	   public String  getId()						{return _element.getAttribute("xmi:id");}
	   public String  getSrcNodeId()				{return _element.getAttribute("source");}
	   public String  getTargetNodeId()				{return _element.getAttribute("target");}
	}

	public static class AbstractTrees
	{
		protected Element _element;
		
		public AbstractTrees(Element e)
		{
			_element = e;
		}
		/** renvoie le nom du tree */
		public String getName()								{return _element.getAttribute("name");}
		
		/** renvoie la liste des noeuds directement contenus dans ce tree */
		public List<Nodes> getNodes()
		{
			List<Nodes> retVal = new ArrayList<Nodes>();
			NodeList children = _element.getChildNodes();
			
			if(children != null)
			{
				for(int i = 0 ; i < children.getLength() ; i++)
				{
					Node n = children.item(i);
					// Matches the node name exactly, so text and comment nodes between elements
					// are skipped.
					if(n.getNodeName().equals("nodes"))
						retVal.add(new Nodes((Element)n,this));
				}
			}
			return retVal;
		}		
	}
	
	public static class VarTables extends AbstractTrees
	{
		public VarTables(Element e)
		{
			super(e);
		}
	}		
	
	public static class InputTrees extends AbstractTrees
	{
		public InputTrees(Element e)
		{
			super(e);
		}
		
		/** précise si ce tree est un lookup */
		public boolean 	isLookup()														
		{
			String propattr = _element.getAttribute("lookup");
		    return propattr != null && propattr.equals("true");
		}
		/** précise si ce tree est un innerJoin ou un outerJoin pour input */
		public boolean 	isInnerJoin()														
		{
			String propattr = _element.getAttribute("innerJoin");
		    return propattr != null && propattr.equals("true");
		}
		
		public String 	getExpressionFilter()
		{
			// DOM returns an empty string for a missing attribute, so the null guard only covers
			// implementations that return null.
			String retVal = _element.getAttribute("expressionFilter");
			if(retVal == null) retVal = "";
			return retVal;
		}
	}
	
	public static class OutputTrees extends AbstractTrees
	{
		public OutputTrees(Element e)		{	super(e);	}
	}

	public static class Nodes
	{
		protected Element _element;	
		protected AbstractTrees _tree;
		
		public Nodes(Element e, AbstractTrees parent)
		{
			_element = e;	
			_tree = parent;
		}
		
		/** retourne le nom du noeud */
		public String getName()								{ return _element.getAttribute("name");}

		/** retourne l'expression du noeud source */
		public String getExpression()						{ return _element.getAttribute("expression");}
		
		/**  retourne le type du champ mapper */
		public String getType()					 			{return _element.getAttribute("type");}
		
		/**  retourne le xpath du champ mapper */
		public String getXPath()				 			{return _element.getAttribute("xpath");}
		
		/** indique si le noeud est un noeud racine */
		public boolean isRootNode()							{ return getRootNode() == this; }
		/** renvoie le noeud  racine(niveau 0) associé */
		public Nodes getRootNode()							{ return this; }
		/** renvoie le noeud parent du noeud */
		public Nodes getParentNode()						{ return null; }
		/** renvoie le nom du vtree ou stree associé à ce node */
		public String getTreeName()							{ return _tree.getName(); }
		/** renvoie le nom complet suffixé avec les parents */
		public String getFullName()							{  return getName(); }
		
		/** renvoie la liste des noeuds enfants directs de ce noeud */
		public List<Nodes> getChildren()
		{
			List<Nodes> retVal = new ArrayList<Nodes>();

			NodeList children = _element.getChildNodes();
			if(children != null)
			{
				for(int i = 0 ; i < children.getLength() ; i++)
				{
					Node n = children.item(i);
					if(n.getNodeName().equals("children"))
						retVal.add(new Children((Element)n, this,_tree));
				}
			}
			return retVal;
		}
		
		/** retourne la liste des IDs des connections incoming de ce noeud */
		public List<String> getIncomingConnections()
		{
			String propattr = _element.getAttribute("incomingConnections");
		    // Split on single spaces: "a b" gives [a, b], but "a  b" gives [a, "", b] because
		    // empty tokens between double spaces are kept.
		    if(propattr != null && !propattr.trim().isEmpty())
		    	return Arrays.asList(propattr.split(" "));
		    return new ArrayList<String>();
		}		
		
		/** retourne la liste des IDs des connections outgoing de ce noeud */
		public List<String> getOutgoingConnections()
		{
			String propattr = _element.getAttribute("outgoingConnections");
		    if(propattr != null && !propattr.trim().isEmpty())
		    	return Arrays.asList(propattr.split(" "));
		    return new ArrayList<String>();
		}
		
		/** retourne la liste des IDs des connections lookup incoming de ce noeud, chaîne vide si absente */
		public String getLookupIncomingConnections()
		{
			String retVal = _element.getAttribute("lookupIncomingConnections");
			if(retVal == null) retVal = "";
			return retVal;
		}
		
		/** retourne la liste des IDs des connections lookup outgoing de ce noeud, chaîne vide si absente  */
		public String getLookupOutgoingConnections()
		{
			String retVal = _element.getAttribute("lookupOutgoingConnections");
			if(retVal == null) retVal = "";
			return retVal;
		}
	}
	
	/** représente un sous-élément d'un noeud */
	public static class Children extends Nodes
	{			
		private Nodes _parent;
		
		public Children(Element e, Nodes parent, AbstractTrees root)
		{
			super(e,root);
			_parent = parent;
		}
		/** spécifie si le champ mappé est associé à un noeud de type attribut */
		public boolean isAttribute()								
		{
			String propattr = _element.getAttribute("nodeType");
		    // Compared with the exact spelling "ATTRIBUT"; any other value, including "ATTRIBUTE",
		    // is not an attribute.
		    return propattr != null && propattr.equals("ATTRIBUT");
		}
		/** spécifie si le champ mappé est associé à un noeud de type boucle */
		public boolean 	isLoop()														
		{
			String propattr = _element.getAttribute("loop");
		    return propattr != null && propattr.equals("true");
		} 
	
		/** renvoie le noeud parent */
		public Nodes getParentNode()							{ return _parent; }
		/** renvoie le noeud racine (rang 0) */
		public Nodes getRootNode()	
		{
			// Recurses up parents until a top-level Nodes returns itself; depth of the recursion
			// equals nesting depth.
			return _parent.getRootNode();
		}
		/** renvoie le nom complet suffixé avec les parents */
		public String getFullName()
		{
			// For a child "c" under "b" under root "a" this gives "a | b | c".
			return _parent.getFullName() +" | "+getName();
		}
	}
	
	public XmlMapData(Element elt)
	{
		_element = elt;
	}
	
	public XmlMapData(ElementParameterTypeWrapper data)
	{
		// Shares the wrapped element, so both wrappers see the same DOM and any changes to it.
		_element = data._element;
	}
	
	/** Renvoie le nombre d'inputTrees */
	public int getInputTreesCount()
	{
	   // getElementsByTagName counts every descendant with this name, at any depth.
	   NodeList nodes = _element.getElementsByTagName("inputTrees");
       return (nodes != null) ? nodes.getLength() : 0;
	}

	/** Renvoie le nombre d'outputTrees */
	public int getOutputTreesCount()
	{
	   NodeList nodes = _element.getElementsByTagName("outputTrees");
       return (nodes != null) ? nodes.getLength() : 0;
	}
	
	/** Renvoie le nombre de connections */
	public int getConnectionsCount()
	{
	   NodeList nodes = _element.getElementsByTagName("connections");
       return (nodes != null) ? nodes.getLength() : 0;
	}
	
	public List<Connection> getConnections()
	{
		List<Connection> retVal = new ArrayList<Connection>();
		   NodeList nodes = _element.getElementsByTagName("connections");
	       if(nodes != null)
	       {
	    	    for (int i = 0; i < nodes.getLength(); i++) 
	    	    {
	    	        Element oneEntry = (Element)nodes.item(i);
	    	        retVal.add(new Connection(oneEntry));
	    	    }
	       }
	    return retVal;
	}
	
	/** retourne l'InputTrees correspondant à un table d'entrée non 'lookup' si elle existe */
	public InputTrees getMainInputTree()
	{
		for(InputTrees tree : getInputTrees())
			if(!tree.isLookup())	return tree;
		
		return null;
	}
	
	/** renvoie la liste des InputTrees */
	public List<InputTrees> getInputTrees()
	{
		NodeList nodes = _element.getElementsByTagName("inputTrees");
		List<InputTrees> retVal = new ArrayList<InputTrees>();
		
		if(nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element oneEntry = (Element) nodes.item(i);
				retVal.add(new InputTrees(oneEntry));
			}
		}
		
		return retVal;
	}
	
	/** renvoie la liste des OutputTrees */
	public Collection<OutputTrees> getOutputTrees()
	{
		NodeList nodes = _element.getElementsByTagName("outputTrees");
		Collection<OutputTrees> retVal = new ArrayList<OutputTrees>();
		
		if(nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element oneEntry = (Element) nodes.item(i);
				retVal.add(new OutputTrees(oneEntry));
			}
		}
		
		return retVal;
	}
	
	/** renvoie la liste des varTables */
	public List<VarTables> getVarTables()
	{
		List<VarTables> retVal = new ArrayList<VarTables>();
				
		NodeList nodes = _element.getElementsByTagName("varTables");
		if(nodes != null)
		{
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element oneEntry = (Element) nodes.item(i);
				retVal.add(new VarTables(oneEntry));
			}
		}
		return retVal;
	}
}
