// Stand-in for IBM's common model class Annotation (concrete): accessors of its EMF features.
package ASCLModel;

public interface Annotation extends CommonObject {

    default void setOf_CommonObject(CommonObject v) {
        set("of_CommonObject", v);
    }

    default void setTextContent(String v) {
        set("textContent", v);
    }
}
