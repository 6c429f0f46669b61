package unnamed;

final class StringDistance {
    private StringDistance() {
    }

    /**
     * Jaro similarity, from 0 (nothing in common) to 1 (equal): characters match when equal and no
     * further apart than half the longer length minus one; half the out-of-order matches count as
     * transpositions.
     */
    static double jaroSimilarity(String s1, String s2) {
        if (s1.equals(s2)) {
            return 1.0;
        }
        int len1 = s1.length();
        int len2 = s2.length();
        int window = Math.max(0, Math.max(len1, len2) / 2 - 1);
        boolean[] matched1 = new boolean[len1];
        boolean[] matched2 = new boolean[len2];
        int matches = 0;
        for (int i = 0; i < len1; i++) {
            for (int j = Math.max(0, i - window); j < Math.min(len2, i + window + 1); j++) {
                if (!matched2[j] && s1.charAt(i) == s2.charAt(j)) {
                    matched1[i] = matched2[j] = true;
                    matches++;
                    break;
                }
            }
        }
        if (matches == 0) {
            return 0.0;
        }
        int outOfOrder = 0;
        for (int i = 0, j = 0; i < len1; i++) {
            if (matched1[i]) {
                while (!matched2[j]) {
                    j++;
                }
                if (s1.charAt(i) != s2.charAt(j++)) {
                    outOfOrder++;
                }
            }
        }
        double m = matches;
        return (m / len1 + m / len2 + (m - outOfOrder / 2.0) / m) / 3.0;
    }
}
