/*
 * Describes a single-table select with a table name, a column list and ordered where-clause items,
 * and splits it into several queries when its estimated length gets near the 4000-character limit.
 * Static items are repeated in every split query, while dynamic items are spread among them.
 * Consecutive dynamic items sharing a non-zero id are moved together, so a group stays in one
 * query. Adding an item invalidates the cached length.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.List;

public class SQLQuery
{
    private final int _queryLimit = 4000;
    // 20 is the biggest possible length of static part (SELECT .. FROM ..)
    private final int _qweryStaticSize = 20;
    // safety margin kept below the query limit
    private final int _clearance = 256;
    // maximum length of a single where clause item
    private final int whereClauseItemMaxLength = 72;

    private final String _tableName;
    private final String[] _columns;
    private List<WhereClauseItem> _whereClause;
    private int maxRows;
    private int skipRows;

    /**
     * Both caches treat values below 1 as not yet computed.
     */
    private int _columnSize;
    private int _queryLength;

    //region Properties
    public String[] get_columns() {
        return _columns;
    }

    public String get_tableName() {
        return _tableName;
    }

    /**
     * Returns the live list; getNormalizedQueries removes grouped items from it by identity.
     */
    public List<WhereClauseItem> get_whereClauseItems(){ return _whereClause; }

    public String[] get_whereClause() {
        String[] where = new String[_whereClause.size()];

        int index = 0;
        for (WhereClauseItem item: _whereClause)
        {
            where[index] = item.toString();
            index++;
        }

        return where;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getMaxRows() {
        return this.maxRows;
    }

    public void setSkipRows(int skipRows) {
        this.skipRows = skipRows;
    }

    public int getSkipRows() {
        return this.skipRows;
    }
    //endregion

    public SQLQuery(String table, String[] columns)
    {
        this._tableName  = table;
        this._columns = columns;

        this._whereClause = new ArrayList<WhereClauseItem>();
    }

    public void addWhereClauseItem(String whereClause) throws MIRException {
        WhereClauseItem item = new WhereClauseItem(whereClause);
        addWhereClauseItem(item);
    }

    public void addWhereClauseItem(WhereClauseItem item) throws MIRException {
        String whereClause = item.get_value();

        // An item of 72 characters or more is rejected, so 71 is the longest accepted.
        if(whereClause.length() >= whereClauseItemMaxLength)
            throw new MIRException(MBI_SAPBW.ERR_WHERECLAUSE_TOO_LONG.getMessage(whereClause));

        // so far so good, let's check if we have to remove unwanted leading symbols
        if ((_whereClause.size() == 0) || isStartPhrase(_whereClause.get(_whereClause.size() - 1)))
            item = normalizeStartCondition(item);

        _whereClause.add(item);
        // if one we add anything here query length is invalidated
        _queryLength = 0;
    }

    public List<SQLQuery> getNormalizedQueries() throws MIRException {
        //result items
        List<SQLQuery> result = new ArrayList<SQLQuery>();

        // A 10-character table with columns A and B carries 10 + 6 + 20 = 36, so this query is
        // returned alone while its items total under 3708 characters, since 36 + 3708 + 256 =
        // 4000.
        int queryLength = getQueryLength() + _clearance;
        if( queryLength < _queryLimit)
        {
            result.add(this);
            return  result;
        }
        else
        {
            int qweryStaticSize = _tableName.length() + _qweryStaticSize + getColumnSize();
            int whereStaticSize = 0;
            // group id of the previously processed item
            int queryId = 0;
            for(WhereClauseItem item : _whereClause) {
                if(!item.get_isDynamic()) whereStaticSize += item.toString().length();
            }

            // If the parts every query must carry already leave no room, splitting cannot help.
            if((qweryStaticSize + whereStaticSize + _clearance) > _queryLimit)
                throw new RuntimeException("The length of the query is close to the maximum possible value!");

            //set new query
            SQLQuery query = new SQLQuery(this._tableName, this._columns);
            result.add(query);

            // Static items seen so far, used to seed each query started later.
            List<WhereClauseItem> whereClauseRange = new ArrayList<WhereClauseItem>();
            int whereDynamicSize = 0;
            int itemLength;
            int currentQueryId = 0;

            //to store information about single-level grouping
            List<WhereClauseItem> grouppingIds = new ArrayList<WhereClauseItem>();

            for (WhereClauseItem item : _whereClause) {
                itemLength = item.toString().length();
                // queryId holds the previous item's group id, so a change of id between
                // consecutive dynamic items starts a new group.
                queryId = currentQueryId;

                // first of all separate dynamic and static part
                if (item.get_isDynamic()) {
                    whereDynamicSize = whereDynamicSize + itemLength;

                    currentQueryId = item.get_id();
                    // no group or a new id detected
                    if(currentQueryId == 0 || currentQueryId != queryId) {
                        grouppingIds.clear();
                    }
                }
                else {
                    // if static part than add it everywhere, including necessary default
                    whereClauseRange.add(item);

                    // A static item met mid-way is appended to every query made so far, reaches
                    // later queries through whereClauseRange, and ends any open group.
                    for (SQLQuery q : result)
                        q.addWhereClauseItem(item);

                    currentQueryId = 0;
                    grouppingIds.clear();
                }

                // whereStaticSize counts all static items up front, so the test weighs the full
                // static load plus the dynamic text of the current query, including this item.
                if((qweryStaticSize + whereStaticSize + whereDynamicSize + _clearance) > _queryLimit)
                {
                    // A current query that holds no items here cannot be relieved by starting
                    // another.
                    if(query.get_whereClause().length == 0) {
                        throw new RuntimeException("The max length of the query was overcome by single dynamic part. There is no way to split it!");
                    }

                    // start the next query
                    SQLQuery newQuery = new SQLQuery(this._tableName, this._columns);
                    newQuery.addWhereClauseItemRange(whereClauseRange);

                    //initialize counter
                    whereDynamicSize = itemLength;

                    // grouping sub-procedure
                    for(WhereClauseItem groupItem : grouppingIds)
                    {
                        // Earlier members of the current group move from the full query into the
                        // new one, so the whole group lands together with this item; their lengths
                        // join the new counter.
                        if(!query.get_whereClauseItems().remove(groupItem))
                            System.out.println("where clause item was not removed properly from the source!");

                        newQuery.addWhereClauseItem(groupItem);
                        whereDynamicSize += groupItem.toString().length();
                    }

                    // if the query that is pushed out has no items left than there is a problem
                    if(query.get_whereClauseItems().size() == 0)
                        throw new MIRException("Problems with the length of the where clause caused by the grouping subsystem!");

                    // switch
                    query = newQuery;
                    result.add(query);
                }

                //assign current where clause item to that group-id
                if (item.get_isDynamic()) {
                    query.addWhereClauseItem(item);

                    // The stored element is recorded rather than item, because addWhereClauseItem
                    // may store a normalized copy and the removal above matches by identity.
                    if(currentQueryId != 0)
                        grouppingIds.add(query.get_whereClauseItems().get(query.get_whereClauseItems().size() - 1));
                }
            }
        }

        return result;
    }

    @Override
    public String toString()
    {
        String template = "Table: %s; columns: %s; where clause: %s";

        String columns = "";
        for(String col : get_columns())
        {
            columns += (columns.length()>0) ? ", " + col : col;
        }

        String whereClause = "";
        for(String w : get_whereClause())
        {
            whereClause += (whereClause.length()>0) ? ", " + w : w;
        }

        return String.format(template, _tableName, columns, whereClause);
    }

    private void addWhereClauseItemRange(List<WhereClauseItem> range)
    {
        _whereClause.addAll(range);
    }

    private int getColumnSize()
    {
        if(_columnSize < 1) {
            // Two characters per column plus the names: {"MANDT", "NAME"} gives 4 + 5 + 4 = 13; an
            // empty column array yields 0 and is recomputed on each call.
            _columnSize = (_columns.length * 2);
            for (String c : _columns) {
                _columnSize += c.length();
            }
        }

        return _columnSize;
    }

    private int getQueryLength()
    {
        //if so-far query length has not been calculated
        if(_queryLength < 1)
        {
            // Sum of table name, column size, item texts and the 20-character static part,
            // recomputed only after an item is added.
            int tableLength = _tableName.length();
            int columnsLength = getColumnSize();
            int whereClauseLength = 0;

            for(WhereClauseItem item : _whereClause)
            {
                whereClauseLength += item.toString().length();
            }

            _queryLength = tableLength + columnsLength + whereClauseLength + _qweryStaticSize;
        }

        return _queryLength;
    }

    private WhereClauseItem normalizeStartCondition(WhereClauseItem item){
        // Strips at most one leading AND, then one OR, then one comma, in that order, from the
        // trimmed text; matching is case-sensitive and the space after a keyword stays, so "AND X
        // = 1" becomes " X = 1".
        String startItem = item.get_value().trim();
        // A replaced item keeps its dynamic flag but gets id 0 and isRoot false.
        Boolean modified = false;

        String part = "AND";
        if(startsWithKeyword(startItem, part))
        {
            startItem = startItem.substring(part.length());
            modified = true;
        }
        part = "OR";
        if(startsWithKeyword(startItem, part))
        {
            startItem = startItem.substring(part.length());
            modified = true;
        }
        part = ",";
        if(startItem.indexOf(part) == 0)
        {
            startItem = startItem.substring(part.length());
            modified = true;
        }

        // create and return new object only if modifications took place, don't modify initial item otherwise
        return modified ? new WhereClauseItem(startItem, item.get_isDynamic()) : item;
    }

    private boolean startsWithKeyword(String text, String keyword)
    {
        // The keyword must be followed by the end of the text or by a character that is not a
        // letter, digit or underscore: "AND(" matches, but "ANDROID" and "OR_X" do not.
        if(!text.startsWith(keyword))
            return false;
        if(text.length() == keyword.length())
            return true;
        char next = text.charAt(keyword.length());
        return !Character.isLetterOrDigit(next) && next != '_';
    }

    // an item ending with an opening bracket starts a new phrase
    private boolean isStartPhrase(WhereClauseItem item)
    {
        // A blank item trims to empty, where lastIndexOf returns -1, which equals length - 1, so
        // it also counts as a start phrase.
        String startItem = item.toString().trim();
        return startItem.lastIndexOf("(") == startItem.length() - 1;
    }

}
