// Stand-in for the host's bison parser framework: the client told of what a parser recognizes.
package MITI.code.parser.bison;

public interface ParserObserverBase {
}
