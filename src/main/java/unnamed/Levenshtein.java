/*
 * Computes the edit distance between two strings as a double, where each insertion, deletion or
 * substitution costs one. For example, "kitten" to "sitting" gives 3.
 */
package unnamed;

class Levenshtein {
   // case-insensitive edit distance computed with a single row
   public static double distance(String first, String second) {
      String left = first.toLowerCase();
      String right = second.toLowerCase();
      int[] row = new int[right.length() + 1];

      for(int i = 0; i <= left.length(); ++i) {
         int previous = i;

         for(int j = 0; j <= right.length(); ++j) {
            if(i == 0) {
               row[j] = j;
            } else if(j > 0) {
               // row[j - 1] still holds the previous row's diagonal cell, and previous holds the
               // current cell to the left. It is overwritten only after being read.
               int cost = row[j - 1];
               if(left.charAt(i - 1) != right.charAt(j - 1)) {
                  cost = Math.min(Math.min(cost, previous), row[j]) + 1;
               }

               row[j - 1] = previous;
               previous = cost;
            }
         }

         if(i > 0) {
            row[right.length()] = previous;
         }
      }

      return row[right.length()];
   }
}
