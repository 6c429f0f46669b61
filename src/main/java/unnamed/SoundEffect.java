package unnamed;

import org.bukkit.Sound;

/**
 * Sounds whose Bukkit name changed between versions; parseSound returns the first name this server
 * knows, or null.
 */
public enum SoundEffect {
    ORB_PICKUP("ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP");

    private final String[] names;

    SoundEffect(String... names) {
        this.names = names;
    }

    public Sound parseSound() {
        for (String name : names) {
            try {
                return Sound.valueOf(name);
            } catch (IllegalArgumentException e) {
                // not known on this server version; try the next name
            }
        }
        return null;
    }
}
