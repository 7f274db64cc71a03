/*
 * Builds one TableauWorkbook from the SAX events of a Tableau Server workbook document. Every
 * start, text and end event is also passed to an embedded TableauDataSourceSaxHandler, which
 * collects the data sources and their connections. The top-level datasources, worksheets,
 * dashboards and shared-views elements set a section flag. Apart from the workbook id and path,
 * only the group of path-based TableauServerHandlerProperty matchers for the current section is
 * tested. Start events capture attributes and open worksheets, shared views, dashboards, filters
 * and nested group filters, text events collect element text, and end events attach the finished
 * pieces and reset the matchers. getResults then merges the data-source handler's output into the
 * workbook.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import MITI.bridges.Tableau.Objects.TableauMarkColumn.TableauMarkColumnType;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetColumn;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetDatasource;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetFilter;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetUnionFilter;

/**
 * Event handler for parsing Tableau Server workbooks reports
 */
public class TableauWorkbooksSaxHandler extends TableauServerHandlerBase<TableauWorkbook>
{
	/**
	 * Which top-level section the parser is inside; Unknown outside all of them, and in that state
	 * both event methods skip every section branch.
	 */
	private enum WorkbookXMLSection
	{
		Unknown,
		/**
		 * Tracked so that events inside this section fall through every branch below; data sources
		 * are read only by _datasourceHandler, which receives events in every section.
		 */
		Datasources,
		Worksheets,
		Dashboards,
		SharedViews
	}
	
	//current section
	private WorkbookXMLSection _workbookSection;
	
	//data source handler
	private TableauDataSourceSaxHandler _datasourceHandler;

	//reusables
	private TableauServerHandlerProperty _workbookId;
	private TableauServerHandlerProperty _workbookPath;
	//worksheet
	private List<TableauWorksheetDatasource> _worksheetDatasources;
	/**
	 * Data source currently being filled from column-instance elements; the worksheet and
	 * shared-view branches both use it, together with the _worksheetDatasources list it is added
	 * to.
	 */
	private TableauWorksheetDatasource _currentWorksheetDatasource;
	private TableauWorkbookWorksheet _currentWorksheet;
	
	/**
	 * Shared view opened by the last shared-view start; initAttributes and addFilter at end events
	 * are called on it.
	 */
	private TableauSharedView _currentSharedView;
	
	/**
	 * Dashboard opened by the last dashboard start; set back to null when that dashboard element
	 * ends.
	 */
	private TableauWorkbookDashboard _currentDashboard;
	
	private TableauServerHandlerProperty _worksheetId;
	private TableauServerHandlerProperty _worksheetPath;
	private TableauServerHandlerProperty _worksheetName;
	private TableauServerHandlerProperty _worksheetDatasourceName;
	private TableauServerHandlerProperty _worksheetColumnInstanceName;
	private TableauServerHandlerProperty _worksheetColumnInstanceColumn;
	private TableauServerHandlerProperty _worksheetColumnInstanceDerivation;
	private TableauServerHandlerProperty _worksheetRows;
	private TableauServerHandlerProperty _worksheetCols;
	private TableauServerHandlerProperty _worksheetSlice;	
	private TableauServerHandlerProperty _worksheetFilter;
	private TableauServerHandlerProperty _worksheetFilterKind;
	private TableauServerHandlerProperty _worksheetPaneColor;
	private TableauServerHandlerProperty _worksheetPaneWedgeSize;
	private TableauServerHandlerProperty _worksheetPaneSize;
	private TableauServerHandlerProperty _worksheetPaneText;
	private TableauServerHandlerProperty _worksheetPaneLod;
	private TableauServerHandlerProperty _worksheetPaneTooltip;
	private TableauServerHandlerProperty _worksheetPanePath;
	private TableauServerHandlerProperty _worksheetPaneShape;
	private TableauServerHandlerProperty _worksheetPaneYAxis;
	private TableauServerHandlerProperty _worksheetPaneXAxis;
	/**
	 * Matchers for nested groupfilter elements. The start side tests the tail entry and appends a
	 * fresh matcher on a match, so a deeper groupfilter is tested against the new tail. The end
	 * side tests the head entry and removes it.
	 */
	private ArrayDeque<TableauServerHandlerProperty> _worksheetGroupFilters;
	private TableauServerHandlerProperty _worksheetPage;
	/**
	 * Filter whose groupfilter tree is being built; null between filters, so a groupfilter outside
	 * any filter and any group is not attached.
	 */
	private TableauWorksheetFilter _currentFilter;
	/**
	 * Innermost open group filter; it moves down on each groupfilter start and back to its parent
	 * on each groupfilter end.
	 */
	private TableauGroupFilter _currentGroupFilter;
	
