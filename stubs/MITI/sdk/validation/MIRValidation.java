// Stand-in for the host's model SDK (MITI.sdk.validation): checks a model against the rules of the
// metamodel; at the default level every feature of the model must have a type.
package MITI.sdk.validation;

import java.util.Set;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.util.ObjectCollector;

public class MIRValidation {
  public static boolean validate(MIRModel model, MIRValidationLevel level) {
    Set<MIRFeature> features = new ObjectCollector(new short[] { 77 }).collect(model);
    for (MIRFeature f : features) if (f.getType() == null) return false;
    return true;
  }
}
