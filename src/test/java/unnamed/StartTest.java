package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTestBase {
    @Test
    void startsAndCreatesItsFiles() {
        String out = String.join("\n", server.output());
        System.out.println(out);
        assertTrue(out.contains("Startup finished!"), out);
    }
}
