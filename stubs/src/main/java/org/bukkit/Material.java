// Stand-in for the Bukkit 1.7.10 API, not the real one: the materials the plugins name and a few
// common ones, each with its 1.7.10 numeric id.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0),
    STONE(1),
    GRASS(2),
    DIRT(3),
    COBBLESTONE(4),
    WOOD(5),
    GLASS(20),
    DISPENSER(23),
    CHEST(54),
    DIAMOND_BLOCK(57),
    WORKBENCH(58),
    FURNACE(61),
    ENDER_CHEST(130),
    TRIPWIRE_HOOK(131),
    TRAPPED_CHEST(146),
    HOPPER(154),
    DROPPER(158),
    STAINED_GLASS_PANE(160),
    APPLE(260),
    DIAMOND(264),
    IRON_INGOT(265),
    GOLD_INGOT(266),
    DIAMOND_SWORD(276),
    GOLDEN_APPLE(322),
    EXP_BOTTLE(384),
    EMERALD(388);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();
    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
            BY_NAME.put(material.name(), material);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Null when no material has this id. */
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    /** Exact constant name; null when there is none. */
    public static Material getMaterial(String name) {
        return BY_NAME.get(name);
    }
}
