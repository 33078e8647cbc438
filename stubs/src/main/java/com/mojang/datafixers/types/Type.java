// Stand-in for DataFixerUpper's type descriptor.
package com.mojang.datafixers.types;

public interface Type<A> {
}
