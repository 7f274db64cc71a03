// Stand-in for the host's DDL parser, which reads package code into the model through an
// observer. Plain: it reads nothing.
package MITI.ddl.parser;

import MITI.ddl.util.DdlParserObserver;

import java.io.Reader;

public class DdlParser {

	public enum DatabaseType { ORACLE }

	public void parse(DatabaseType type, Reader reader, DdlParserObserver observer) {
	}
}
