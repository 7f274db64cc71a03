/*
 * Builds and finds objects in a tabular store model using a find-or-create pattern. Tables,
 * functions and prompt parameters each live in a design package named after the object, whose
 * native type records the kind. Connection dimensions, hierarchies, levels, measures, attributes
 * and step folders are reused when an element of that name already exists and created otherwise.
 * TabularModelObjectCache calls the three package-based getters, and Parser uses
 * createConnectionDimension and createDimensionAttribute.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRCube;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.SortedSet;

/**
 * Utility class for building the tabular model.
 */
public class TabularModelUtil {
	private static final String STEPS_FOLDER = "Steps";

    public static MIRDesignPackage getTabularModelPackage(MIRStoreModel model, String name, String nativeType, boolean canCreate) {
        // Packages are found by name alone, so the native type is only set when a package is
        // created, and a table, function and prompt parameter with the same name share one
        // package.
        MIRDesignPackage p = model.getDesignPackage(name);
        if (p == null && canCreate) {
            p = new MIRDesignPackage();
            p.setName(name);
            p.setNativeType(nativeType);
            model.addDesignPackage(p);
        }
        return p;
    }

	public static MIRPrompt getTabularModelParameter(MIRStoreModel model, String name, boolean canCreate) {
		MIRPrompt tabularPrompt = null;
		MIRDesignPackage p = getTabularModelPackage(model, name, "parameter", canCreate);
		if (p != null) {
			MIRNamespaceElement e = p.getNamespaceElement(name);
			// A new prompt gets one answer feature with the same name at position 1; an existing
			// element of another type yields null.
			if (e == null && canCreate) {
				tabularPrompt = new MIRPrompt();
				tabularPrompt.setName(name);
				p.addNamespaceElement(tabularPrompt);

				MIRPromptAnswer promptFeature = new MIRPromptAnswer();
				promptFeature.setName(name);
				tabularPrompt.addFeature(promptFeature);
				promptFeature.setPosition((short)1);
			} else if (e != null && e instanceof MIRPrompt) {
				tabularPrompt = (MIRPrompt)e;
			}
		}
		return tabularPrompt;
	}

	public static MIRDimension getTabularModelTable(MIRStoreModel model, String name, boolean canCreate) {
		MIRDimension tabularTable = null;
		MIRDesignPackage p = getTabularModelPackage(model, name, "table", canCreate);
		if (p != null) {
			MIRNamespaceElement e = p.getNamespaceElement(name);
			// When the name already belongs to an element that is not a dimension, null is
			// returned and nothing is created.
			if (e == null && canCreate) {
				tabularTable = new MIRDimension();
				tabularTable.setName(name);
				tabularTable.setNativeType("table");
				p.addNamespaceElement(tabularTable);
			} else if (e != null && e instanceof MIRDimension) {
				tabularTable = (MIRDimension)e;
			}
		}
		return tabularTable;
	}

	public static MIRStoredProcedure getTabularModelFunction(MIRStoreModel model, String name, boolean canCreate) {
		MIRStoredProcedure tabularFunction = null;
		MIRDesignPackage p = getTabularModelPackage(model, name, "function", canCreate);
		if (p != null) {
			MIRNamespaceElement e = p.getNamespaceElement(name);
			// Like the table and parameter getters, a name taken by another element type gives
			// null instead of a new procedure.
			if (e == null && canCreate) {
				tabularFunction = new MIRStoredProcedure();
				tabularFunction.setName(name);
				p.addNamespaceElement(tabularFunction);
			} else if (e != null && e instanceof MIRStoredProcedure) {
				tabularFunction = (MIRStoredProcedure)e;
			}
		}
		return tabularFunction;
	}

	/**
	 * Creates a data set with a name made unique within the supplied namespace.
	 */
	public static MIRDataSet createStepClassifier(String name, MIRNamespace space) {
		MIRDataSet d = new MIRDataSet();
		d.setName(name);
		// The '_' is passed as the separator used when the name is already taken in the namespace,
		// so several steps with the same name can coexist.
		space.addNamespaceElementUniqueName(d, '_');
		return d;
	}

