package MITI.bridges.Tableau.Objects;

import java.util.Arrays;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that tracks the open-element path in _callStack, so subclasses can match properties
 * by path suffix.
 */
public abstract class TableauServerHandlerBase<T>  extends DefaultHandler
{
	/**
	 * A path item equal to this matches any element name.
	 */
	protected static final String ANY_NODE = "";
	
	protected class TableauServerHandlerProperty
	{
		private StringBuilder _value;
		private String[] _path;
		private String _attributeName;

		public TableauServerHandlerProperty(String ... path)
		{
			int pathSize = path.length; 
			if(path[pathSize - 1].startsWith("@")) 
			{  
				_attributeName = path[pathSize - 1].substring(1);
				pathSize -= 1;
			}
			_path =  Arrays.copyOf(path, pathSize);  //array copy first pathSize elements of path
			reset();
		}
		
		public void reset()
		{
			_value = null;
		}
		
		public String getValue()
		{
			return _value != null ? _value.toString() : null;
		}
		
		/**
		 * SAX may split text into several chunks, so the chunks are appended rather than replaced
		 * until reset.
		 */
		private void setValue(char [] ch, int start, int length)
		{
			String value = new String(ch, start, length);
			if( _value == null )
			{
				_value = new StringBuilder(value);
			}
			else
			{
				_value.append(value);
			}
		}

		/**
		 * A null value is stored as an empty string, so getValue returns "" rather than null.
		 */
		private void setValue(String value)
		{
			if( value == null )
			{
				value = "";
			}
			_value = new StringBuilder(value);
		}
		
		private String[] getPath()
		{
			return _path;
		}
	}

	protected Stack<String> _callStack = new Stack<String>();

	protected abstract void startElementImpl(String uri, String localName,String qName, Attributes attributes) throws SAXException;
	protected abstract void charactersImpl(char [] ch, int start, int length);
	protected abstract void endElementImpl(String uri, String localName, String qName)throws SAXException;
	
	public abstract T getResults();
	
	protected boolean handleElement(final String searchNodeName, TableauServerHandlerProperty property, Attributes attributes)
	{
		boolean rc = containsAllInOrder(property.getPath());
		// When the element is found but the required attribute is missing, the method reports no
		// match.
		if( rc &&  property._attributeName != null ) //we expect attribute value
		{
			String value = attributes.getValue(property._attributeName);
			if( value != null )
			{
				property.setValue(value);
			}
			else
			{
				rc = false;
			}
		}
		return rc;
	}
	
	protected boolean handleElementValue(char[] ch, int start, int length, TableauServerHandlerProperty property)
	{
		// Attribute-bound properties never take text content.
		if( property._attributeName == null && ch.length != 0 ) 
		{
			boolean rc = containsAllInOrder(property.getPath());
			if( rc )
			{
				property.setValue(ch, start, length);
			}
			return rc;
		}
		return false;
	}
	
	protected boolean handleEndElement(final String searchNodeName, TableauServerHandlerProperty property)
	{
		return containsAllInOrder(property.getPath());
	}

	/*
	 * Checks whether the path of the searched node matches the top of the call stack (the list of currently open elements).
	 * Path items are compared from the back: the last path item against the top of the stack, and so on.
	 * A wildcard (ANY_NODE) item in the path matches any element at that position.
	 */
	private boolean containsAllInOrder(String []path)
	{
		if( path.length > _callStack.size() )
		{
			return false;
		}
		boolean rc = true;
		// Offset that aligns the last path item with the top of the stack. For example, a stack of
		// size 5 and a path of length 2 compare stack items 4 and 3 with path items 1 and 0.
		int index = _callStack.size() - path.length;  
		for (int i = _callStack.size() - 1; i >= 0 && i - index >= 0; i-- ) 
		{   // path last item is compared to callstack top item, path last-1 to callStack top-1, ....
			if( !ANY_NODE.equals(path[i - index]) ) 
			{
				if( !_callStack.get(i).equals(path[i - index]) )
				{
					rc = false;
					break;
				}
			}
		}
		return rc;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException
	{
		// The element is pushed before the subclass hook, so path matching in startElementImpl
		// includes the current element.
		_callStack.push(qName);
		startElementImpl(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		charactersImpl(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException
	{
		endElementImpl(uri, localName, qName);
		// The element is popped only after endElementImpl, so the hook still sees its own element
		// on the stack.
		_callStack.pop();
	}
}
