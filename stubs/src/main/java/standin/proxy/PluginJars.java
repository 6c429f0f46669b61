// Stands in for dropping a plug-in jar into the proxy's plugins folder: stages a jar, or a classes directory with
// bungee.yml packed into a jar (the real PluginManager loads jars only), for BungeeCord.loadPluginFrom.
package standin.proxy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PluginJars {

    private PluginJars() {
    }

    public static void stage(File jarOrClassesDir, File stagingDir) throws IOException {
        if (!jarOrClassesDir.isDirectory()) {
            Files.copy(jarOrClassesDir.toPath(), stagingDir.toPath().resolve(jarOrClassesDir.getName()),
                    StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        Path root = jarOrClassesDir.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        File jar = new File(stagingDir, jarOrClassesDir.getName() + ".jar");
        try (OutputStream os = Files.newOutputStream(jar.toPath()); JarOutputStream out = new JarOutputStream(os)) {
            for (Path file : files) {
                out.putNextEntry(new JarEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, out);
                out.closeEntry();
            }
        }
    }
}
