// Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path, so
// this unpacks each AAR that dependency:build-classpath listed, copies its classes into the class
// output (test-only AARs into the test output) and runs aapt once to make R for the app and for
// every library package that has resources.
// Arguments: <project dir> <build dir>.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Only the AARs in aar-test.txt are unpacked; aar-compile.txt decides where each one's classes go
 * and whether its resources take part, so an AAR listed only in aar-compile.txt is skipped.
 */
public class Aar {
    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), build = Paths.get(args[1]);
        List<String> compile = list(build.resolve("aar-compile.txt"));
        List<String> all = list(build.resolve("aar-test.txt"));
        List<String> res = new ArrayList<>(), packages = new ArrayList<>();
        int n = 0;
        for (String aar : all) {
            // Each AAR gets its own numbered folder, such as aar/0 and aar/1, so equal entry names
            // like classes.jar or R.txt from different AARs never overwrite each other.
            Path dir = build.resolve("aar").resolve(String.valueOf(n++));
            unzip(Files.newInputStream(Paths.get(aar)), dir);
            // An AAR in both lists counts as a compile AAR and goes to classes; an AAR only in the
            // test list goes to test-classes.
            Path classes = build.resolve(compile.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    for (Path jar : libs) jars.add(jar);
                }
            // All jars unpack into the same output folder, and unzip replaces existing files, so a
            // class in a later jar overwrites the same class from an earlier one.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
            Path rtxt = dir.resolve("R.txt");
            // R.txt is checked only to decide whether the library has resources; a missing or
            // empty R.txt means no R class is generated for that package.
            if (compile.contains(aar) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                if (Files.isDirectory(dir.resolve("res"))) res.add(dir.resolve("res").toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                // Only the first package attribute in the manifest is taken, and a package already
                // collected is not added twice.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Path gen = build.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        // -m places R.java in package folders under the -J folder. --auto-add-overlay lets the
        // later -S folders add resources that the app's own folder lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        // aapt gives the first -S folder that defines a resource precedence, so the app's
        // src/main/res, added first, overrides the libraries' values.
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's own messages to this process's console; only a nonzero exit stops
        // the build, and the message carries the full command.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
    }

    static List<String> list(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), "UTF-8").trim();
        // Entries are split on the platform path separator, as dependency:build-classpath writes
        // them; a blank file gives an empty list rather than one empty entry.
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(File.pathSeparator));
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // normalize folds "..", so an entry such as "../../x" under build/aar/0 resolves
                // to build/x, fails startsWith and is skipped, as are signature and manifest files
                // under META-INF.
                if (!out.startsWith(to) || e.getName().startsWith("META-INF")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry from the zip stream; the try block
                // closes the zip stream, and with it the stream the caller opened.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
