// Stand-in for Talend Studio's CWM helpers: adds columns to a view.
package org.talend.cwm.helper;

import java.util.Collection;

import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdView;

public class ViewHelper {
    public static boolean addColumns(TdView view, Collection<TdColumn> columns) { return TableHelper.addColumns(view, columns); }
}
