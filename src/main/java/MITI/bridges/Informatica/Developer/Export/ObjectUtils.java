package MITI.bridges.Informatica.Developer.Export;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IMFRuntime;
import com.informatica.imf.icore.IObjectInfo;

/**
 * Contains less used object utilities.
 * 
 */

public class ObjectUtils {

    //The last transient id handed out
    private static int runningObjectid = 0;

    /**
     * Creates an object in canonical data model for given class
     *
     * @param iClass the class to instantiate
     * @return the created object
     */
    public static Object createObject(IClass iClass) {
        // The object is created through its package's factory and then given a transient id.
        Object objCreated = iClass.getPackage().getFactory().create(
                iClass);
        assignObjectId(objCreated);
        return objCreated;
    }

    /**
     * Assigns a transient id to the object.
     *
     * @param object the object created.
     */
    private static void assignObjectId(Object object) {
        //get the object info for the object created.
        IObjectInfo objectInfo = IMFRuntime.getInstance()
                .getIObjectInfo(object);
        //if the id is zero ,get the postfix increment and assign it to the
        //object
        if (objectInfo.getTransientId() == 0){
            // Ids are handed out from 1 upward, and the counter is shared across all callers. An
            // object that already has a nonzero id keeps it. The increment is not synchronized.
            objectInfo.setTransientId(++runningObjectid);
        }
    }

}
