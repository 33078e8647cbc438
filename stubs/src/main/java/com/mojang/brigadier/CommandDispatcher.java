// Stand-in for brigadier's dispatcher: walks the tree word by word (literals before arguments) and runs the last node.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();
    private Message unknownCommand = new LiteralMessage("Unknown command");

    /** The message for input that matches no usable node (the game sets its own translation). */
    public void setUnknownCommandMessage(Message message) {
        this.unknownCommand = message;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw unknown(reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // The first usable child that parses wins, literals before arguments, and the walk
            // never backtracks. Real brigadier parses every relevant child and keeps the
            // best-ranked result.
            for (CommandNode<S> child : ordered(node)) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                    }
                    if (value != null) arguments.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    // A literal that does not match is no error of its own; an argument that fails is.
                    if (!(child instanceof LiteralCommandNode)) error = e;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw error != null ? error : unknown(reader);
            }
            node = next;
        }
        if (node.getCommand() == null) throw unknown(reader);
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private List<CommandNode<S>> ordered(CommandNode<S> node) {
        List<CommandNode<S>> out = new ArrayList<>();
        node.getChildren().stream().filter(c -> c instanceof LiteralCommandNode).forEach(out::add);
        node.getChildren().stream().filter(c -> !(c instanceof LiteralCommandNode)).forEach(out::add);
        return out;
    }

    private CommandSyntaxException unknown(StringReader reader) {
        return new CommandSyntaxException(unknownCommand, reader.getString(), reader.getCursor());
    }
}