	private TableauServerHandlerProperty _dashboardId;
	private TableauServerHandlerProperty _dashboardPath;
	private TableauServerHandlerProperty _dashboardName;
	private TableauServerHandlerProperty _dashboardType;
	private TableauServerHandlerProperty _dashboardzoneName;
	private TableauServerHandlerProperty _dashboardzoneType;
	private TableauServerHandlerProperty _dashboardStoryPointCapturedSheet;
	
	//shared view
	private TableauServerHandlerProperty _sharedviewName;
	private TableauServerHandlerProperty _sharedviewDatasourceName;
	private TableauServerHandlerProperty _sharedviewColumnInstanceName;
	private TableauServerHandlerProperty _sharedviewColumnInstanceColumn;
	private TableauServerHandlerProperty _sharedviewColumnInstanceDerivation;
	private TableauServerHandlerProperty _sharedviewFilterKind;
	private TableauServerHandlerProperty _sharedviewFilter;
	private ArrayDeque<TableauServerHandlerProperty> _sharedviewGroupFilters;
	
	/**
	 * Receives worksheets, dashboards and shared views from every section and is returned by
	 * getResults.
	 */
	private TableauWorkbook _currentWorkbook;
		
	/**
	 * Class constructor
	 */
	public TableauWorkbooksSaxHandler()
	{
		_workbookSection = WorkbookXMLSection.Unknown;
		_datasourceHandler = new TableauDataSourceSaxHandler();
		_currentWorkbook = new TableauWorkbook();
		
		// The deques must exist before initWorksheetProperties and initSharedViewProperties run,
		// because both push a first groupfilter matcher onto them; calling those first would throw
		// a NullPointerException.
		_worksheetGroupFilters = new ArrayDeque<TableauServerHandlerProperty>();
		_sharedviewGroupFilters = new ArrayDeque<TableauServerHandlerProperty>();
		
		_workbookId = new TableauServerHandlerProperty("workbook", "repository-location", "@id");
		_workbookPath = new TableauServerHandlerProperty("workbook", "repository-location", "@path");
		initWorksheetProperties();
		initDashboardProperties();
		initSharedViewProperties();
	}
	
