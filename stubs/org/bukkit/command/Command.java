// Stand-in for Paper's Command (not Paper): the command a sender typed, handed to onCommand.
package org.bukkit.command;

public class Command {
}
