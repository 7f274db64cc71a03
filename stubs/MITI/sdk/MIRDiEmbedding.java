// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDiEmbedding, kept by MIRObject.
package MITI.sdk;

public class MIRDiEmbedding extends MIRModelObject {
  public boolean addClientDiDesignContent(MIRDiDesignContent o) { return o.own("ClientOfDiEmbedding", this, "ClientDiDesignContent"); }
  public boolean addSupplierDiDesignContent(MIRDiDesignContent o) { return link("SupplierDiDesignContent", o, "SupplierOfDiEmbedding"); }
  public MIRDiDesignContent getClientDiDesignContent() { return one("ClientDiDesignContent"); }
  public MIRDiDesignContent getSupplierDiDesignContent() { return one("SupplierDiDesignContent"); }
}