	/**
	 * Runs the data-source handler first, then routes the element to the matchers of the current
	 * section and builds model objects when a matcher reports a hit.
	 */
	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{		
		//check for data source information and parse as necessary
		_datasourceHandler.startElement(uri, localName, qName, attributes);
			
		String elementName;
		elementName = TableauUtil.normalizeElementName(qName);
		
		// Checked before the section test, so the workbook id and path are captured even while the
		// section is Unknown.
		if (handleElement(elementName, _workbookId, attributes))
		{
			_currentWorkbook.setId(_workbookId.getValue());												
		}
		
		if (handleElement(elementName, _workbookPath, attributes))
		{
			_currentWorkbook.setPath(_workbookPath.getValue());												
		}
		
		// A section element only sets the flag and is not matched by any branch; other elements
		// seen while the section is Unknown are ignored.
		if (!activateSectionFlags(elementName))
		{
			if (_workbookSection==WorkbookXMLSection.Unknown)
				return;
			
			//-------SHARED VIEWS------------------------------
			if (_workbookSection==WorkbookXMLSection.SharedViews)
			{
				if (handleElement(elementName, _sharedviewName, attributes))	
				{
					_currentSharedView = new TableauSharedView(_sharedviewName.getValue());
					_currentWorkbook.addSharedView(_currentSharedView);							
				}
				
				if (handleElement(elementName, _sharedviewDatasourceName, attributes))	
				{
					_currentWorksheetDatasource = new TableauWorksheetDatasource(_sharedviewDatasourceName.getValue());
				}
				
				//Handles Datasources Referenced in Sheet
				handleElement(elementName, _sharedviewColumnInstanceName, attributes);
				handleElement(elementName, _sharedviewColumnInstanceColumn, attributes);
				handleElement(elementName, _sharedviewColumnInstanceDerivation, attributes);
				
				// Kind is matched on the same filter element before the filter itself, so its
				// value is ready for the constructor; the reset keeps a later filter without a
				// kind attribute from inheriting this one.
				handleElement(elementName, _sharedviewFilterKind, attributes);
				if (handleElement(elementName, _sharedviewFilter, attributes))
				{
					_currentFilter = new TableauWorksheetFilter(_sharedviewFilter.getValue(), _sharedviewFilterKind.getValue());	
					_sharedviewFilterKind.reset();
				}
			
				// Appending a fresh matcher lets a nested groupfilter start match again at the
				// next depth.
				if (handleElement(elementName, _sharedviewGroupFilters.getLast(), attributes))
				{
					_sharedviewGroupFilters.addLast(this.createGroupFilter());
					
					// Each groupfilter becomes a node whose parent is the enclosing one, and the
					// outermost node is set on the current filter. Example: filter > groupfilter A
					// > groupfilter B sets A on the filter, adds B under A, and leaves
					// _currentGroupFilter at B.
					TableauGroupFilter filter = new TableauGroupFilter();
					filter.setParentGroupFilter(_currentGroupFilter);
					filter.AddAttribute("function", attributes.getValue("function"));
					filter.AddAttribute("level", attributes.getValue("level"));
					filter.AddAttribute("member", attributes.getValue("member"));
					filter.AddAttribute("field", attributes.getValue("field"));
					filter.AddAttribute("count", attributes.getValue("count"));
					filter.AddAttribute("end", attributes.getValue("end"));
					// Attributes are copied by name; SAX returns null for any attribute the
					// element does not carry.
					filter.AddAttribute("user:ui-enumeration", attributes.getValue("user:ui-enumeration"));
					
					// Direction and expression are copied as well, in the same way as the
					// attributes above.
					filter.AddAttribute("direction", attributes.getValue("direction"));
					filter.AddAttribute("expression", attributes.getValue("expression"));
					
					if (_currentGroupFilter != null)
					{
						_currentGroupFilter.AddGroupFilter(filter);	
					} else if (_currentFilter != null) {
						_currentFilter.setGroupFilter(filter);
					}
					
					_currentGroupFilter = filter;
				}
			}
			else if (_workbookSection==WorkbookXMLSection.Worksheets)
			{
				if (handleElement(elementName, _worksheetName, attributes))	
				{
					// The worksheet is added to the workbook at once; rows, cols and data sources
					// are applied when its end tag arrives.
					_currentWorksheet = new TableauWorkbookWorksheet(_worksheetName.getValue());
					_currentWorkbook.addWorksheet(_currentWorksheet);							
				}
				
				if (handleElement(elementName, _worksheetDatasourceName, attributes))	
				{
					_currentWorksheetDatasource = new TableauWorksheetDatasource(_worksheetDatasourceName.getValue());
				}
				
				// Depends on _currentWorksheet, which only the worksheet name match above sets.
				if (handleElement(elementName, _worksheetId, attributes))
				{
					_currentWorksheet.setId(_worksheetId.getValue());												
				}
				
				if (handleElement(elementName, _worksheetPath, attributes))
				{
					_currentWorksheet.setPath(_worksheetPath.getValue());												
				}				
				
				//Handles Datasources Referenced in Sheet
				handleElement(elementName, _worksheetColumnInstanceName, attributes);
				handleElement(elementName, _worksheetColumnInstanceColumn, attributes);
				handleElement(elementName, _worksheetColumnInstanceDerivation, attributes);

				// Start processing rows and cols
				handleElement(elementName, _worksheetRows, attributes);
				handleElement(elementName, _worksheetCols, attributes);
				 
				//Start finding the page values
				handleElement(elementName, _worksheetPage, attributes);
				handleElement(elementName, _worksheetSlice, attributes);
				
				// Same kind-before-filter order as in the shared-view branch, for the same reason.
				handleElement(elementName, _worksheetFilterKind, attributes);
				if (handleElement(elementName, _worksheetFilter, attributes))
				{
					_currentFilter = new TableauWorksheetFilter(_worksheetFilter.getValue(), _worksheetFilterKind.getValue());	
					_worksheetFilterKind.reset();
				}
				
				if (handleElement(elementName, _worksheetGroupFilters.getLast(), attributes))
				{
					_worksheetGroupFilters.addLast(this.createGroupFilter());
					
					TableauGroupFilter filter = new TableauGroupFilter();
					filter.setParentGroupFilter(_currentGroupFilter);
					filter.AddAttribute("function", attributes.getValue("function"));
					filter.AddAttribute("level", attributes.getValue("level"));
					filter.AddAttribute("member", attributes.getValue("member"));
					filter.AddAttribute("field", attributes.getValue("field"));
					filter.AddAttribute("count", attributes.getValue("count"));
					filter.AddAttribute("end", attributes.getValue("end"));
					filter.AddAttribute("user:ui-enumeration", attributes.getValue("user:ui-enumeration"));
					
					filter.AddAttribute("direction", attributes.getValue("direction"));
					filter.AddAttribute("expression", attributes.getValue("expression"));
					
					if (_currentGroupFilter != null)
					{
						_currentGroupFilter.AddGroupFilter(filter);	
					} else if (_currentFilter != null) {
						_currentFilter.setGroupFilter(filter);
					}
					
					_currentGroupFilter = filter;
				}
				
				// Each encoding under a pane adds one mark with its column and a type; resetting
				// the value lets the same encoding in the next pane be captured on its own.
				if (handleElement(elementName, _worksheetPaneColor, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneColor.getValue(), TableauMarkColumnType.COLOR));
					_worksheetPaneColor.reset();
				}
				
				if (handleElement(elementName, _worksheetPaneSize, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneSize.getValue(), TableauMarkColumnType.SIZE));
					_worksheetPaneSize.reset();
				}
	
				if (handleElement(elementName, _worksheetPaneText, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneText.getValue(), TableauMarkColumnType.LABEL));
					_worksheetPaneText.reset();
				}
				
