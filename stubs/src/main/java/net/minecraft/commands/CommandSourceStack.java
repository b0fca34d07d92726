// Stand-in for Minecraft's CommandSourceStack: who runs a command and where its replies go
// (the player's chat or the console's log).
package net.minecraft.commands;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final Entity entity;
	private final List<Component> output;

	public CommandSourceStack(Entity entity, List<Component> output) {
		this.entity = entity;
		this.output = output;
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * broadcastToOps is ignored; Minecraft would also tell operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		output.add(message.get());
	}

	public void sendFailure(Component message) {
		output.add(message);
	}
}
