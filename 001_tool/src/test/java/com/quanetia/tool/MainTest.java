/*
 * Runs the tool in a temporary folder made the user.dir, holding lib/jar, backFile and a
 * module-config.xml that links modules to other modules. The tests check which jars the default
 * resolver moves between the two folders, how the config is read, and when getModuleFiles gives
 * null.
 */
package com.quanetia.tool;

import com.quanetia.tool.utils.ModuleUtils;
import com.quanetia.tool.utils.XMLUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    @TempDir
    Path dir;

    private String userDir;

    @BeforeEach
    void enterPlatformFolder() throws IOException {
        // System properties are shared by the whole JVM, so the old value is saved here and put
        // back after each test.
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());
        Files.createDirectories(dir.resolve("lib/jar"));
        Files.createDirectories(dir.resolve("backFile"));
        // vis links x-acc-system and park, ele links hotel, and lone links nothing.
        Files.write(dir.resolve("module-config.xml"), Arrays.asList(
                "<modules>",
                "  <vis><x-acc-system/><park/></vis>",
                "  <ele><hotel/></ele>",
                "  <lone/>",
                "</modules>"));
    }

    @AfterEach
    void leavePlatformFolder() {
        System.setProperty("user.dir", userDir);
    }

    private void touch(String... names) throws IOException {
        for (String name : names) {
            Files.createFile(dir.resolve(name));
        }
    }

    private boolean exists(String name) {
        return Files.exists(dir.resolve(name));
    }

    @Test
    void defaultResolverMovesLinkedJarsByWhereEachModuleSits() throws IOException {
        touch("backFile/x-vis-api-1.0.jar", "lib/jar/x-acc-api-1.0.jar", "lib/jar/x-park-core-1.0.jar",
                "backFile/x-hotel-api-1.0.jar", "lib/jar/x-other-api-1.0.jar");

        Main.main(new String[0]);

        // vis has a jar in backFile, so the jars of its links move there from lib/jar:
        // x-acc-system gives code acc, and the bare name park stays park.
        assertTrue(exists("backFile/x-acc-api-1.0.jar"));
        assertTrue(exists("backFile/x-park-core-1.0.jar"));
        // ele has no jar in backFile, so the jar of its link hotel goes back to lib/jar.
        assertTrue(exists("lib/jar/x-hotel-api-1.0.jar"));
        assertFalse(exists("backFile/x-hotel-api-1.0.jar"));
        // other is in no link list and vis is not a link, so neither jar moves.
        assertTrue(exists("lib/jar/x-other-api-1.0.jar"));
        assertTrue(exists("backFile/x-vis-api-1.0.jar"));
    }

    @Test
    void nothingMovesWhenBackFileIsEmpty() throws IOException {
        touch("lib/jar/x-acc-api-1.0.jar");

        Main.main(new String[] {"default"});

        assertTrue(exists("lib/jar/x-acc-api-1.0.jar"));
    }

    @Test
    void readConfigLeavesOutModulesWithoutLinksAndIsEmptyWithoutTheFile() throws IOException {
        Map<String, List<String>> modules = XMLUtils.readConfig();
        assertEquals(Arrays.asList("x-acc-system", "park"), modules.get("vis"));
        assertEquals(Collections.singletonList("hotel"), modules.get("ele"));
        assertFalse(modules.containsKey("lone"));

        Files.delete(dir.resolve("module-config.xml"));
        // Without the file the result is an empty map, not null.
        assertTrue(XMLUtils.readConfig().isEmpty());
    }

    @Test
    void getModuleFilesIsNullWhenNoFileMatches() throws IOException {
        touch("lib/jar/x-acc-api-1.0.jar");
        File jar = dir.resolve("lib/jar").toFile();

        // x-acc-api-1.0.jar gives code acc, so one file matches; no vis file and a missing folder
        // both give null rather than an empty array.
        assertEquals(1, ModuleUtils.getModuleFiles(jar, "acc").length);
        assertNull(ModuleUtils.getModuleFiles(jar, "vis"));
        assertNull(ModuleUtils.getModuleFiles(dir.resolve("missing").toFile(), "acc"));
    }
}
