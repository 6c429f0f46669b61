// Stand-in for a Bukkit server's item meta (ItemMeta and BookMeta): a display name and book pages.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.meta.BookMeta;

public class StandinItemMeta implements BookMeta {
    private String displayName;
    private List<String> pages = new ArrayList<>();

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getPages() {
        return List.copyOf(pages);
    }

    /**
     * Keeps every page as given, while CraftBukkit's book meta caps both page count and page
     * length.
     */
    @Override
    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public StandinItemMeta clone() {
        StandinItemMeta copy = new StandinItemMeta();
        copy.displayName = displayName;
        copy.pages = new ArrayList<>(pages);
        return copy;
    }
}