				if (handleElement(elementName, _worksheetPaneLod, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneLod.getValue(), TableauMarkColumnType.DETAIL));
					_worksheetPaneLod.reset();
				}
				
				if (handleElement(elementName, _worksheetPaneTooltip, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneTooltip.getValue(), TableauMarkColumnType.TOOLTIP));
					_worksheetPaneTooltip.reset();
				}	
				
				if (handleElement(elementName, _worksheetPaneWedgeSize, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneWedgeSize.getValue(), TableauMarkColumnType.WEDGE_SIZE));
					_worksheetPaneWedgeSize.reset();
				}
				
				if (handleElement(elementName, _worksheetPanePath, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPanePath.getValue(), TableauMarkColumnType.PATH));
					_worksheetPanePath.reset();
				}
				
				if (handleElement(elementName, _worksheetPaneShape, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneShape.getValue(), TableauMarkColumnType.SHAPE));
					_worksheetPaneShape.reset();
				}
				
				// Axis names come from pane attributes rather than encodings and are stored as
				// UNDEFINED marks.
				if (handleElement(elementName, _worksheetPaneYAxis, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneYAxis.getValue(), TableauMarkColumnType.UNDEFINED));
					_worksheetPaneYAxis.reset();
				}
				
				if (handleElement(elementName, _worksheetPaneXAxis, attributes))
				{
					_currentWorksheet.addMark(new TableauMarkColumn(_worksheetPaneXAxis.getValue(), TableauMarkColumnType.UNDEFINED));
					_worksheetPaneXAxis.reset();
				}				
			}
			else if (_workbookSection==WorkbookXMLSection.Dashboards)
			{
				if (handleElement(elementName, _dashboardName, attributes))	
				{
					// Type sits on the same dashboard element, so it is read only when the name
					// matches.
					handleElement(elementName, _dashboardType, attributes);
					_currentDashboard = new TableauWorkbookDashboard(_dashboardName.getValue(),_dashboardType.getValue());
					_currentWorkbook.addDashboard(_currentDashboard);
				}
				
				//Scrape out dashboard connection information
				if (handleElement(elementName, _dashboardzoneName, attributes) | handleElement(elementName, _dashboardzoneType, attributes))	
				{
					String newWorksheet = _dashboardzoneName.getValue();
					if ((_currentDashboard!=null) && (newWorksheet!=null) && (!newWorksheet.isEmpty()) && (_dashboardzoneType.getValue() == null))
					{
						_currentDashboard.addWorksheet(newWorksheet);
					}
					//All done, reset both values for the real worksheets
					_dashboardzoneType.reset();
					_dashboardzoneName.reset();
				}
				
				//Scrape out dashboard connection information
				if (handleElement(elementName, _dashboardStoryPointCapturedSheet, attributes))	
				{
					String newWorksheet = _dashboardStoryPointCapturedSheet.getValue();
					if ((_currentDashboard!=null) && (newWorksheet!=null) && (!newWorksheet.isEmpty()) && (_dashboardzoneType.getValue() == null))
					{
						_currentDashboard.addWorksheet(newWorksheet);
					}
					//All done, reset the captured sheet value
					_dashboardStoryPointCapturedSheet.reset();
				}
				
				// Needs _currentDashboard, which is set only by the dashboard name match and
				// cleared at the dashboard end.
				if (handleElement(elementName, _dashboardId, attributes))
				{
					_currentDashboard.setId(_dashboardId.getValue());												
				}
				
				if (handleElement(elementName, _dashboardPath, attributes))
				{
					_currentDashboard.setPath(_dashboardPath.getValue());												
				}				
			}
		}
	}
	
	/**
	 * Text goes to the data-source handler in every section but is captured here only inside
	 * worksheets, where rows, cols, slice and page carry their values as element text.
	 */
	@Override
	protected void charactersImpl (char[] chars, int start, int length) 
	{
		_datasourceHandler.characters(chars, start, length);
		
		if (_workbookSection!=WorkbookXMLSection.Worksheets)
			return;
		
		handleElementValue(chars, start, length, _worksheetRows);		
		handleElementValue(chars, start, length, _worksheetCols);
		handleElementValue(chars, start, length, _worksheetSlice);
		handleElementValue(chars, start, length, _worksheetPage);
	}
	
	/**
	 * Completes what startElementImpl opened; inside each section an else-if chain completes at
	 * most one matcher per end event.
	 */
	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException
	{
		String elementName;
		elementName = TableauUtil.normalizeElementName(qName);
		
		_datasourceHandler.endElement(uri, localName, elementName);
		
		// A closing section element only clears the flag, and the branches below are skipped for
		// it.
		if (!deactivateSectionFlags(elementName))
		{
			if (_workbookSection==WorkbookXMLSection.Unknown )
				return;
			
			//--------SHARED VIEWS-----------------------------------
			if (_workbookSection==WorkbookXMLSection.SharedViews)
			{
				// The shared view receives the data sources gathered since it started.
				// initSharedViewProperties then rebinds _worksheetDatasources to a new list rather
				// than clearing the old one.
				if (handleEndElement(elementName, _sharedviewName))
				{
					//set the last shared view's column attributes
					_currentSharedView.initAttributes(_worksheetDatasources);
					
					//Reset after everything's added to the collection
					initSharedViewProperties();
				}
				else if (handleEndElement(elementName, _sharedviewColumnInstanceColumn))
				{
					// A column is stored only while a data source is open. All three
					// column-instance values are reset together, so the next column-instance
					// starts empty.
					if (_currentWorksheetDatasource!=null)
						_currentWorksheetDatasource.addColumn(_sharedviewColumnInstanceColumn.getValue(), _sharedviewColumnInstanceName.getValue(), _sharedviewColumnInstanceDerivation.getValue());
					
					_sharedviewColumnInstanceName.reset();
					_sharedviewColumnInstanceColumn.reset();
					_sharedviewColumnInstanceDerivation.reset();
				}
				else if (handleEndElement(elementName, _sharedviewDatasourceName))
				{	
					//Add the completed Datasource
					_worksheetDatasources.add(_currentWorksheetDatasource);
					
					//Total cleanup just in case something is missed
					_sharedviewDatasourceName.reset();
					
				}
				else if (handleEndElement(elementName, _sharedviewGroupFilters.getFirst()))
				{
					// Steps back to the enclosing group filter, so later siblings attach at the
					// right level.
					if (_currentGroupFilter!=null)
					{
						_currentGroupFilter = _currentGroupFilter.getParentGroupFilter();
					}
					_sharedviewGroupFilters.removeFirst();
				}
				else if (handleEndElement(elementName, _sharedviewFilter))
				{	
					// Builds the formula from the finished group filter tree, attaches the filter,
					// and clears it so no later groupfilter attaches to it.
					_currentFilter.composeFormula();
					_currentSharedView.addFilter(_currentFilter);
					_currentFilter = null;
					_sharedviewFilter.reset();
				}
			}
			else if (_workbookSection==WorkbookXMLSection.Worksheets)
			{
				if (handleEndElement(elementName, _worksheetName))
				{	
					//Use the bundle of tag collections to build the worksheet
					_currentWorksheet.initWorksheetAttributes(_worksheetRows.getValue(),_worksheetCols.getValue(), _worksheetDatasources);
					
					//Total cleanup just in case something is missed
					initWorksheetProperties();
				}
				else if (handleEndElement(elementName, _worksheetColumnInstanceColumn))
				{
					// Same column handling as the shared-view branch.
					if (_currentWorksheetDatasource!=null)
						_currentWorksheetDatasource.addColumn(_worksheetColumnInstanceColumn.getValue(), _worksheetColumnInstanceName.getValue(), _worksheetColumnInstanceDerivation.getValue());
					
					_worksheetColumnInstanceName.reset();
					_worksheetColumnInstanceColumn.reset();
					_worksheetColumnInstanceDerivation.reset();
				}
				else if (handleEndElement(elementName, _worksheetDatasourceName))
				{	
					//Add the completed Datasource
					_worksheetDatasources.add(_currentWorksheetDatasource);
					
					//Total cleanup just in case something is missed
					_worksheetDatasourceName.reset();
				}
				else if (handleEndElement(elementName, _worksheetPage))
				{
					// Each pages column becomes one page entry built from its text.
					_currentWorksheet.addPage(new TableauWorksheetColumn(_worksheetPage.getValue()));
					_worksheetPage.reset();
				}
				else if (handleEndElement(elementName, _worksheetSlice))
				{	
					_currentWorksheet.addSlice(_worksheetSlice.getValue());
					_worksheetSlice.reset();
				}
				else if (handleEndElement(elementName, _worksheetGroupFilters.getFirst()))
				{
					if (_currentGroupFilter!=null)
					{
						_currentGroupFilter = _currentGroupFilter.getParentGroupFilter();
					}
					_worksheetGroupFilters.removeFirst();
				}
				else if (handleEndElement(elementName, _worksheetFilter))
				{
					//Filter used for Union
					if (_currentFilter.getId().endsWith(TableauUtil.putIntoSquareBrackets(":Measure Names")))
					{										
						_currentWorksheet.setMeasureNamesfilter(new TableauWorksheetUnionFilter(_currentFilter.getId(), _currentFilter.getGroupFilter(), _currentFilter.getKind()));
					}
					else
					{
						_currentFilter.composeFormula();
						_currentWorksheet.addFilter(_currentFilter);
					}
					_currentFilter = null;
					_worksheetFilter.reset();
				}
			}
			else if (_workbookSection==WorkbookXMLSection.Dashboards )
			{
				// Clears the dashboard matchers and _currentDashboard; zone and story-point values
				// were already reset where they were read.
				if (handleEndElement(elementName, _dashboardName))
				{	
					_dashboardName.reset();
					_dashboardType.reset();
					_dashboardId.reset();
					_dashboardPath.reset();
					_currentDashboard=null;
				}
			}
		}
	}
	
	/**
	 * Data sources and connections are copied from the embedded handler only when it holds more
	 * entries than the workbook; the copy is skipped when the workbook already holds at least as
	 * many.
	 */
	@Override
	public TableauWorkbook getResults()
	{
		Collection dataSource =_datasourceHandler.getDataSources();
		if (dataSource.size() > _currentWorkbook.getDatasources().size())
			_currentWorkbook.addDatasources(dataSource);
		
		Collection dataSourceRelationships = _datasourceHandler.getDataSourceRelationships();
		if(dataSourceRelationships.size() > _currentWorkbook.getDatasourceConnections().size())
			_currentWorkbook.addDatasourceConnections(dataSourceRelationships);

		return _currentWorkbook;
	}
	
	/**
	 * Recreates every shared-view matcher and the data-source list, and pushes one more
	 * groupfilter matcher onto the head of the deque without clearing it. Called from the
	 * constructor and after each shared-view end.
	 */
	private void initSharedViewProperties()
	{
		_sharedviewName = new TableauServerHandlerProperty("","shared-view", "@name");
		_sharedviewDatasourceName = new TableauServerHandlerProperty("","datasource-dependencies", "@datasource");
		_sharedviewFilter = new TableauServerHandlerProperty("","filter", "@column");
		_sharedviewFilterKind = new TableauServerHandlerProperty("","filter", "@kind");
			
		_sharedviewGroupFilters.push(this.createGroupFilter());
			
		//Pulling column attributes from datasource-dependencies overriding collection
		_sharedviewColumnInstanceColumn = new TableauServerHandlerProperty("","column-instance", "@column");
		_sharedviewColumnInstanceName = new TableauServerHandlerProperty("","column-instance", "@name");
		_sharedviewColumnInstanceDerivation = new TableauServerHandlerProperty("","column-instance", "@derivation");
		
		_worksheetDatasources =  new ArrayList<TableauWorksheetDatasource>();
	}
	
	private void initWorksheetProperties()
	{
		//Name for Worksheet
		_worksheetName = new TableauServerHandlerProperty("","worksheet", "@name");
		_worksheetId = new TableauServerHandlerProperty("","worksheet", "repository-location", "@id");
		_worksheetPath = new TableauServerHandlerProperty("","worksheet", "repository-location", "@path");
		
		//Overall Reference object
		_worksheetDatasourceName = new TableauServerHandlerProperty("","datasource-dependencies", "@datasource");
		//Handle Filter for dimensions
		
		_worksheetFilter = new TableauServerHandlerProperty("","filter", "@column");
		_worksheetFilterKind = new TableauServerHandlerProperty("","filter", "@kind");
		
		_worksheetGroupFilters.push(this.createGroupFilter());
		
		//Pulling column attributes from datasource-dependencies overriding collection
		_worksheetColumnInstanceColumn = new TableauServerHandlerProperty("","column-instance", "@column");
		_worksheetColumnInstanceName = new TableauServerHandlerProperty("","column-instance", "@name");
		_worksheetColumnInstanceDerivation = new TableauServerHandlerProperty("","column-instance", "@derivation");

		//Get rows / columns. Also used for labels
		_worksheetRows = new TableauServerHandlerProperty("","worksheet", "table", "rows");
		_worksheetCols = new TableauServerHandlerProperty("","worksheet", "table", "cols");

		// Matches a column element under view/slices; its value is filled from text and stored at
		// its end tag.
		_worksheetSlice = new TableauServerHandlerProperty("","worksheet", "table", "view", "slices", "column" );
		
		//Handle Marks prototype encodings
		_worksheetPaneColor = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "color", "@column");
		_worksheetPaneSize = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "size", "@column");
		_worksheetPaneText = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "text", "@column");
		_worksheetPaneLod = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "lod", "@column");
		_worksheetPaneTooltip = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "tooltip", "@column");
		_worksheetPanePath = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "path", "@column");
		_worksheetPaneShape = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "shape", "@column");
		_worksheetPaneWedgeSize = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "encodings", "wedge-size", "@column");
		// The axis matchers end at the pane itself and read its axis-name attributes.
		_worksheetPaneYAxis = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "@y-axis-name");
		_worksheetPaneXAxis = new TableauServerHandlerProperty("","worksheet", "table", "panes", "pane", "@x-axis-name");
		
		//Get page fields
		_worksheetPage = new TableauServerHandlerProperty("","worksheet", "table","pages", "column" );
		
		//Instantiate the Array List
		_worksheetDatasources =  new ArrayList<TableauWorksheetDatasource>();
	}
	
	/**
	 * Called only from the constructor; the dashboard end tag resets name, type, id and path, and
	 * zone and story-point values are reset where they are read.
	 */
	private void initDashboardProperties()
	{
		_dashboardName = new TableauServerHandlerProperty("","dashboard", "@name");
		_dashboardType = new TableauServerHandlerProperty("","dashboard", "@type");
		_dashboardId = new TableauServerHandlerProperty("","dashboard", "repository-location", "@id");
		_dashboardPath = new TableauServerHandlerProperty("","dashboard", "repository-location", "@path");

		_dashboardzoneName = new TableauServerHandlerProperty("","zone", "@name");
		_dashboardzoneType = new TableauServerHandlerProperty("","zone", "@type");
		_dashboardStoryPointCapturedSheet = new TableauServerHandlerProperty("","story-point", "@captured-sheet");
	}
	
	/**
	 * Each nesting level needs its own matcher because each holds its own captured value.
	 */
	private TableauServerHandlerProperty createGroupFilter()
	{
		return new TableauServerHandlerProperty("","groupfilter", "@function");
	}
	
	/**
	 * Switches section only from Unknown and only when _callStack has size 2, so an element with a
	 * section's name at any other stack depth does not change the section. It returns true only
	 * when a section starts.
	 */
	private boolean activateSectionFlags(String elementName)
	{
		boolean didActivate = false;		
		
		if (_workbookSection ==WorkbookXMLSection.Unknown && _callStack.size()==2)
		{
			if (elementName.equals("datasources"))
			{
				_workbookSection = WorkbookXMLSection.Datasources;
				didActivate=true;
			}
			else if (elementName.equals("worksheets"))
			{
				_workbookSection = WorkbookXMLSection.Worksheets;
				didActivate=true;
			}
			else if (elementName.equals("dashboards"))
			{
				_workbookSection = WorkbookXMLSection.Dashboards;
				didActivate=true;
			}
			else if (elementName.equals("shared-views"))
			{
				_workbookSection = WorkbookXMLSection.SharedViews;
				didActivate=true;
			}			
		}
		return didActivate;
	}
	
	/**
	 * Mirrors activateSectionFlags with the same stack-size test, so only the matching top-level
	 * closing element clears the flag; returning true makes endElementImpl skip every section
	 * branch for that event.
	 */
	private boolean deactivateSectionFlags(String elementName)
	{
		boolean didDeactivate = false;		
		if (_workbookSection !=WorkbookXMLSection.Unknown && _callStack.size()==2)
		{		
			if (elementName.equals("datasources") ||
				elementName.equals("worksheets") || 
				elementName.equals("dashboards") || 
				elementName.equals("shared-views"))
			{
				_workbookSection = WorkbookXMLSection.Unknown;
				didDeactivate=true;
			}			
		}
		return didDeactivate;
	}
}
