/*
 * Declares one method through which implementers return their options hash as a String.
 */
package MITI.bridges.jdbc4.Import.options;

public interface IOptionsHash
{
	public abstract String getOptionsHash();
}
