/*
 * Collects, per classifier, the structural features that arrive with no position yet and gives
 * each a provisional position. Later it renumbers them so that they take the last positions of
 * their classifier. registerPartitionedFeature must be called for the features before
 * resetPosition, and the map field is the only state the two calls share.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStructuralFeature;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PartitionedFeaturesProcessor {

    /**
     * Keyed by classifier; each set holds the features registered for that classifier.
     */
    private Map<MIRClassifier, Set<MIRStructuralFeature>> partittions = new HashMap<>();

    public void registerPartitionedFeature(final MIRClassifier classifier, final MIRStructuralFeature columnFeature, final int position) {
        // Only features without a position yet (position 0) are registered
        if (columnFeature.getPosition() != 0) {
            return;
        }

        // The provisional position is only a sort key for resetPosition. Once it is set, the
        // position is no longer 0, so registering the same feature again returns early.
        columnFeature.setPosition((short) position);

        // getOrDefault followed by put creates the set the first time a classifier is registered.
        Set<MIRStructuralFeature> partitonedFeatures = partittions.getOrDefault(
                classifier, new HashSet<>());
        partitonedFeatures.add(columnFeature);
        partittions.put(classifier, partitonedFeatures);
    }

    public void resetPosition() {
        for (Map.Entry<MIRClassifier, Set<MIRStructuralFeature>> entry : partittions.entrySet()) {
            MIRClassifier cls = entry.getKey();
            Set<MIRStructuralFeature> features = entry.getValue();
            
            List<MIRStructuralFeature> partions = features.stream()
                    .sorted(Comparator.comparing(MIRFeature::getPosition))
                    .collect(Collectors.toList());

            // partitioned features are moved to the end of the classifier's features
            int pos = 1 + cls.getFeatureCount() - features.size();
            for (MIRStructuralFeature feature : partions) {
                feature.setPosition((short) pos++);
            }
            
            BLIB.DBG_DEBUG.log("Fixed features position for "+ cls.getName() + " ("+features.size()+" partitioned features).");
        }
    }

}
