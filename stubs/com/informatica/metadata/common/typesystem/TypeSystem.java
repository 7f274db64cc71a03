// Stand-in for Informatica's IMF model class of a type system.
package com.informatica.metadata.common.typesystem;

import com.informatica.metadata.common.core.NamedElement;

public class TypeSystem extends NamedElement {
}
