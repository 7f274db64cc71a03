package MITI.bridges.SapJCo;

import MITI.MIRException;

import java.util.Iterator;

/**
 * Abstract interface for iterating in all objects extracted from Sap server.
 * 
 */
public interface ObjectIterator extends Iterator<String[]> {

	/**
	 * Check correctness of the object to be read
	 *
	 * @return true if is correct, false otherwise
	 */
	public boolean check();

	/**
	 * Open object getting ready to read
	 *
	 * @param inflate if true, a failure to open raises an exception
	 * @throws MIRException
	 */
	public void open(boolean inflate) throws MIRException;

	/**
	 * Close opened object
	 */
	public void close();
	
	/**
	 * Return values of last call to next()
	 * 
	 * @return array of string
	 */
	public String[] current();

}
