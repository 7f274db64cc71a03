// Stand-in for the host's ETL design-tree post-processor: where a design is embedded in another.
package MITI.EtlBridgeLib;

public class DesignTreeEmbedding {
}
