/*
 * Holds per-model lookup maps so tables, functions and prompt parameters are fetched or created
 * through TabularModelUtil only once per name, and measures registered through addMeasure can be
 * found by name. Tables, functions and prompts are keyed by exact name, while measures are keyed
 * by lower-cased name, so measure lookup ignores case and the others do not.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.sdk.MIRDimension;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache of model content used to speed processing.
 */
public class TabularModelObjectCache {
	private MIRStoreModel model;
	private Map<String, MIRDimension> tablesMap = new HashMap<String, MIRDimension>();
	private Map<String, MIRMeasure> measuresMap = new HashMap<String, MIRMeasure>();
	private Map<String, MIRStoredProcedure> functionMap = new HashMap<String, MIRStoredProcedure>();
	private Map<String, MIRPrompt> promptMap = new HashMap<String, MIRPrompt>();

	public TabularModelObjectCache(MIRStoreModel model) {
		this.model = model;
	}

	public MIRDimension getTabularModelTable(String name, boolean canCreate) {
		MIRDimension table = this.tablesMap.get(name);
		// With canCreate false only tables already cached are returned; the model itself is not
		// searched.
		if (table == null && canCreate == true) {
			table = TabularModelUtil.getTabularModelTable(model, name, canCreate);
			this.tablesMap.put(name, table);
		}
		return table;
	}

	public Collection<MIRDimension> getTables() {
		// Returns the map's live values view, so tables cached later also show up in a collection
		// obtained earlier.
		return this.tablesMap.values();
	}

	public void addMeasure(MIRMeasure measure) {
		String name = measure.getName();
		// A second measure whose name differs only in case replaces the first, because both share
		// the lower-cased key.
		measuresMap.put(name.toLowerCase(), measure);
	}

	public MIRMeasure getTabularModelMeasure(String name) {
		return measuresMap.get(name.toLowerCase());
	}

	public MIRStoredProcedure getFunction(String name, boolean canCreate) {
		MIRStoredProcedure f = functionMap.get(name);
		if (f == null && canCreate) {
			f = TabularModelUtil.getTabularModelFunction(model, name, canCreate);
			functionMap.put(name, f);
		}
		return f;
	}

	public MIRPrompt getPromptParameter(String name, boolean canCreate) {
		MIRPrompt prompt = promptMap.get(name);
		if (prompt == null && canCreate) {
			prompt = TabularModelUtil.getTabularModelParameter(model, name, canCreate);
			promptMap.put(name, prompt);
		}
		return prompt;
	}

	public Collection<MIRPrompt> getParameters() {
		return promptMap.values();
	}
}
