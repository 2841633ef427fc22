// Stand-in for the host (Minecraft/Fabric), not the host: the server's command dispatcher: vanilla commands, then the mods' (Fabric CommandRegistrationCallback).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.VanillaCommands;
import java.util.function.Predicate;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2, LEVEL_OWNERS = 4;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        VanillaCommands.register(dispatcher, context);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }


    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
    public static Predicate<CommandSourceStack> hasPermission(int level) { return s -> s.hasPermission(level); }

    /** Runs a typed line ("/" optional) as the source; errors go to the source as failure text. Returns the command's result, 0 on error. */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        return performCommand(dispatcher.parse(cmd, source), cmd);
    }
    public int performCommand(ParseResults<CommandSourceStack> parse, String cmd) {
        CommandSourceStack source = parse.context().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            // The context is sent as plain gray text, whereas Minecraft builds a styled excerpt of
            // the input up to the error, ending in a clickable here marker.
            if (e.getContext() != null) source.sendFailure(Component.literal(e.getContext()).withStyle(ChatFormatting.GRAY));
        } catch (RuntimeException e) {
            // Plain English text here, where Minecraft uses a translatable message.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            e.printStackTrace();
        }
        return 0;
    }

    public enum CommandSelection {
        ALL(true, true), DEDICATED(false, true), INTEGRATED(true, false);
        public final boolean includeIntegrated, includeDedicated;
        CommandSelection(boolean i, boolean d) { includeIntegrated = i; includeDedicated = d; }
    }
}
