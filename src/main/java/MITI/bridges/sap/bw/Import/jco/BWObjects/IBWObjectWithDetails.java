package MITI.bridges.sap.bw.Import.jco.BWObjects;

//Objects with details can load it by using import methods and then 
//cleared manually with clearDetails(). This is done because of memory
//restrictions since a lot of objects and associations
//are not needed anymore when the object details are extracted to the repository.
//example. a query view is used by 5.000 queries.
//The query view has a ref to the infocube.
//The infocube only needs to be imported once.
//the query view detail information is stored in the repository and/or the cube and queries.
//therefore the detail-information can be discarded.
public interface IBWObjectWithDetails<T>
{
    /**
     * May return null after clearDetails(); callers should not assume details exist.
     */
    T getDetails();
    void clearDetails();
}
