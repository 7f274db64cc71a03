/*
 * Holds everything exported into one folder: sources, targets, reusable transformations, mapplets,
 * mappings and source and target shortcuts, each kind in its own list. Every add method first
 * makes the object's name unique among its kind through Util, then appends it and makes this
 * folder its owner, so callers should not set owners themselves. The find methods look objects up
 * again by a normalized name. When printed, the folder element always has content, and its
 * children are emitted kind by kind from these lists.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;

import java.io.IOException;
import java.util.ArrayList;

public class PowerCenterFolder extends PowerCenterNamedObject
{
    /**
     * Insertion order is kept in each list and is the order in which children are later printed,
     * so indexes given to the get methods are positions in add order.
     */
    private ArrayList<PowerCenterSource>                sources           = new ArrayList<PowerCenterSource>();
    private ArrayList<PowerCenterTarget>                targets           = new ArrayList<PowerCenterTarget>();
    private ArrayList<PowerCenterTransformation>        transformations   = new ArrayList<PowerCenterTransformation>();
    private ArrayList<PowerCenterMapplet>               mapplets          = new ArrayList<PowerCenterMapplet>();
    private ArrayList<PowerCenterMapping>               mappings          = new ArrayList<PowerCenterMapping>();
    private ArrayList<PowerCenterSourceShortcut>        sourceShortcuts   = new ArrayList<PowerCenterSourceShortcut>();
    private ArrayList<PowerCenterTargetShortcut>        targetShortcuts   = new ArrayList<PowerCenterTargetShortcut>();

    @Override
    public String getObjectType() { return "FOLDER"; }

    public int getSourcesCount()
    {
        return sources.size();
    }

    public void addSource(PowerCenterSource theSource)
    {
        // The name may be changed here before the source is stored, so callers should read the
        // name back after adding rather than reuse the one they set.
        Util.makePowerCenterObjectNameUnique(theSource, sources, true, true);
        sources.add(theSource);
        theSource.setOwner(this);
    }

    public PowerCenterSource getSource(int i)
    {
        return sources.get(i);
    }

    public int getTargetsCount()
    {
        return targets.size();
    }

    public void addTarget(PowerCenterTarget target)
    {
        // Targets pass different flags to the uniqueness helper than sources, transformations,
        // mapplets and mappings do; the meaning of the flags is defined in Util.
        Util.makePowerCenterObjectNameUnique(target, targets, true, false);
        targets.add(target);
        target.setOwner(this);
    }

    public PowerCenterTarget getTarget(int i)
    {
        return targets.get(i);
    }

    public int getTransformationsCount()
    {
        return transformations.size();
    }

    public void addTransformation(PowerCenterTransformation theTransformation)
    {
        Util.makePowerCenterObjectNameUnique(theTransformation, transformations, true, true);
        transformations.add(theTransformation);
        theTransformation.setOwner(this);
    }

    public PowerCenterTransformation getTransformation(int i)
    {
        return transformations.get(i);
    }

    public int getMappletsCount()
    {
        return mapplets.size();
    }

    public void addMapplet(PowerCenterMapplet theMapplet)
    {
        Util.makePowerCenterObjectNameUnique(theMapplet, mapplets, true, true);
        mapplets.add(theMapplet);
        theMapplet.setOwner(this);
    }

    public PowerCenterMapplet getMapplet(int i)
    {
        return mapplets.get(i);
    }

    public int getMappingsCount()
    {
        return mappings.size();
    }

    public void addMapping(PowerCenterMapping theMapping)
    {
        Util.makePowerCenterObjectNameUnique(theMapping, mappings, true, true);
        mappings.add(theMapping);
        theMapping.setOwner(this);
    }

    public PowerCenterMapping getMapping(int i)
    {
        return mappings.get(i);
    }

    public int getSourceShortcutCount()
    {
        return sourceShortcuts.size();
    }

    public void addSourceShortcut(PowerCenterSourceShortcut shortcut)
    {
        // The folder's sources are passed as an extra list, so a source shortcut's name is also
        // checked against existing source names, not only against other source shortcuts.
        Util.makePowerCenterObjectNameUnique(shortcut, sourceShortcuts, true, false, sources);
        sourceShortcuts.add(shortcut);
        shortcut.setOwner(this);
    }

    public PowerCenterSourceShortcut getSourceShortcut(int i)
    {
        return sourceShortcuts.get(i);
    }

    public int getTargetShortcutCount()
    {
        return targetShortcuts.size();
    }

    public void addTargetShortcut(PowerCenterTargetShortcut shortcut)
    {
        // This also checks against the folder's targets, so a target shortcut cannot take a target's
        // name.
        Util.makePowerCenterObjectNameUnique(shortcut, targetShortcuts, true, false, targets);
        targetShortcuts.add(shortcut);
        shortcut.setOwner(this);
    }

    public PowerCenterTargetShortcut getTargetShortcut(int i)
    {
        return targetShortcuts.get(i);
    }

    /**
     * Transformations and mapplets are not counted, so a folder that holds only those kinds still
     * reports itself as empty.
     */
    public boolean isEmpty()
    {
        return ((sources.size() + targets.size() +  mappings.size() + sourceShortcuts.size() + targetShortcuts.size()) == 0 );
    }

    public PowerCenterTransformation findTransformation(String theName, String theTransformationType)
    {
        // The requested name goes through the same name normalization used elsewhere in the
        // export, so a raw name can match an object whose stored name was normalized; a name
        // changed afterwards by the uniqueness step will not match.
        String checkName = Util.makePowerCenterNameValid(theName, true);
        for(PowerCenterTransformation trans : transformations)
        {
            // Name and type must both be equal (case-sensitive), and the first match in add order
            // wins; with no match the method returns null.
            if(trans.getName().equals(checkName) && trans.getTransformationType().equals(theTransformationType))
                return trans;
        }
        return null;
    }

    public PowerCenterMapplet findMapplet(String theMappletName)
    {
        // Same lookup as findTransformation but by name only, returning the first mapplet in add
        // order or null.
        String checkName = Util.makePowerCenterNameValid(theMappletName, true);
        for(PowerCenterMapplet mapplet : mapplets)
        {
            if(mapplet.getName().equals(checkName))
                return mapplet;
        }
        return null;
    }

    @Override
    protected boolean hasObjectContent()
    {
        // Always true, even for an empty folder, so the element is always opened, filled and
        // closed with an explicit end tag.
        return true;
    }

    protected void printObjectContent() throws IOException
    {
        // Uses the writer stored by printObject, so this runs only inside that call; each group is
        // written in full before the next, following the order of the loops below.
        for(PowerCenterSource source : sources)
            source.printObject(writer);
        for(PowerCenterTarget target : targets)
            target.printObject(writer);
        for(PowerCenterTransformation transformation : transformations)
            transformation.printObject(writer);
        for(PowerCenterMapplet mapplet : mapplets)
            mapplet.printObject(writer);
        for(PowerCenterMapping mapping : mappings)
            mapping.printObject(writer);
        for(PowerCenterSourceShortcut shortcut : sourceShortcuts)
            shortcut.printObject(writer);
        for(PowerCenterTargetShortcut shortcut : targetShortcuts)
            shortcut.printObject(writer);
    }
}
