// Stand-in for Informatica's IMF model class of a data type.
package com.informatica.metadata.common.typesystem;

import com.informatica.metadata.common.core.NamedElement;

public class DataType extends NamedElement {
}
