// Stand-in for the host's code analyzer: the cache of built-in modules shared by the runs of one
// parser.
package MITI.code.analyzer;

public class BootstrapModuleLoaderCache {
}
