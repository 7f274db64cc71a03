package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

/**
 * Traversal operation that gives the model's undefined base type to every feature that has no
 * type, so no imported feature is left untyped.
 */
public class UndefinedBaseTypeSetter
implements MIR_Object.MIRTraversalOperation
{
  // ------------------------------------------------------------------------------------------
  // the model where bridge been called  
  // following a traversal of the imported objects (in MIR_Object::traverse).  The operation
  // can have some state.  
  // ------------------------------------------------------------------------------------------
  private MIRModel model = null;
  // ------------------------------------------------------------------------------------------
  // undefined base type of the model where bridge been called
  // ------------------------------------------------------------------------------------------
  private MIRBaseType undefinedBaseType = null;

  
  // ==========================================================================================
  /**
   * Constructor
   *
   * @param m the model where the bridge is called 
   */
  // ==========================================================================================
  public UndefinedBaseTypeSetter(MIRModel m)
  {
    // The undefined base type is not fetched here; it is fetched on first use.
    model = m;
  }
  
  // ==========================================================================================
  /**
   * Get undefined base type
   * 
   * @return MIRBaseType 
   */
  // ==========================================================================================
  private MIRBaseType getUndefinedBaseType()
  {
    // The undefined base type is looked up once and reused for every untyped feature met during
    // the traversal, so all of them share the same type object.
    if (undefinedBaseType == null) 
    {
      undefinedBaseType = MIRTypeLib.getUndefinedBaseType(model); 
    }
    return undefinedBaseType;
  }
  

  /* (non-Javadoc)
   * @see MITI.sdk.MIR_Object.MIRTraversalOperation#traverse(MITI.sdk.MIRObject)
   *
   * traverse all objects if this reversal operator has been taken 
   * The traversal method is invoked upon push and pop transitions 
   * of an object.   It should punt quickly and return false if 
   * the object is not of interest.
   * If it returns true then pre_process and post_process will be called 
   * with interest traversal methods.   
   */
  public boolean traverse(MIRObject obj)
  	throws MIRException
  {
    // Every object is of interest, so pre_process runs for all of them and does its own filtering.
    return true ;   
  }

  /* (non-Javadoc)
   * @see MITI.sdk.MIR_Object.MIRTraversalOperation#pre_process(MITI.sdk.MIRObject, boolean)
   * 
   * Set undefined base type to features having no type 
   * Note: the undefined base type is fetched from the model only once
   */
  public void pre_process(MIRObject obj, boolean pushP)
  	throws MIRException
  {
    // 77: feature
    if(obj.isInstanceOf((short) 77)) 
    {
      // The cast holds because the check above admits only features.
      MIRFeature feature = (MIRFeature)obj;
      // Only features with no type get one; a type already set is left unchanged.
      if(feature.getType() == null) 
      {
        MIRBaseType undefinedBaseType = getUndefinedBaseType();
        feature.addType(undefinedBaseType);
      }
    }
  }

  /* (non-Javadoc)
   * @see MITI.sdk.MIR_Object.MIRTraversalOperation#post_process(MITI.sdk.MIRObject)
   */
  public void post_process(MIRObject obj)
  	throws MIRException
  {
  }


}
