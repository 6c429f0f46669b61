package com.pridavex.ChatSentry.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bstats.MetricsBase;
import org.bstats.charts.CustomChart;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands the plug-in's charts on to bStats, which the build shades and relocates into the jar.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    static {
        // Unshaded (tests on target/classes) bStats keeps its own package, and its relocation check would throw
        if (!MetricsBase.class.getName().startsWith("com.pridavex."))
            System.setProperty("bstats.relocatecheck", "false");
    }

    /** The charts added since the last Metrics was created; each reports its value when read. */
    public static final List<CustomChart> charts = new ArrayList<>();

    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
        charts.clear();
    }

    @Override
    public void addCustomChart(CustomChart chart) {
        charts.add(chart);
        super.addCustomChart(chart);
    }

    public static class SimplePie extends org.bstats.charts.SimplePie {
        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId, callable);
        }
    }
}
