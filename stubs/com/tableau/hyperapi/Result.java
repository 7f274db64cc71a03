// Stand-in for the Tableau Hyper API result of a query, read row by row.
package com.tableau.hyperapi;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

public interface Result extends AutoCloseable {

    boolean nextRow();

    String getString(int column);

    int getInt(int column);

    long getLong(int column);

    double getDouble(int column);

    boolean getBool(int column);

    short getShort(int column);

    BigDecimal getBigDecimal(int column);

    OffsetDateTime getOffsetDateTime(int column);

    Object getInterval(int column);

    Object getObject(int column);

    @Override
    void close();
}
