// Stand-in for the Bukkit API's org.bukkit.inventory.meta.BookMeta (only the members this project and the stand-in server call).
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    List<String> getPages();

    void setPages(List<String> pages);

    @Override
    BookMeta clone();
}
