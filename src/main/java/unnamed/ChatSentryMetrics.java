/*
 * Registers bStats usage charts for the plugin by building one Metrics instance for main and
 * adding a SimplePie per tracked setting. Each chart's value comes from a lambda that reads main's
 * debug field or a boolean from filterConfig's config at the moment the chart is sampled, not at
 * registration, so later config changes are reflected. Every chart reports one of two labels: an
 * enabled label or "no".
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.ChatSentry.Main.Metrics;

public class ChatSentryMetrics {

  /**
   * main.filterConfig must be non-null by the time charts are sampled, since every lambda after
   * the first dereferences it; the lambdas capture main itself, so they see its current fields.
   */
  public static void registerMetrics(Main main) {
    // bStats plugin id placeholder
    final var metrics = new Metrics(main, 0);

    // The pacf chart is the only one not read from the config: it reports main's debug field as
    // "yes" or "no".
    metrics.addCustomChart(
      new Metrics.SimplePie("pacf", () -> main.debug ? "yes" : "no"));
    // For this chart and the seven after it, an enabled setting is labelled "yes (default)"; a key
    // missing from the config reads as false through Bukkit's getBoolean and so reports "no".
    metrics.addCustomChart(new Metrics.SimplePie("using_update_checker",
      () -> main.filterConfig.getConfig().getBoolean("check-for-updates") ? "yes (default)"
        : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("processing_commands",
      () -> main.filterConfig.getConfig().getBoolean("process-commands") ? "yes (default)"
        : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("processing_signs",
      () -> main.filterConfig.getConfig().getBoolean("process-signs") ? "yes (default)"
        : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("processing_anvils",
      () -> main.filterConfig.getConfig().getBoolean("process-anvils") ? "yes (default)"
        : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("processing_books",
      () -> main.filterConfig.getConfig().getBoolean("process-books") ? "yes (default)"
        : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_context_prediction",
      () -> main.filterConfig.getConfig().getBoolean("context-prediction") ? "yes (default)"
        : "no"));
    // The split literal "yes " + "(default)" joins to the same "yes (default)" label as the charts
    // above.
    metrics.addCustomChart(new Metrics.SimplePie("using_disable_vanilla_spam_kick",
      () -> main.filterConfig.getConfig().getBoolean("disable-vanilla-spam-kick") ? "yes "
        + "(default)" : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_violations_log",
      () -> main.filterConfig.getConfig().getBoolean("enable-violations-log") ?
        "yes (default)" : "no"));
    // From here to the end, enabled settings report plain "yes"; the split "n" + "o" still yields
    // "no", so these pies have two possible values.
    metrics.addCustomChart(new Metrics.SimplePie("using_anti_chat_flood",
      () -> main.filterConfig.getConfig().getBoolean("enable-anti-chat-flood") ? "yes" : "n"
        + "o"));
    metrics.addCustomChart(new Metrics.SimplePie("using_anti_command_prefix",
      () -> main.filterConfig.getConfig().getBoolean("enable-anti-command-prefix") ? "yes" :
        "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_anti_join_flood",
      () -> main.filterConfig.getConfig().getBoolean("enable-anti-join-flood") ? "yes" : "n"
        + "o"));
    metrics.addCustomChart(new Metrics.SimplePie("using_anti_parrot",
      () -> main.filterConfig.getConfig().getBoolean("enable-anti-parrot") ? "yes" : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_anti_statue_spambot",
      () -> main.filterConfig.getConfig().getBoolean("enable-anti-statue-spambot") ? "yes"
        : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_auto_grammar",
      () -> main.filterConfig.getConfig().getBoolean("enable-auto-grammar") ? "yes" : "no"))
    ;
    metrics.addCustomChart(new Metrics.SimplePie("using_auto_punisher",
      () -> main.filterConfig.getConfig().getBoolean("enable-auto-punisher") ? "yes" : "no"))
    ;
    metrics.addCustomChart(new Metrics.SimplePie("using_cap_limiter",
      () -> main.filterConfig.getConfig().getBoolean("enable-cap-limiter") ? "yes" : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_chat_cooldown",
      () -> main.filterConfig.getConfig().getBoolean("enable-chat-cooldown") ? "yes" : "no")
    );
    metrics.addCustomChart(new Metrics.SimplePie("using_chat_executor",
      () -> main.filterConfig.getConfig().getBoolean("enable-chat-executor") ? "yes" : "no"))
    ;
    metrics.addCustomChart(new Metrics.SimplePie("using_command_spy",
      () -> main.filterConfig.getConfig().getBoolean("enable-command-spy") ? "yes" : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_link_and_ad_blocker",
      () -> main.filterConfig.getConfig().getBoolean("enable-link-and-ad-blocker") ? "yes" : "n"
        + "o"));
    metrics.addCustomChart(new Metrics.SimplePie("using_spam_blocker",
      () -> main.filterConfig.getConfig().getBoolean("enable-spam-blocker") ? "yes" : "no"));
    metrics.addCustomChart(new Metrics.SimplePie("using_unicode_remover",
      () -> main.filterConfig.getConfig().getBoolean("enable-unicode-remover") ? "yes" : "no"))
    ;
    metrics.addCustomChart(new Metrics.SimplePie("using_word_and_phrase_filter",
      () -> main.filterConfig.getConfig().getBoolean("enable-word-and-phrase-filter") ? "yes"
        : "no"));
  }
}
