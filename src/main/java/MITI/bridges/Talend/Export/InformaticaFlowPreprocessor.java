/*
 * Rewrites a data-integration model so that parallel branches feeding a join are merged into one
 * chain of classifiers. preprocessFlow collects objects of one element type, treats them as
 * writers, and walks upstream from each writer's input dataset through classifier maps.
 * walkingStack holds the current path so the walk does not revisit a classifier already on it. At
 * each join, discoverPassiveParralelFlows builds one list per incoming branch, and makeSingleFlow
 * splices these lists into a main flow, detaching sources or adding new classifier maps.
 * rewireToLeft then rebuilds feature maps along the main flow, cloning features into intermediate
 * classifiers so each value still reaches its original target.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class InformaticaFlowPreprocessor {

	/**
	 * Set at the start of preprocessFlow; reconnectFlow registers its new classifier maps here, so
	 * it must be set before any rewiring.
	 */
	private MIRDiModel model;
	

	/**
	 * Pending work for rewireToLeft: for each target feature, the one source feature whose value
	 * must still be routed to it. Entries are removed once a feature map closes them.
	 */
	class MappingAssociation {
		//<target,source>
		private HashMap<MIRFeature, MIRFeature> targetToSource = new HashMap<MIRFeature, MIRFeature>();
		
		public void dump(){
			BLIB.DBG_DEBUG.log("Association dump");
			String strMap="";
			for(Map.Entry<MIRFeature, MIRFeature> e: targetToSource.entrySet()){
				strMap += getFullFeatureName(e.getValue()) +" -> "+getFullFeatureName(e.getKey())+"; ";
			}
			BLIB.DBG_DEBUG.log("Source -> Target  " + strMap);
		}
		
		/**
		 * A target may have only one source; registering a second source for the same target
		 * throws IllegalStateException instead of overwriting.
		 */
		public void addSourceToTarget(MIRFeature source, MIRFeature target){
			if(!targetToSource.containsKey(target)){
				targetToSource.put(target, source);
			}else{
				throw new IllegalStateException("Already has source "+source.getName());
			}
		}
		
		public MIRFeature getSource(MIRFeature target){
			return targetToSource.get(target);
		}
		
		/**
		 * Only target is the key; source appears only in the exception message.
		 */
		public void deleteAssociation(MIRFeature source, MIRFeature target){
			if(targetToSource.containsKey(target)){
				targetToSource.remove(target);
			}else{
				throw new IllegalStateException("No association  src="+source.getName()+" trgt="+target.getName());
			}
		}
		
		/**
		 * Moves a pending source to a new target. Example: after f is mapped from its clone c,
		 * entry {f<-s} becomes {c<-s} so the next hop looks up c. An unknown from is ignored.
		 */
		public void updateTarget(MIRFeature from, MIRFeature to){
			if(targetToSource.containsKey(from)){
				MIRFeature source = targetToSource.get(from);
				
				targetToSource.remove(from);
				targetToSource.put(to, source);
			}
		}
		
		public int count(){
			return targetToSource.size();
		}
		
	}

	
	
	/**
	 * Classifiers on the current upstream path of processFlow, so a classifier reachable again
	 * through cyclic maps is skipped instead of recursing.
	 */
	private Stack<MIRClassifier> walkingStack = new Stack<MIRClassifier>();
	
	
	public void preprocessFlow(MIRDiModel m) throws Exception{
		this.model = m;

		// Element type 260 is what is collected; each result is iterated as a writer, and its
		// input dataset is a starting point for the upstream walk.
		ObjectCollector writersCollector = new ObjectCollector(new short[]{260});
		Set<MIRWriterTransformation> writers = writersCollector.collect(m);

		for(MIRWriterTransformation w : writers){
			processFlow(w.getInputTransformationDataSet());
		}
	}

	/**
	 * Builds "parent.classifier"; getFullFeatureName appends the feature, e.g. parent T, dataset
	 * In, column C gives "T.In.C".
	 */
	public static String getFullClassiferName(MIRClassifier cl){
		return cl.getParent().getName()+"."+cl.getName();
	}

	public static String getFullFeatureName(MIRFeature ft){
		return getFullClassiferName((MIRClassifier)ft.getParent())+"."+ft.getName();
	}

	/**
	 * Depth-first upstream walk: push, merge branches if this is a join, then visit each source of
	 * the feeding map except itself and classifiers already on the stack.
	 */
	private void processFlow(MIRClassifier classifier) throws MIRException{
		BLIB.DBG_DEBUG.log("looking for passive join at " + getFullClassiferName(classifier));
		walkingStack.push(classifier);
		
		//We are already on the passive join
		//process it the join
		if(InformaticaFlowPreprocessor.this.IsJoin(classifier)){
			processPassiveFlow(classifier);
		}

		MIRClassifierMap cm= classifier.getDestinationOfClassifierMap();
		if(cm == null)
			return;

		for(MIRClassifier cl : cm.getSourceClassifiers()){
			if(cl.equals(classifier))
				continue;

			if(walkingStack.contains(cl))
				continue;
			
			// Both branches recurse the same way; the join test only adds a log line.
			if(IsJoin(cl)){
				BLIB.DBG_DEBUG.log("passive join found at " + getFullClassiferName(cl));
				processFlow(cl);
			}else{
				processFlow(cl);
			}
		}
		
		walkingStack.pop();
		
	}
	
	/**
	 * If all branches share one start and one end, they are merged in a single step. Otherwise
	 * branches are grouped by last classifier, every group with two or more members is merged, and
	 * the branches are rediscovered, for at most five passes.
	 */
	private void processPassiveFlow(MIRClassifier join) throws MIRException{
		
		
		
		Set<List<MIRClassifier>> flows = discoverPassiveParralelFlows(join);
		dbgoutput(flows);
		if(!isValid(flows)){
			BLIB.DBG_DEBUG.log("Passive flows has different start nodes. Grouping them into capable lists");
			//create map
			//<classifier, flows with same end>
			int ntries =0;
			
			// Example: two flows ending at split A and one at split B; the first pass merges the A
			// group, rediscovery then finds two flows, and the loop repeats while more than one
			// remains.
			while(flows.size()>1 && ntries++ < 5){
				
				Map<MIRClassifier, Set<List<MIRClassifier>>> groupedFlows = getFlowsWithSameEnd(flows);
				for(Set<List<MIRClassifier>> f : groupedFlows.values()){
					if(f.size()>1 ){
						BLIB.DBG_DEBUG.log("Processing group items");
						dbgoutput(f);
						makeSingleFlow(f);								
					}else{
						BLIB.DBG_DEBUG.log("Group has only 1 item. Skipping it");
						dbgoutput(f);
					}
				}

				// Rediscovery is required because makeSingleFlow changed the classifier maps, so
				// the old lists no longer match the model.
				flows = discoverPassiveParralelFlows(join);
			}
			// Flows that still number more than one after the passes are treated as unresolvable.
			if(flows.size()>1){
				throw new MIRException("Complex passive flow.");
			}
		}else{
			BLIB.DBG_DEBUG.log("Passive flows are valid");
			makeSingleFlow(flows);			
		}
	
	}

	
	/**
	 * Flows whose last classifier (the split they reach) is the same share one set.
	 */
	private Map<MIRClassifier, Set<List<MIRClassifier>> > getFlowsWithSameEnd(Set<List<MIRClassifier>> flows){
		Map<MIRClassifier, Set<List<MIRClassifier>> > grouped = new HashMap<MIRClassifier, Set<List<MIRClassifier>>>();
		for(List<MIRClassifier> fl: flows){
			MIRClassifier flclassifier = fl.get(fl.size()-1);
			
			if(grouped.containsKey(flclassifier)){
				grouped.get(flclassifier).add(fl);
			}else{
				Set<List<MIRClassifier>> set = new HashSet<List<MIRClassifier>>();
				set.add(fl);
				grouped.put(flclassifier, set);
			}				
		}
		return grouped;
	}
	
	/**
	 * Picks the first flow with more than two classifiers as the main flow, or the iterator's
	 * first flow if none, and removes it from the caller's set. A two-element flow has its source
	 * detached from the join and its columns rewired through the main flow; a longer flow is
	 * spliced in by reconnectFlow.
	 */
	private void makeSingleFlow(Set<List<MIRClassifier>> flows){
		
		//reconnect the other flows to a main flow
		List<MIRClassifier> longestFlow = flows.iterator().next();
		
		//prefer the first flow with more than two nodes
		for(List<MIRClassifier> fl : flows){
			if(fl.size()>2){
				longestFlow = fl;
				break;
			}
		}
		
		// getPassiveFlow puts the join at index 0 of every flow, so index 1 is the main branch's
		// first upstream classifier.
		MIRClassifier mainFlowClassifier = longestFlow.get(1); //0 is always a classifier used in classifier maps in anothing flows 
		
		flows.remove(longestFlow);
		
		if(flows.size()>0){
			for(List<MIRClassifier> fl : flows){
			
				//check is that on the same level
				//Example: flow0 1-4-0-5
				//flow1 1-4-6
				//if first elements are the same e.g flow[0]==flow[0]
				//make previous node(index=1) forking node (just rewire it and reset in map)
				// Unconnect all flows from it
	
				if(fl.size()==2){
					
					// A two-element flow is the join plus a direct source; the join's incoming
					// column sources are recorded before that source is detached.
					MIRClassifier flclassifier = fl.get(0);
					//Make this Classifier fork
					BLIB.DBG_DEBUG.log("Creating associations for " + getFullClassiferName(flclassifier));
					
					MappingAssociation association = new MappingAssociation();
					//build a links
					for(MIRFeature f :  flclassifier.getFeatures()){
						MIRFeatureMap fm = f.getDestinationOfFeatureMap();						
						if( fm != null && fm.getSourceFeatureCount()>0){
							// Only the first source feature of each feature map is recorded;
							// features with no incoming map are left out.
							association.addSourceToTarget(fm.getSourceFeatures().first(), f);
						}
					}
					
					
					
					//classifier map feeding this classifier
					MIRClassifierMap cm = flclassifier.getDestinationOfClassifierMap();
					
					//remove source from this map
					
					cm.removeSourceClassifier(fl.get(1));
					
					
					
					//go through and remove smfm from that map
					Set<MIRFeatureMap> fmsToremove = new HashSet<MIRFeatureMap>();
					// Removes from every feature map the source features owned by the detached
					// classifier; maps left without sources are deleted afterwards, while maps
					// also fed from elsewhere survive. Collecting into toRemove first avoids
					// changing the source set while iterating it.
					for(MIRFeatureMap fm :cm.getFeatureMaps()){
						Set<MIRFeature> toRemove  = new HashSet<MIRFeature>();
						for(MIRFeature sf: fm.getSourceFeatures()){
							if(sf.getParent() == fl.get(1)){
								toRemove.add(sf);
							}
						}
						for(MIRFeature sf: toRemove){
							fm.removeSourceFeature(sf);
						}
						if(fm.getSourceFeatureCount()==0)
							fmsToremove.add(fm);
					}
					//remove all feature maps without source
					for(MIRFeatureMap fm: fmsToremove){
						fm.removeClassifierMap();
						fm.delete();
					}
					
					
					BLIB.DBG_DEBUG.log("Rewiring from " + getFullClassiferName(flclassifier));
					association.dump();
					
					// Rebuilds the removed column links through the main flow, starting at the
					// join's position in longestFlow.
					rewireToLeft(flclassifier,association,longestFlow);
				}else{
					reconnectFlow(mainFlowClassifier,fl,longestFlow);			
					// reconnectFlow inserted the branch right after index 0, so index 1 now holds
					// the branch's first classifier, and the next branch is attached in front of
					// it.
					mainFlowClassifier = longestFlow.get(1);						
				}			
			}
		}
		
	}
	

	/**
	 * Splices a branch between mainFlowClassifier and the classifier it fed. Example: main J-A-S
	 * and branch J-B-C-S, read downstream to upstream: A is cut from the map it feeds (rightNode,
	 * here J), C's map from S is replaced by a map from A, and the main list becomes J-B-C-A-S.
	 */
	private void reconnectFlow(MIRClassifier mainFlowClassifier,List<MIRClassifier> reconnectable,List<MIRClassifier> mainFlow){
		// reconnectable   -> leftNode -> rightNode
		MIRClassifierMap leftNodeCmap = mainFlowClassifier.getSourceOfClassifierMaps().first();
		leftNodeCmap.removeSourceClassifier(mainFlowClassifier);
		
		MIRClassifier rightNode = leftNodeCmap.getDestinationClassifier();
		
		BLIB.DBG_DEBUG.log("Creating associations for " + getFullClassiferName(mainFlowClassifier));
		MappingAssociation leftNodeassoc = new MappingAssociation(); 
		// Each A feature that feeds something records its first destination as a pending target;
		// that feature map is then deleted so the downstream node no longer reads from A.
		for(MIRFeature f :  mainFlowClassifier.getFeatures()){
			if(f.getSourceOfFeatureMaps().size()>0){
				MIRFeatureMap fm = f.getSourceOfFeatureMaps().first(); 
				if(fm.getDestinationFeature()!=null){
					leftNodeassoc.addSourceToTarget(f, fm.getDestinationFeature());
				}else{
					BLIB.DBG_DEBUG.log("Feature map has no destination for source feature"+f.getPath());
				}
				
				
				fm.removeClassifierMap();
				//remove feature map
				fm.delete();
				
				
			}
			
		}
		
		//Disconnect passive flows
		MIRClassifier  topFlowClassifier =reconnectable.get(reconnectable.size()-2);
		BLIB.DBG_DEBUG.log("Creating associations for " + getFullClassiferName(topFlowClassifier));
		// topFlowClassifier is the branch classifier just below the split; its column sources from
		// the split are recorded before its feeding map is deleted.
		MappingAssociation topFlowAssociation = new MappingAssociation();
		for(MIRFeature f :  topFlowClassifier.getFeatures()){
			MIRFeatureMap fm = f.getDestinationOfFeatureMap();						
			if(fm!=null && fm.getSourceFeatureCount()>0){
				topFlowAssociation.addSourceToTarget(fm.getSourceFeatures().first(), f);
			}
		}
	
		//remove old map of last reconnectable node
		MIRClassifierMap cm = topFlowClassifier.getDestinationOfClassifierMap();
		
		cm.removeSourceClassifiers();
		cm.removeDestinationClassifier();
		cm.delete();
		
		//create brand new
		MIRClassifierMap newCm = new MIRClassifierMap();
		// The new map makes mainFlowClassifier the only feeder of the branch's top classifier; it
		// has no feature maps until rewireToLeft adds them.
		newCm.addSourceClassifier(mainFlowClassifier);
				
		newCm.addDestinationClassifier(topFlowClassifier);
		
		this.model.addClassifierMap(newCm);
		
		
		BLIB.DBG_DEBUG.log("Created map between " + getFullClassiferName(mainFlowClassifier) + " and "+ getFullClassiferName(topFlowClassifier));
		
		// Drops the join and the split from the caller's branch list, so only the inner
		// classifiers are inserted after index 0 of mainFlow.
		reconnectable.remove(0);
		reconnectable.remove(reconnectable.size()-1);
		
		//add passive flows to main flow
		mainFlow.addAll(1, reconnectable);
		
		String  str="";
		for(MIRClassifier m :mainFlow){
			str+="->"+getFullClassiferName(m);
		}
		BLIB.DBG_DEBUG.log("reconnectFlow " +str);
		
		//Disconnect passive flow
		cm.removeClassifier();
		
		//rewire main flow
		BLIB.DBG_DEBUG.log("Rewiring from " + getFullClassiferName(rightNode));
		leftNodeassoc.dump();
		
		// Both calls use the updated mainFlow: the first routes rightNode's columns back through
		// the branch to mainFlowClassifier, the second routes the top classifier's columns through
		// mainFlowClassifier to the split.
		rewireToLeft(rightNode, leftNodeassoc, mainFlow);
		
		
		//rewire first flow
		BLIB.DBG_DEBUG.log("Rewiring from " + getFullClassiferName(topFlowClassifier));
		topFlowAssociation.dump();
		rewireToLeft(topFlowClassifier,topFlowAssociation,mainFlow);
		
	}

	/**
	 * Walks the list from leftNodeStart toward its end, which is upstream. For each unmapped
	 * feature of cur with a pending source, if next owns the source, a map source->feature closes
	 * the entry; otherwise the feature is cloned into next, mapped clone->feature, and the entry
	 * retargeted to the clone. Stops when no entries remain or the list ends; leftovers are only
	 * logged.
	 */
	private void rewireToLeft(MIRClassifier leftNodeStart, MappingAssociation assoc, List<MIRClassifier> leftNodeList_r){

		//search for leftNodeStart
		int pos = 0;
		// If leftNodeStart is absent, pos ends at the list size and the loop below does not run.
		for(; pos< leftNodeList_r.size() ; pos++){
			if(leftNodeList_r.get(pos).equals(leftNodeStart))
				break;
		}
		BLIB.DBG_DEBUG.log("Found " +getFullClassiferName(leftNodeStart)+ " at "+ pos +" position");
		//search downstream
		while(assoc.count()>0 && pos < leftNodeList_r.size()-1){
			//rewiring
			MIRClassifier cur = leftNodeList_r.get(pos);
			MIRClassifier next = leftNodeList_r.get(pos+1);

			BLIB.DBG_DEBUG.log("Cur = "+getFullClassiferName(cur) + " Next = " +getFullClassiferName(next));
			
			MIRClassifierMap map = cur.getDestinationOfClassifierMap();
			
			if(map != null){
				for(MIRFeature f : cur.getFeatures()){
					// Already-fed features are skipped; a clone made in the previous step has no
					// feeding map yet, so it picks up its entry here.
					if(f.getDestinationOfFeatureMap() == null){
						
						MIRFeature source = assoc.getSource(f);
						
						if(source==null)
							continue;
						
						if(next.getFeatures().contains(source)){
							BLIB.DBG_DEBUG.log("Source "+getFullClassiferName(next) +"contains feature"+ source.getName() +". End of wiring");
						
							MIRFeatureMap fm = new MIRFeatureMap();
							fm.addDestinationFeature(f);
							fm.addSourceFeature(source);
							map.addFeatureMap(fm);
							
							assoc.deleteAssociation(source, f);
							
						}else{
							
							BLIB.DBG_DEBUG.log("Source "+getFullClassiferName(next) +"does not contain feature"+ source.getName() +". Continue wiring");
							
							
							//clone 
							MIRFeature clone1 = clone(f);
							
							
							//can create brand new feature map but for efficient would be to update map structures and add the only feature map
							
							//add the clone to the next classifier with a unique name
							next.addFeatureUniqueName(clone1);
							
							MIRFeatureMap fm = new MIRFeatureMap();
							fm.addDestinationFeature(f);
							fm.addSourceFeature(clone1);
							map.addFeatureMap(fm);

							assoc.updateTarget(f,clone1);
							
							BLIB.DBG_DEBUG.log("Updated target of association for source feature "+ source.getName()+" : "+ f.getName() + " -> "+ clone1.getName());
						}
						
					}
				}				
			}else{
				BLIB.DBG_DEBUG.log("No DestinationOfClassifierMap for " + getFullClassiferName(leftNodeStart));
			}
			pos++;
		}
		if(assoc.count()>0){
			BLIB.DBG_DEBUG.log("Failed to rewire");
			assoc.dump();
		}
	}
	
	/**
	 * Warns on the column's grandparent when the column has no type, then delegates the copy to
	 * BridgeUtils.clone.
	 */
	private MIRFeature clone(MIRFeature ft){
		if(ft.getType() == null){
			UserNotes.noteWarn("Column "+ft.getName()+" does not have data type. Using 'String' type.",ft.getParent().getParent());
		}
		return BridgeUtils.clone(ft);
	}
	
	/**
	 * True when every flow has the same first and last classifier, compared by identity; an empty
	 * set is valid.
	 */
	private boolean isValid(Set<List<MIRClassifier>> flows){
		//are flows have the same start and end nodes
		
		MIRClassifier start = null;
		MIRClassifier end = null;
		for(List<MIRClassifier> flow : flows){
			
			MIRClassifier flstart = flow.get(0);
			MIRClassifier flend = flow.get(flow.size()-1);
			
			if(start == null && end==null){
				start = flstart;
				end = flend;  
			}
			
			if(start == flstart && end == flend){
				continue;			 
			}
			return false;
		}
		return true;
	}
	
	private void dbgoutput(Set<List<MIRClassifier>> flows){
		
		BLIB.DBG_DEBUG.log("Flows count="+flows.size());

		int fnt = 0;
		for(List<MIRClassifier> flow : flows){
			BLIB.DBG_DEBUG.log("#"+ ++fnt + " flow"+ " >>>>>");
			for(MIRClassifier cl : flow){
				BLIB.DBG_DEBUG.log(getFullClassiferName(cl));
			}
			BLIB.DBG_DEBUG.log(">>>>>>" + "#" +fnt +" flow");

		}
	}
	
	
	

	/**
	 * One flow per distinct source of the map feeding leftClassifier, each starting with
	 * leftClassifier. Callers pass join classifiers, for which IsJoin has found a feeding map.
	 * Equal lists collapse in the set.
	 */
	private Set<List<MIRClassifier>> discoverPassiveParralelFlows(MIRClassifier leftClassifier) throws MIRException{
		Set<List<MIRClassifier>> flows = new  HashSet<List<MIRClassifier>>();
		
		
		MIRClassifierMap cm = leftClassifier.getDestinationOfClassifierMap();
		
		//look for prev classifier if any
		Set<MIRClassifier> leadsTo = new  HashSet<MIRClassifier>();
		for(MIRClassifier rightClassifier : cm.getSourceClassifiers()){
			leadsTo.add(rightClassifier);
		}
		
		
		for(MIRClassifier rClassifier : leadsTo){
			
			List<MIRClassifier> passiveFlow = new ArrayList<MIRClassifier>();
			passiveFlow.add(leftClassifier);
			//cycle though passive flow untill flow from splitNode is found
			flows.add(getPassiveFlow(passiveFlow,rClassifier));
		}
		return flows;
	}

	/**
	 * Appends current, then follows first sources upstream recursively until a split is reached,
	 * which becomes the last element, or no source remains.
	 */
	private List<MIRClassifier> getPassiveFlow(List<MIRClassifier>  flow, MIRClassifier current) throws MIRException{
		if(current == null || current.getParent()==null){
			throw new MIRException("Unable to process passive flow");
		}
		
		// For a parent of element type 257, the parent is embedded as a call transformation and
		// current is swapped for the classifier the returned map gives; no mapping raises
		// MIRException.
		if(current.getParent().getElementType() == 257){
			//this is  task call
			//embed it to model
			
			Map<MIRClassifier, MIRClassifier> map = embedTaskCall((MIRCallTransformation)current.getParent());
			if(map.get(current) == null){
				throw new MIRException("Embedding failed "+current.getParent().getName());
			}
			current = map.get(current);
		}
		
		//add embedded
		flow.add(current);
		
		if(IsSplit(current))
			return flow;

		MIRClassifier nextNode = getSource(current);
		if(nextNode!=null){

			if(IsJoin(nextNode)){
				// A nested join is merged first, so this flow follows its rewritten single input.
				processPassiveFlow(nextNode);
			}

			if(!IsSplit(nextNode)){	 
				flow=getPassiveFlow(flow, nextNode);
			}else{
				flow.add(nextNode);
			}
		}else{
			BLIB.DBG_DEBUG.log("");
		}
		return flow;
	}
	
	
	
	private Map<MIRClassifier, MIRClassifier> embedTaskCall(MIRCallTransformation callTransformation) throws MIRException{
		ModelEmbedder embedder = new ModelEmbedder();
		return embedder.embed(callTransformation);
	}

	
	
	/**
	 * Returns the first source of the map feeding left, or null. For a source with the same
	 * parent: type 236 logs when there is more than one input; type 241 returns the lookup's
	 * control dataset instead, logging if it is not among the map's sources.
	 */
	private MIRClassifier getSource(MIRClassifier left) throws MIRException {
		MIRClassifierMap cm = left.getDestinationOfClassifierMap();
		if(cm == null || cm.getSourceClassifierCount()==0)
			return null;

		MIRClassifier ret = (MIRClassifier)cm.getSourceClassifiers().first();

		//special cases when the source belongs to the same transformation
		if(left.getParent() == ret.getParent()){

			MIRObject transf=left.getParent();

			if(transf.getElementType() == 236){
				if(cm.getSourceClassifiers().size()>1){
					BLIB.DBG_DEBUG.log("Expression Transformation +" + transf.getName() + "' has more than 1 input");
				}
			}


			if(transf.getElementType() == 241){
				MIRLookupTransformation tr = (MIRLookupTransformation)transf;
				ret = tr.getControlTransformationDataSet();

				if(!cm.getSourceClassifiers().contains(ret)){
					BLIB.DBG_DEBUG.log("Lookup transformation '" + transf.getName() + "' has no classifier map between control dataset and output dataset");
				}
			}
		}
		return ret;
	}
	
	
	
	
	/**
	 * Counts only sources whose parent differs from c's, is a transformation, and whose native
	 * type is not "Sequence". Example: four sources, one with c's parent, one Sequence, two others
	 * gives 4-1-1=2, so this is a join.
	 */
	private boolean IsJoin(MIRClassifier c){

		int prevSourceCount = 0;

		MIRClassifierMap cm = c.getDestinationOfClassifierMap();
		if(cm!=null){
			if( cm.getSourceClassifiers().size()>1){
				prevSourceCount = cm.getSourceClassifiers().size();
				for(MIRClassifier cl: cm.getSourceClassifiers()){
					if(cl.getParent() == c.getParent()){
						prevSourceCount--;
					}else{
						if(cl.getParent() instanceof MIRTransformation){
							if(((MIRTransformation)cl.getParent()).getNativeType().equals("Sequence")){
								prevSourceCount--;
							}
						}else{
							prevSourceCount--;
						}
					}
				}
			}
		}
		BLIB.DBG_DEBUG.log("isJoin on "+getFullClassiferName(c) + "="+((prevSourceCount>1)?"true":"false"));
		
		return prevSourceCount > 1;
	}

	/**
	 * A split needs at least two maps using c as source, with at least one of them feeding a
	 * classifier of a different parent.
	 */
	private boolean IsSplit(MIRClassifier c){
		
		if(c.getSourceOfClassifierMaps().size()<2)
			return false;
		
		
		for(MIRClassifierMap cm: c.getSourceOfClassifierMaps()){
			if(cm.getDestinationClassifier().getParent() != c.getParent()){
				return true;
			}
		}
		return false;
	}
	
	
	
}
