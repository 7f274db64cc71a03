// Stand-in for the host's code analyzer: a node of the syntax tree that its parsers build.
package MITI.code.astree;

public class Node {
}
