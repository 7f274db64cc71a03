// Stand-in for the host's model SDK (MITI.sdk): the root of every model object. It keeps the
// attributes (name to value) and the associations (role name to the objects at the other end,
// both ends kept, insertion order) that the typed members of the subclasses read and write.
package MITI.sdk;

import java.io.IOException;
import java.io.Serializable;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import MITI.MIRException;

public abstract class MIRObject implements Serializable, Comparable<MIRObject> {
  private static final long serialVersionUID = 1L;
  private final Map<String, Object> attrs = new LinkedHashMap<>();
  private final Map<String, List<MIRObject>> links = new LinkedHashMap<>();
  private MIRObject parent;
  private static final AtomicInteger IDS = new AtomicInteger();
  private final int objectId = IDS.incrementAndGet();

  // ---- generic attributes
  @SuppressWarnings("unchecked")
  protected <T> T attr(String name, T dflt) { Object v = attrs.get(name); return v == null ? dflt : (T) v; }
  protected void put(String name, Object value) { attrs.put(name, value); }

  // ---- generic associations: role on this side, back role on the other side
  protected List<MIRObject> list(String role) { return links.getOrDefault(role, Collections.emptyList()); }
  protected boolean link(String role, MIRObject o, String back) {
    if (o == null || list(role).contains(o)) return false;
    links.computeIfAbsent(role, k -> new ArrayList<>()).add(o);
    o.links.computeIfAbsent(back, k -> new ArrayList<>()).add(this);
    return true;
  }
  /** A link that also makes this object the container of o. */
  protected boolean own(String role, MIRObject o, String back) {
    if (!link(role, o, back)) return false;
    if (o.parent == null) o.parent = this;
    return true;
  }
  protected boolean unlink(String role, MIRObject o, String back) {
    if (o == null || !list(role).remove(o)) return false;
    o.list(back).remove(this);
    if (o.parent == this) o.parent = null;
    if (parent == o) parent = null;
    return true;
  }
  protected boolean unlinkAll(String role, String back) {
    boolean r = false;
    for (MIRObject o : new ArrayList<>(list(role))) r |= unlink(role, o, back);
    return r;
  }
  @SuppressWarnings("unchecked")
  protected <T> T one(String role) { List<MIRObject> l = list(role); return l.isEmpty() ? null : (T) l.get(0); }
  @SuppressWarnings("unchecked")
  protected <T> SortedSet<T> all(String role) { return new Ordered<>((List<T>) new ArrayList<>(list(role))); }
  protected <T> Iterator<T> iter(String role) { return this.<T>all(role).iterator(); }
  protected int count(String role) { return list(role).size(); }
  protected boolean has(String role, MIRObject o) { return list(role).contains(o); }
  /** The objects of a role ordered by their position (stable: equal positions keep insertion order). */
  @SuppressWarnings("unchecked")
  protected <T> List<T> byPosition(String role) {
    List<MIRObject> l = new ArrayList<>(list(role));
    l.sort(Comparator.comparingInt(o -> o.<Number>attr("Position", 0).intValue()));
    return (List<T>) l;
  }
  /** The first object of a role with the given name (case follows MIRObjectCollections). */
  @SuppressWarnings("unchecked")
  protected <T> T named(String role, String name) {
    if (name == null) return one(role);
    for (MIRObject o : list(role)) if (MIRObjectCollections.same(o.getName(), name)) return (T) o;
    return null;
  }
  /** Adds o (as a part when own), renamed with sep and a number when the role holds its name already; true when renamed. */
  protected boolean unique(String role, MIRObject o, String back, char sep, boolean own) {
    boolean renamed = rename(list(role), o, o.getName(), sep);
    if (own) own(role, o, back); else link(role, o, back);
    return renamed;
  }
  private static boolean rename(List<MIRObject> siblings, MIRObject o, String name, char sep) {
    String n = name;
    for (int i = 1; clash(siblings, o, n); i++) n = name + sep + i;
    o.setName(n);
    return !n.equals(name);
  }
  private static boolean clash(List<MIRObject> siblings, MIRObject o, String n) {
    for (MIRObject s : siblings) if (s != o && MIRObjectCollections.same(s.getName(), n)) return true;
    return false;
  }

