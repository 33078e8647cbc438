// Stand-in for brigadier's root node.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Brigadier's root parse also takes a context builder and returns nothing; this stub's version
     * reads no input and returns null.
     */
    @Override
    public Object parse(StringReader reader) {
        return null;
    }
}
