/*
 * Cucumber steps that create scenario files in the system temp directory through the injected
 * FileSystemDriver, then check a file's lines against an expected table. The After hook has the
 * driver delete whatever it registered during the scenario.
 */
package com.calbeno.systemtest.utils.file;

import cucumber.api.java.After;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.Assert;

public class FileStepDefinitions {
    private final FileSystemDriver fileSystemDriver;

    public FileStepDefinitions(FileSystemDriver fileSystemDriver) {
        this.fileSystemDriver = fileSystemDriver;
    }

    @After
    public void cleanUpResources() throws IOException {
        fileSystemDriver.cleanupResources();
    }

    @Given("^I have \"([^\"]*)\" file:$")
    public void createFile(String filename, List<String> content) throws IOException {
        // The name is resolved against the temp directory, so a Given and a later Then that use
        // the same name point at one file.
        fileSystemDriver.createFile(Paths.get(org.apache.commons.io.FileUtils.getTempDirectoryPath(), filename).toFile().getPath(), content);
    }

    @Then("^the file \"([^\"]*)\" matches exactly:$")
    public void fileContains(String filename, List<String> expectedLines) throws IOException {

        try (BufferedReader fileReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(Paths.get(org.apache.commons.io.FileUtils.getTempDirectoryPath(), filename).toFile()),
                StandardCharsets.UTF_8))) {

            List<String> actualLines = new ArrayList<>();
            String line;
            while ((line = fileReader.readLine()) != null) {
                actualLines.add(line);
            }

            // contains needs the same lines in the same order and number, so an extra trailing
            // line fails; readLine strips the line separators that the driver appends.
            Assert.assertThat(actualLines, Matchers.contains(expectedLines.toArray()));
        }
    }
}