  // ---- members every object has
  public short getElementType() { return MIRElementType.of(getClass()); }
  public boolean isInstanceOf(short type) { Class<?> c = MIRElementType.type(type); return c != null && c.isInstance(this); }
  public String getName() { return attr("Name", ""); }
  public void setName(String v) { put("Name", v); }
  /** Sets the name, followed by sep and a number when an object beside it in its container has that name. */
  public void setUniqueName(String name, char sep) {
    List<MIRObject> siblings = new ArrayList<>();
    if (parent != null) for (List<MIRObject> l : parent.links.values()) if (l.contains(this)) siblings.addAll(l);
    rename(siblings, this, name, sep);
  }
  /** A new object of the same class with the same attributes and no associations. */
  public MIRObject clone() {
    try {
      MIRObject c = getClass().getDeclaredConstructor().newInstance();
      c.setFrom(this);
      return c;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
  /** Copies the attributes of o. */
  public void setFrom(MIRObject o) { attrs.putAll(o.attrs); }
  public int getObjectId() { return objectId; }
  /** Objects sort in the order they were created (sorted sets and maps of model objects). */
  public int compareTo(MIRObject o) { return Integer.compare(objectId, o.objectId); }
  public int getModelId() { MIRModel m = getRootModel(); return m == null ? 0 : m.getObjectId(); }
  public MIRObject getParent() { return parent; }
  /** The outermost model that contains this object (or this object). */
  public MIRModel getRootModel() {
    MIRModel m = null;
    for (MIRObject o = this; o != null; o = o.parent) if (o instanceof MIRModel) m = (MIRModel) o;
    return m;
  }
  public String getPath(boolean withModel) {
    String p = getName();
    for (MIRObject o = parent; o != null && (withModel || !(o instanceof MIRModel)); o = o.parent) p = o.getName() + "/" + p;
    return p;
  }
  public String getPath() { return getPath(true); }
  /** Removes this object and what it contains from the model. */
  public boolean delete() {
    for (Map.Entry<String, List<MIRObject>> e : links.entrySet())
      for (MIRObject o : new ArrayList<>(e.getValue())) {
        if (o.parent == this) o.delete();
        for (Map.Entry<String, List<MIRObject>> b : o.links.entrySet()) b.getValue().remove(this);
        if (o.parent == this) o.parent = null;
      }
    links.clear();
    parent = null;
    return true;
  }
  public boolean recursiveDelete() { return delete(); }

  /** Visits this object and everything it contains, depth first. */
  public void depthTraversal(MIR_Object.MIRTraversalOperation op) throws MIRException {
    boolean in = op.traverse(this);
    if (in) op.pre_process(this, true);
    for (MIRObject o : children()) o.depthTraversal(op);
    if (attached() != null) attached().depthTraversal(op);
    if (in) op.post_process(this);
  }
  /** An object that is traversed with this one but saved apart (the model of a content). */
  MIRObject attached() { return null; }
  List<MIRObject> children() {
    List<MIRObject> c = new ArrayList<>();
    for (List<MIRObject> l : links.values()) for (MIRObject o : l) if (o.parent == this && !c.contains(o)) c.add(o);
    return c;
  }

  /** Writes one line an object, indented by containment: element type, name, attributes set and links by name. */
  public void dump(Appendable out) throws IOException { dump(out, ""); }
  private void dump(Appendable out, String indent) throws IOException {
    out.append(indent).append(MIRElementType.getName(getElementType())).append(" \"").append(text(getName())).append('"');
    for (Map.Entry<String, Object> a : attrs.entrySet())
      if (!a.getKey().equals("Name") && a.getValue() != null && !"".equals(a.getValue()))
        out.append(' ').append(a.getKey()).append('=').append(text(String.valueOf(a.getValue())));
    for (Map.Entry<String, List<MIRObject>> l : links.entrySet()) {
      StringBuilder s = new StringBuilder();
      for (MIRObject o : l.getValue()) if (o.parent != this && o != parent) s.append(s.length() == 0 ? "" : ",").append(text(o.getName()));
      if (s.length() > 0) out.append(' ').append(l.getKey()).append("=[").append(s).append(']');
    }
    out.append('\n');
    for (MIRObject o : children()) o.dump(out, indent + "  ");
  }
  private static String text(String s) { return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"); }

  /** Objects read back keep their ids; the ids of new objects follow them. */
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    IDS.accumulateAndGet(objectId, Math::max);
  }

  /** A read-only snapshot of a role in the order of its list (insertion order, or position order where a getter sorts it); first() of an empty one is null, as the callers test. */
  static final class Ordered<E> extends AbstractSet<E> implements SortedSet<E> {
    private final List<E> l;
    Ordered(List<E> l) { this.l = l; }
    public Iterator<E> iterator() { return l.iterator(); }
    public int size() { return l.size(); }
    /**
     * The null comparator claims natural ordering, but the elements keep the order of the list,
     * which need not match compareTo's creation order.
     */
    public Comparator<? super E> comparator() { return null; }
    /**
     * first() of an empty set gives null here, unlike java.util.SortedSet, which throws
     * NoSuchElementException.
     */
    public E first() { return l.isEmpty() ? null : l.get(0); }
    public E last() { if (l.isEmpty()) throw new NoSuchElementException(); return l.get(l.size() - 1); }
    /**
     * subSet, headSet and tailSet need bounds that are in the set: a missing bound gives index -1
     * and the call throws, where SortedSet takes any bound.
     */
    public SortedSet<E> subSet(E from, E to) { return new Ordered<>(l.subList(l.indexOf(from), l.indexOf(to))); }
    public SortedSet<E> headSet(E to) { return new Ordered<>(l.subList(0, l.indexOf(to))); }
    public SortedSet<E> tailSet(E from) { return new Ordered<>(l.subList(l.indexOf(from), l.size())); }
  }
}
