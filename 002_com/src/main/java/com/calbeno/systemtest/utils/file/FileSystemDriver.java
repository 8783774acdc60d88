package com.calbeno.systemtest.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.output.FileWriterWithEncoding;

/**
 * Creates files for tests and records what it created so cleanupResources can remove it; not
 * thread-safe, since the set is a plain HashSet.
 */
public class FileSystemDriver {
    private final Set<File> resourcesToCleanUp = new HashSet<>();


    public void addResourceToCleanUp(File resource) {
        resourcesToCleanUp.add(resource);
    }

    /**
     * A directory entry is deleted recursively, taking any files created inside it; delete
     * failures on plain files are ignored.
     */
    public void cleanupResources() throws IOException {
        for (File resource : resourcesToCleanUp) {
            if (resource.isDirectory()) {
                org.apache.commons.io.FileUtils.deleteDirectory(resource);
            } else {
                resource.delete();
            }
        }
        // Cleared so a following scenario does not try to delete the same paths again.
        resourcesToCleanUp.clear();
    }

    public File createFile(String filePath, List<String> content) throws IOException {
        File file = new File(filePath);

        // Must run before writing, otherwise the writer fails when a parent directory is missing.
        boolean directoryCreated = file.getParentFile() != null && ensureDirectoryCreated(file.getParentFile());

        // When a new directory tree was made, its top directory is already registered and covers
        // this file; otherwise the file itself must be registered.
        if (!directoryCreated) {
            addResourceToCleanUp(file);
        }

        try (FileWriterWithEncoding fileWriter = new FileWriterWithEncoding(filePath, StandardCharsets.UTF_8)) {
            for (String line : content) {
                // Each line, including the last, ends with the platform line separator, so the
                // file always ends with a newline.
                String lineOutput = line + System.lineSeparator();
                fileWriter.write(lineOutput, 0, lineOutput.length());
            }
        }
        return file;
    }

    /**
     * Ensures the given directory is created, including all its parent directories.
     * The top most directory that had to be created is registered for clean up.
     * @param dir directory to create
     * @return true if the directory did not exist and was successfully created, false otherwise
     * (e.g. if the directory already existed).
     */
    private boolean ensureDirectoryCreated(File dir) {
        File topMostMissingDir = getTopMostMissingDirectory(dir);
        if (topMostMissingDir != null) {
            addResourceToCleanUp(topMostMissingDir);
        }
        return dir.mkdirs();
    }

    /**
     * Get the top most missing directory for a given directory path, or null if the given directory
     * already exists. The top most directory represents the outermost parent of the given path, which does not exist.
     * <p>
     * Example:
     * If the given directory is /tmp/x/y and only /tmp exists, this method will return /tmp/x
     * <p>
     * If the given directory is /tmp, this method will return null (assuming "/tmp" exists)
     *
     * @param dir directory to retrieve the top most missing directory for
     * @return the top most missing directory or null
     */
    private File getTopMostMissingDirectory(File dir) {
        if (dir.exists()) {
            return null;
        }

        File currentDir = dir;
        // Stops at the first path component when getParentFile returns null, as for a relative
        // path whose first directory is missing.
        while (currentDir.getParentFile() != null && !currentDir.getParentFile().exists()) {
            currentDir = currentDir.getParentFile();
        }

        return currentDir;
    }
}