    public static MIRDimension createConnectionDimension(MIRConnectionPackage connectionPack, String name) {
        MIRDimension dimension = null;
        // A null package yields null, and so does a name already used in the package by something
        // that is not a dimension.
        if (connectionPack != null) {
            MIRNamespaceElement e = connectionPack.getNamespaceElement(name);
            if (e == null) {
                dimension = new MIRDimension();
                dimension.setName(name);
                connectionPack.addNamespaceElement(dimension);
            } else if (e instanceof MIRDimension) {
                dimension = (MIRDimension)e;
            }
        }
        return dimension;
    }

    public static MIRHierarchy createDimensionHierarchy(MIRDimension dimension, String name) {
		MIRHierarchy h = dimension.getHierarchy(name);
		if (h == null) {
			h = new MIRHierarchy();
			h.setName(name);
			dimension.addHierarchy(h);
		}
		return h;
	}

    public static MIRLevel createDimensionHierarchyLevel(MIRDimension dimension, MIRHierarchy hierarchy, String name) {
        MIRLevel level = dimension.getLevel(name);
        if (level == null) {
            level = new MIRLevel();
            level.setName(name);
            dimension.addLevel(level);
        }
        // The association is fetched or created with the last argument true; a position of 0 marks
        // one not yet numbered, which then takes the hierarchy's association count, so levels keep
        // the order in which they were first linked.
        MIRHierarchyLevelAssociation hl = MIRBridgeLib.fetchHierarchyLevelAssociation(hierarchy, level, true);
		if (hl.getPosition() == 0) {
			hl.setPosition((short)hierarchy.getHierarchyLevelAssociationCount());
		}
        return level;
    }

    public static MIRFeature createCubeMeasure(MIRCube cube, String name) {
        MIRFeature feature = cube.getFeature(name);
        if (feature == null) {
            // New features are always measures, but an existing feature of any kind with this name
            // is returned unchanged.
            feature = new MIRMeasure();
            feature.setName(name);
            cube.addFeature(feature);
        }
        return feature;
    }

    public static MIRFeature createDimensionAttribute(MIRDimension dimension, String name, boolean isMeasueAttribute) {
        MIRFeature feature = dimension.getFeature(name);
        if (feature == null) {
            // The flag chooses a measure or a plain dimension attribute only when the feature is
            // new; an existing feature is returned whatever its kind.
            if (isMeasueAttribute) {
                feature = new MIRMeasure();
            } else {
                feature = new MIRDimensionAttribute();
            }
            feature.setName(name);
            dimension.addFeature(feature);
        }
        return feature;
    }

    public static MIRLevelAttribute createDimensionHierarchyLevelAttribute(MIRLevel level, String name) {
        // If a feature with this name exists but is not a level attribute, the cast throws
        // ClassCastException.
        MIRLevelAttribute feature = (MIRLevelAttribute)level.getFeature(name);
        if (feature == null) {
            feature = new MIRLevelAttribute();
            feature.setName(name);
            level.addFeature(feature);
        }
        // The first attribute obtained for a level becomes its default; later ones never replace
        // it.
        if (level.getDefaultLevelAttribute() == null) {
            level.addDefaultLevelAttribute(feature);
        }
        return feature;
    }

	public static MIRDesignPackage getStepFolder(MIRNamespace parent) {
		MIRDesignPackage pack = null;

		for (MIRNamespaceElement e : (SortedSet<MIRNamespaceElement>) (SortedSet) parent.getNamespaceElements()) {
			// The folder is recognised by element type 9 together with native type "Steps", not by
			// its name, so a folder renamed by the unique-name step below is still found on the
			// next call.
			if (e.getElementType() == 9 && e.getNativeType().equals(STEPS_FOLDER)) {
				pack = (MIRDesignPackage)e;
				break;
			}
		}

		if (pack == null) {
			pack = new MIRDesignPackage();
			pack.setName(STEPS_FOLDER);
			pack.setNativeType(STEPS_FOLDER);
			pack.setUserDefined(false);
			// The unique-name insert keeps a folder from clashing with an existing element called
			// Steps; the native type stays "Steps" either way.
			parent.addNamespaceElementUniqueName(pack);
		}

		return pack;
	}
}
