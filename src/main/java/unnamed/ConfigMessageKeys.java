/*
 * Builds message keys from enum-like values, then resolves them with Messages.getMessage. The name
 * is lowercased and its underscores become hyphens, so a value printing as FOO_BAR looks up
 * violation-types.foo-bar or contexts.foo-bar.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

public class ConfigMessageKeys {

    public static String violationTypeMessage(BlockReason violation, Main plugin) {

        return Messages.getMessage("violation-types." + violation.toString().replace("_", "-").toLowerCase(), plugin);
    }

    public static String contextMessage(ViolationContext context, Main plugin) {

        return Messages.getMessage("contexts." + context.toString().replace("_", "-").toLowerCase(), plugin);
    }
}
