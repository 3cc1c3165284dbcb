/*
 * main builds a single aapt command while it walks the archives: each archive that has a res
 * folder adds another -S folder and its manifest package. Classes and assets are copied with
 * overwrite, so a later archive replaces an earlier file at the same path. rewriteIds must change
 * a library's values files before aapt reads them. The properties file is written only after aapt
 * exits with 0; any other exit code stops the build with an exception.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin at generate-sources: unpacks the AARs that copy-dependencies
 * left in target/aars (their classes into target/classes, their resources, packages and assets for
 * aapt), runs aapt over the app and them, and writes the test_config.properties through which
 * Robolectric finds the manifest, assets and resource apk.
 */
public class UnpackAars {
    /**
     * The platform resource apk passed to aapt with -I, so that android: attributes and resources
     * resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the project directory, and all output goes under its target folder.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path assets = Files.createDirectories(target.resolve("assets"));
        Path rJava = Files.createDirectories(target.resolve("generated-sources/r"));
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // App assets are copied before any library's, so a library asset at the same relative path
        // replaces the app's copy.
        copyTree(base.resolve("src/main/assets"), assets);

        // -m with -J writes R.java into generated-sources/r, and -F writes the resource apk.
        // --auto-add-overlay lets the later -S folders add resources that the app's own res lacks,
        // instead of only overriding existing ones.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rJava.toString(), "-A", assets.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        // These are the packages of libraries that have resources, passed as --extra-packages so
        // aapt writes an R class in each of them too.
        List<String> packages = new ArrayList<>();
        try (Stream<Path> aars = Files.list(target.resolve("aars"))) {
            // Sorting fixes the overwrite order by file name: with a class in both a.aar and
            // b.aar, the copy from b.aar is the one left.
            for (Path aar : aars.sorted().toList()) {
                // For example, appcompat-1.0.aar unpacks into aar-unpacked/appcompat-1.0.
                Path dir = target.resolve("aar-unpacked").resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(Files.newInputStream(aar), dir);
                // Each archive must hold classes.jar; without it newInputStream throws and the
                // build stops.
                unzip(Files.newInputStream(dir.resolve("classes.jar")), classes);
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
                        for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
                            unzip(Files.newInputStream(jar), classes);
                        }
                    }
                }
                copyTree(dir.resolve("assets"), assets);
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) {
                    rewriteIds(res);
                    command.add("-S");
                    command.add(res.toString());
                    // A manifest with no package attribute adds no extra package.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build's console, and waitFor blocks until aapt
        // exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools"));
        // android_custom_package tells Robolectric to use com.galvira.era as the R package.
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + manifest + "\n"
                        + "android_merged_assets=" + assets + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_custom_package=com.galvira.era\n");
    }

    /** aapt 10 refuses aapt2's {@code <id name=…/>}; it reads the same as an id item. */
    static void rewriteIds(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Only files directly inside a folder whose name starts with values, such as
            // values-v21, are checked, so layouts and drawables stay as they are.
            for (Path xml : files.filter(p -> p.getParent().getFileName().toString().startsWith("values")).toList()) {
                String text = Files.readString(xml);
                // Plain text replacement: <id name="x"/> becomes <item type="id" name="x"/>.
                String fixed = text.replace("<id ", "<item type=\"id\" ").replace("</id>", "</item>");
                if (!fixed.equals(text)) {
                    Files.writeString(xml, fixed);
                }
            }
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        // Closing the zip stream also closes the stream the caller opened.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(entry.getName()).normalize();
                // After normalize, an entry such as ../x falls outside dir and is skipped.
                // Directory entries are skipped as well, because createDirectories makes each
                // file's parents.
                if (!out.startsWith(dir) || entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry, and getNextEntry
                // then moves on to the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source folder, such as an archive with no assets, copies nothing.
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // The path below from is kept, so from/fonts/a.ttf goes to to/fonts/a.ttf.
                Path out = to.resolve(from.relativize(file).toString());
                Files.createDirectories(out.getParent());
                Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
