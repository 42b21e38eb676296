// Stand-in: Brigadier, its types nested.
package com.mojang.brigadier;

import java.util.*;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new HashMap<>();
    public void register(LiteralArgumentBuilder<S> literal) { commands.put(literal.name(), literal.command()); }

    public int execute(String input, S source) throws CommandSyntaxException {
        Command<S> command = commands.get(input);
        if (command == null) throw new CommandSyntaxException("Unknown command: " + input);
        return command.run(new CommandContext<>(source));
    }

    public record LiteralArgumentBuilder<S>(String name, Command<S> command) {
        public LiteralArgumentBuilder<S> executes(Command<S> command) { return new LiteralArgumentBuilder<>(name, command); }
    }

    public interface Command<S> { int run(CommandContext<S> context) throws CommandSyntaxException; }
    public record CommandContext<S>(S getSource) {}

    public static class CommandSyntaxException extends Exception {
        public CommandSyntaxException(String message) { super(message); }
    }
}
