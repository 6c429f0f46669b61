/*
 * Normalizes URL-like text and filters listed words.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

class UrlUtils {
   public static String extractDomain(String text) {
      // obfuscated dots such as "o.o" or "-.-" are replaced with a space before the scheme and www prefix are stripped
      String cleaned = text.replaceAll("([ou=ex0\\.;<>\\?\\-'!@]\\.[ou=ex0\\.;<>\\?\\-'!@])", " ").replace("https://", "").replace("www.", "").replace("http://", "");
      // Text that begins with a slash after cleanup has no host, so the result is empty.
      if(cleaned.startsWith("/")) {
         return "";
      } else if(cleaned.startsWith(".")) {
         return cleaned.substring(1, cleaned.length());
      } else {
         try {
            // If the part before the first dot contains a slash, as in "a/b.com", the text is
            // treated as a path and gives "". The catch covers a split that yields no parts.
            if(cleaned.split("\\.")[0].contains("/")) {
               return "";
            }
         } catch (ArrayIndexOutOfBoundsException ignored) {
            ;
         }

         // With three or more labels in the host only the last two are kept, e.g.
         // "mail.example.com/a.html" gives "example.com".
         if(cleaned.split("/")[0].split("\\.").length >= 3) {
            String[] parts = cleaned.split("/")[0].split("\\.");
            return stripPort(parts[parts.length - 2] + "." + parts[parts.length - 1]);
         } else if(cleaned.split("/").length >= 1) {
            // With one or two labels, the host is lowercased, scheme and www are stripped again,
            // the path is cut, and the port is dropped. For example, "Example.com:8080/x" gives
            // "example.com".
            return stripPort(cleaned.toLowerCase().replace("www.", "").replace("https://", "").replace("http://", "").split("/")[0]);
         } else {
            return cleaned;
         }
      }
   }

   public static String stripPort(String host) {
      // Everything from the first colon on is dropped. For example, "example.com:25565" becomes
      // "example.com".
      return host.split(":").length > 0?host.split(":")[0]:host;
   }

   public static String removeListedWords(String text, ArrayList listed) {
      String result = text;
      String[] words;
      int wordCount = (words = text.split(" ")).length;

      for(int index = 0; index < wordCount; ++index) {
         String word = words[index];
         Iterator iterator = listed.iterator();

         while(iterator.hasNext()) {
            String entry = (String)iterator.next();
            if(entry.toLowerCase().replace("www.", "").replace("https://", "").replace("http://", "").equals(word.replace("https://", "").replace("www.", "").replace("http://", "").toLowerCase().split("/")[0])) {
               // String.replace removes every occurrence of the matched word, including
               // occurrences inside other words.
               result = result.replace(word, "");
               break;
            }
         }
      }

      return result;
   }
}
