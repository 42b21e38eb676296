// Stand-in: Brigadier, its types nested.
package com.mojang.brigadier;

import java.util.*;
import java.util.function.Predicate;

/**
 * Commands match only when the whole input equals a literal's name; arguments and subcommands are
 * not parsed.
 */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new HashMap<>();
    public void register(LiteralArgumentBuilder<S> literal) { commands.put(literal.name(), literal); }

    public int execute(String input, S source) throws CommandSyntaxException {
        var literal = commands.get(input);
        if (literal == null || !literal.requirement().test(source)) throw new CommandSyntaxException("Unknown command: " + input);
        return literal.command().run(new CommandContext<>(source));
    }

    public record LiteralArgumentBuilder<S>(String name, Predicate<S> requirement, Command<S> command) {
        public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { return new LiteralArgumentBuilder<>(name, requirement, command); }
        public LiteralArgumentBuilder<S> executes(Command<S> command) { return new LiteralArgumentBuilder<>(name, requirement, command); }
    }

    public interface Command<S> { int run(CommandContext<S> context) throws CommandSyntaxException; }
    public record CommandContext<S>(S getSource) {}

    public static class CommandSyntaxException extends Exception {
        public CommandSyntaxException(String message) { super(message); }
    }
}
