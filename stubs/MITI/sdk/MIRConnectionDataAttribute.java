// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionDataAttribute, kept by MIRObject.
package MITI.sdk;

public class MIRConnectionDataAttribute extends MIRDataAttribute {
}
