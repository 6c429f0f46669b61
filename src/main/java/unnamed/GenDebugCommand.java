package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GenDebugCommand implements ChatSentryCommand {
   Main plugin;

   public GenDebugCommand(Main plugin) {
      this.plugin = plugin;
   }

   /**
    * Non-operators only receive the no-permission message, and players are refused, so the debug report is
    * written only from the console.
    */
   public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      if(!sender.isOp()) {
         sender.sendMessage(this.plugin.getNoPermissionMessage());
         return true;
      } else if(sender instanceof Player) {
         sender.sendMessage(ChatColor.RED + "For safety reasons, this command can only be executed from the console.");
         return true;
      } else {
         DebugReportWriter.writeDebugReport(this.plugin);
         return false;
      }
   }
}
