// Stand-in for Floodgate's API (not Floodgate): which players joined from Bedrock, and the form last sent to each.
package org.geysermc.floodgate.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.geysermc.cumulus.form.SimpleForm;

public final class FloodgateApi {
    private static final FloodgateApi INSTANCE = new FloodgateApi();
    private final Set<UUID> bedrockPlayers = new HashSet<>();
    private final Map<UUID, SimpleForm> sentForms = new HashMap<>();

    public static FloodgateApi getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the player joined through the Bedrock proxy. */
    public void addBedrockPlayer(UUID uuid) {
        bedrockPlayers.add(uuid);
    }

    public boolean isFloodgatePlayer(UUID uuid) {
        return bedrockPlayers.contains(uuid);
    }

    public boolean sendForm(UUID uuid, SimpleForm form) {
        if (!isFloodgatePlayer(uuid)) {
            return false;
        }
        sentForms.put(uuid, form);
        return true;
    }

    /** Stand-in only: the form the player's Bedrock client shows now. */
    public SimpleForm getSentForm(UUID uuid) {
        return sentForms.get(uuid);
    }
}
