package mobi.alriro.lib.resource.buy;

import java.util.HashMap;
import java.util.Map;

/**
 * One BuyMaterial per purchase name, so unlocking one item unlocks every item sold under that name.
 */
public class BuyMaterialManager {
    private static BuyMaterialManager instance;
    private final Map<String, BuyMaterial> materials = new HashMap<>();

    public static synchronized BuyMaterialManager getInstance() {
        if (instance == null) {
            instance = new BuyMaterialManager();
        }
        return instance;
    }

    public synchronized BuyMaterial createBuyMaterial(String name) {
        BuyMaterial material = materials.get(name);
        if (material == null) {
            material = new BuyMaterial();
            materials.put(name, material);
        }
        return material;
    }
}
