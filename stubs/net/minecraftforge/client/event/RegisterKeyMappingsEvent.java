// Stand-in for Forge's key mapping registration event (Forge is not available here).
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent {
    private final List<KeyMapping> clientMappings;

    public RegisterKeyMappingsEvent(List<KeyMapping> clientMappings) {
        this.clientMappings = clientMappings;
    }

    public void register(KeyMapping key) {
        clientMappings.add(key);
    }
}
