// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDiDesignContent, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRDiDesignContent extends MIRContent {
  public boolean addClientOfDiEmbedding(MIRDiEmbedding o) { return own("ClientOfDiEmbedding", o, "ClientDiDesignContent"); }
  public boolean addDiRuntimeContent(MIRDiRuntimeContent o) { return link("DiRuntimeContent", o, "DiDesignContent"); }
  public boolean addExecutedDiRuntimeContent(MIRDiRuntimeContent o) { return link("ExecutedDiRuntimeContent", o, "ExecutedDiDesignContent"); }
  public boolean addParameterDiDesignContent(MIRDiDesignContent o) { return link("ParameterDiDesignContent", o, "ParameterOfDiDesignContent"); }
  public boolean addParameterOfDiDesignContent(MIRDiDesignContent o) { return link("ParameterOfDiDesignContent", o, "ParameterDiDesignContent"); }
  public boolean containsClientOfDiEmbedding(MIRDiEmbedding o) { return has("ClientOfDiEmbedding", o); }
  public MIRDiEmbedding getClientOfDiEmbedding(String name) { return named("ClientOfDiEmbedding", name); }
  public SortedSet<MIRDiEmbedding> getClientOfDiEmbeddings() { return all("ClientOfDiEmbedding"); }
  public SortedSet<MIRDiRuntimeContent> getDiRuntimeContents() { return all("DiRuntimeContent"); }
  public MIRDiDesignContent getParameterDiDesignContent() { return one("ParameterDiDesignContent"); }
  public int getParameterOfDiDesignContentCount() { return count("ParameterOfDiDesignContent"); }
  public SortedSet<MIRDiDesignContent> getParameterOfDiDesignContents() { return all("ParameterOfDiDesignContent"); }
  public boolean removeParameterDiDesignContent() { return unlinkAll("ParameterDiDesignContent", "ParameterOfDiDesignContent"); }
  public void setExecutable(boolean v) { put("Executable", v); }
}
