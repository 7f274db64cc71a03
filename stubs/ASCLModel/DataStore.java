// Stand-in for IBM's common model class DataStore (abstract): accessors of its EMF features.
package ASCLModel;

public interface DataStore extends MainObject {

    default HostSystem getHostedBy_HostSystem() {
        return get("hostedBy_HostSystem");
    }

    default String getStoreType() {
        return get("storeType");
    }
}
