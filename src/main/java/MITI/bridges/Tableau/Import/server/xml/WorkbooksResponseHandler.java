/*
 * Collects workbook records from an XML workbooks listing as it streams through a SAX parser, and
 * keeps the reported total count. Each tracked field has a property object built from an element
 * path. startElementImpl hands each opening tag and its attributes to those properties, and
 * charactersImpl hands them the text. When a workbook element closes, endElementImpl builds one
 * workbook object from the current values and then replaces the workbook properties with fresh
 * ones. The total count is captured only when the results element closes, so getTotalCount reads 0
 * until parsing reaches that point.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses /Workbooks Tableau REST Api Response
 */
@SuppressWarnings({"checkstyle:DesignForExtension", "checkstyle:HideUtilityClassConstructor"})
public class WorkbooksResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseObjectBase.TableauBrowseWorkbook>> {

    // The path ends in "@total_count", and this property is not in the charactersImpl chain, so it
    // can only be filled while startElementImpl receives attributes.
    private TableauServerHandlerProperty _total_count;
    private TableauServerHandlerProperty _id;
    private TableauServerHandlerProperty _name;
    private TableauServerHandlerProperty _description;
    private TableauServerHandlerProperty _size;
    private TableauServerHandlerProperty _path;
    private TableauServerHandlerProperty _ownerId;
    private TableauServerHandlerProperty _ownerName;
    private TableauServerHandlerProperty _projectId;
    private TableauServerHandlerProperty _projectName;
    private TableauServerHandlerProperty _projectDescription;
    private TableauServerHandlerProperty _repositoryUrl;
    private TableauServerHandlerProperty _updatedAt;

    // This list only grows: it gains one entry per closed workbook element and is never cleared,
    // so reusing one handler for two responses returns the workbooks of both.
    Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> _workbooks = new ArrayList<>();
    // The raw text stays null until the results element closes, and getTotalCount maps null or
    // empty to 0.
    private String strTotalCount;

    /**
     * Default constructor
     */
    WorkbooksResponseHandler() {
        super();
        // This must run before any parsing, because every callback dereferences these property
        // fields without checking them for null.
        initProperties();
    }

    @Override
    public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> getResults() {
        return _workbooks;
    }

    /**
     * Gets collection size
     *
     * @return collection size
     */
    public int getTotalCount() { return (strTotalCount != null && !strTotalCount.isEmpty()) ? Integer.valueOf(strTotalCount) : 0;}

    private void initProperties() {
        initWorkbookProperties();

        // The count property is created once and never reset, unlike the workbook properties,
        // which are rebuilt for each workbook.
        _total_count = new TableauServerHandlerProperty("results", "workbooks", "@total_count");
    }

    // This runs at construction and again after every closed workbook, so each workbook starts
    // with brand-new, empty properties.
    private void initWorkbookProperties() {
        _id = new TableauServerHandlerProperty("", "workbook", "id");
        _name = new TableauServerHandlerProperty("", "workbook", "name");
        _description = new TableauServerHandlerProperty("", "workbook", "description");
        _size = new TableauServerHandlerProperty("", "workbook", "size");
        _path = new TableauServerHandlerProperty("", "workbook", "path");
        _ownerId = new TableauServerHandlerProperty("", "workbook", "owner", "id");
        _ownerName = new TableauServerHandlerProperty("", "workbook", "owner", "friendly_name");
        _projectId = new TableauServerHandlerProperty("", "workbook", "project", "id");
        _projectName = new TableauServerHandlerProperty("", "workbook", "project", "name");
        _projectDescription = new TableauServerHandlerProperty("", "workbook", "project", "description");
        _repositoryUrl = new TableauServerHandlerProperty("", "workbook", "repository-url");
        _updatedAt = new TableauServerHandlerProperty("", "workbook", "updated-at");
    }

    @Override
    public void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // The empty branches form a chain that stops at the first property that accepts the tag,
        // so each tag is given to at most one property, in the order written here.
        if (handleElement(qName, _total_count, attributes)) {
        } else if (handleElement(qName, _id, attributes)) {
        } else if (handleElement(qName, _name, attributes)) {
        } else if (handleElement(qName, _description, attributes)) {
        } else if (handleElement(qName, _size, attributes)) {
        } else if (handleElement(qName, _path, attributes)) {
        } else if (handleElement(qName, _ownerId, attributes)) {
        } else if (handleElement(qName, _ownerName, attributes)) {
        } else if (handleElement(qName, _projectId, attributes)) {
        } else if (handleElement(qName, _projectName, attributes)) {
        } else if (handleElement(qName, _projectDescription, attributes)) {
        } else if (handleElement(qName, _repositoryUrl, attributes)) {
        } else if (handleElement(qName, _updatedAt, attributes)) {
        }
    }

    @Override
    public void charactersImpl(char[] ch, int start, int length) {
        // The chain holds only the workbook fields, so text is offered to them and never to the
        // total count property.
        if (handleElementValue(ch, start, length, _id)) {
        } else if (handleElementValue(ch, start, length, _name)) {
        } else if (handleElementValue(ch, start, length, _description)) {
        } else if (handleElementValue(ch, start, length, _size)) {
        } else if (handleElementValue(ch, start, length, _path)) {
        } else if (handleElementValue(ch, start, length, _ownerId)) {
        } else if (handleElementValue(ch, start, length, _ownerName)) {
        } else if (handleElementValue(ch, start, length, _projectId)) {
        } else if (handleElementValue(ch, start, length, _projectName)) {
        } else if (handleElementValue(ch, start, length, _projectDescription)) {
        } else if (handleElementValue(ch, start, length, _repositoryUrl)) {
        } else if (handleElementValue(ch, start, length, _updatedAt)) {
        }

    }

    @Override
    public void endElementImpl(String uri, String localName, String qName) {
        // Owner and project details sit in child elements of workbook, so their values are already
        // gathered by the time the workbook tag closes.
        if (qName.equals("workbook")) {
            TableauBrowseObjectBase.TableauBrowseWorkbook workbook = new TableauBrowseObjectBase.TableauBrowseWorkbook(
                    _id.getValue(),
                    _id.getValue(),
                    _name.getValue(),
                    _description.getValue(),
                    _size.getValue(),
                    _path.getValue(),
                    _ownerId.getValue(),
                    _ownerName.getValue(),
                    _projectId.getValue(),
                    _projectName.getValue(),
                    _projectDescription.getValue(),
                    _repositoryUrl.getValue(),
                    _updatedAt.getValue());

            _workbooks.add(workbook);
            // Without this reset, a field missing from the next workbook would keep the previous
            // workbook's value. For example, a second workbook with no description would show the
            // first workbook's description.
            initWorkbookProperties();
        } else if (qName.equals("results")) {
            // The count is copied only here, so a response that never closes results leaves
            // getTotalCount returning 0.
            strTotalCount = _total_count.getValue();
        }
    }

}
