/*
 * Keeps three lookups for an import. Per object type it holds the container of BW objects. Per
 * type string and object name it holds the MIR folder content made for that object. Per native
 * type it holds each MIR content's cache resource file. Objects whose type has no folder
 * registration are resolved through their master object. The clear methods release entries once
 * every dependent type's container reports a completed import, and that result is cached per type
 * in _objectTypesToClean.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRFolderContent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IndexManager
{
    private final Map<BWObjectType2, BWContainerBase<?>> _bwIndexMapper = new HashMap<BWObjectType2, BWContainerBase<?>>();
    private final Set<BWObjectType2> _objectTypesToClean = new HashSet<BWObjectType2>();

    private final Map<String, Map<String, MIRFolderContent>> _bwToMir = new HashMap<String, Map<String, MIRFolderContent>>();

    private Map<String, Map<MIRContent, MIMBCacheResourceFile>> _content2ResourceMap = new HashMap<String, Map<MIRContent, MIMBCacheResourceFile>>();

    public void addBWContainer(BWContainerBase<?> container, BWObjectType2 objectType)
    {
        // Only the first container registered for a type is kept; later calls for the same type
        // are ignored.
        if(!_bwIndexMapper.containsKey(objectType)) _bwIndexMapper.put(objectType, container);
    }

    public BWObject getBWObject(BWObjectId objectId)
    {
        BWObjectType2 objectType = BWObjectType2.getValue(objectId.getType());
        BWContainerBase<?> container = _bwIndexMapper.get(objectType);
        // A type with no registered container yields null, not an exception.
        if (container == null)
            return null;
        return container.getItem(objectId.getName());
    }

    public void addMirObject(BWObjectId id, MIRFolderContent container)
    {
        Map<String, MIRFolderContent> bwToMir = _bwToMir.get(id.getType());

        if(bwToMir == null)
        {
            bwToMir = new HashMap<String, MIRFolderContent>();
            _bwToMir.put(id.getType(), bwToMir);
        }

        // A later registration under the same type and name replaces the earlier folder content.
        bwToMir.put(id.getName(), container);
    }

    public MIRFolderContent getMIRFolderContent(BWObject bwObject)
    {
        if(bwObject == null) return null;
        return getMIRFolderContent(bwObject.getObjectId());
    }

    public MIRFolderContent getMIRFolderContent(BWObjectId objectId)
    {
        if(objectId == null) return null;

        Map<String, MIRFolderContent> bwToMir = _bwToMir.get(objectId.getType());

        // The master fallback runs only when the whole type has no map; if the type has a map but
        // no entry for this name, null is returned without trying the master.
        if(bwToMir == null)
        {
            // no MIR folder registered for this type: look it up through the master object
            BWObject bwObject = getBWObject(objectId);
            if(bwObject != null) return getMIRFolderContent(bwObject.getMaster());

            return null;
        }
        else
            return bwToMir.get(objectId.getName());
    }

    public MIMBCacheResourceFile getResource(MIRContent mirContent)
    {
        MIMBCacheResourceFile resource = null;
        // mirContent must be non-null here, whereas addResource ignores null; a content is found
        // only under the native type it reported when it was added.
        Map<MIRContent, MIMBCacheResourceFile> contentItem = _content2ResourceMap.get(mirContent.getNativeType());
        if(contentItem != null)
        {
            resource = contentItem.get(mirContent);
        }

        return resource;
    }

    public void addResource(MIRContent mirContent, MIMBCacheResourceFile resourceFile)
    {
        if(mirContent == null) return;

        Map<MIRContent, MIMBCacheResourceFile> contentItem = _content2ResourceMap.get(mirContent.getNativeType());
        if(contentItem == null)
        {
            contentItem = new HashMap<MIRContent, MIMBCacheResourceFile>();
            _content2ResourceMap.put(mirContent.getNativeType(), contentItem);
        }

        contentItem.put(mirContent, resourceFile);
    }

    /**
     * For each registered type, clears its items, its folder map and its resource map, but only
     * when all its dependents have finished and its own container has completed; types failing
     * either test stay intact for a later call.
     */
    public void clearIndexes()
    {
        for(BWObjectType2 objectType : _bwIndexMapper.keySet())
        {
            if(containsNoActiveDependences(objectType))
            {
                BWContainerBase<?> bwC = _bwIndexMapper.get(objectType);
                if(bwC.isImportCompleted())
                {
                    bwC.clearItems();

                    // The folder map is looked up by getStrValue and the resource map by
                    // getTechName, so entries are released only when these strings match the keys
                    // used by addMirObject and addResource.
                    Map<String, MIRFolderContent> mirContent = _bwToMir.get(objectType.getStrValue());
                    if(mirContent != null)
                    {
                        mirContent.clear();
                        _bwToMir.remove(objectType.getStrValue());
                    }

                    Map<MIRContent, MIMBCacheResourceFile> cacheResourceFiles = _content2ResourceMap.get(objectType.getTechName());
                    if(cacheResourceFiles != null)
                    {
                        cacheResourceFiles.clear();
                        _content2ResourceMap.remove(objectType.getTechName());
                    }
                }
            }
        }
    }

    public void tryToClearIndexes(BWObject bwObject)
    {
        // Releases a single object: its container item, its folder content and the resource stored
        // under that folder content; types for which containesRecurciveDependencies is true are
        // left whole.
        BWObjectType2 objectType = BWObjectType2.getValue(bwObject.getType());

        if(containsNoActiveDependences(objectType))
        {
            if(!objectType.containesRecurciveDependencies())
            {
                // A container must be registered for the type, because the lookup result is used
                // without a null check.
                _bwIndexMapper.get(objectType).clearItem(bwObject.getName());

                MIRFolderContent mirContent = null;
                Map<String, MIRFolderContent> mirToBwContent = _bwToMir.get(objectType.getStrValue());
                if(mirToBwContent != null)
                {
                    mirContent = mirToBwContent.remove(bwObject.getName());
                }

                Map<MIRContent, MIMBCacheResourceFile> cacheResourceFiles = _content2ResourceMap.get(objectType.getTechName());
                if(cacheResourceFiles != null && mirContent != null)
                {
                    // The folder content removed above is the resource key, so no resource is
                    // removed when the name had no folder.
                    cacheResourceFiles.remove(mirContent);
                }
            }
        }
    }

    /**
     * Returns true when no dependent type has an unfinished import. A true result is stored in
     * _objectTypesToClean and returned from then on without rechecking, while false is recomputed
     * on every call. A null dependents collection counts as no dependents. Every dependent type
     * needs a registered container, since isImportCompleted is called on it without a null check.
     */
    private boolean containsNoActiveDependences(BWObjectType2 objectType)
    {
        boolean result = true;
        if(!_objectTypesToClean.contains(objectType))
        {
            Collection<BWObjectType2> dependences = BWObjectType2.getDependents(objectType);

            if(dependences != null)
            {
                for (BWObjectType2 item : dependences)
                {
                    if(!_bwIndexMapper.get(item).isImportCompleted())
                    {
                        result = false;
                        break;
                    }
                }
            }

            if(result) _objectTypesToClean.add(objectType);
        }

        return result;
    }
}
