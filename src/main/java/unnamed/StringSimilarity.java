package unnamed;

class StringSimilarity {

    /**
     * Calculates the similarity (a number within 0 and 1) between two strings.
     */
    static double jaroWinklerSimilarity(String s1, String s2) {

        double sim = StringDistance.jaroSimilarity(s1, s2);

        // The prefix boost applies only when the Jaro score exceeds 0.7.
        if (sim > 0.7) {
            int prefix = 0;
            for (int i = 0; i < Math.min(s1.length(), s2.length()); i++) {
                if (s1.charAt(i) == s2.charAt(i)) {
                    prefix++;
                } else {
                    break;
                }
            }
            // Maximum of 4 characters are allowed in prefix
            prefix = Math.min(4, prefix);
            // Calculate jaro winkler
            sim = sim + 0.1 * prefix * (1 - sim);
        }

        return sim;
    }

}
