// Stand-in for Mojang DataFixerUpper: a data-fixer type (none is ever passed here).
package com.mojang.datafixers.types;

public interface Type<A> {
}
