// Stand-in for Informatica's IMF model class of an annotation of a named element.
package com.informatica.metadata.common.core;

import com.informatica.imf.icore.IObject;

public abstract class Annotation extends IObject {
}
