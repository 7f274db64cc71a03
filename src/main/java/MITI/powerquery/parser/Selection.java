/*
 * Abstract base with no members, extended by RowSelection.
 */
package MITI.powerquery.parser;

public abstract class Selection
{
}
