/*
 * Moves the files of linked modules between lib/jar and backFile under the working directory,
 * driven by the module map read from module-config.xml. run loads that map and passes it to
 * resolve, which picks a direction for each module by whether that module has files in backFile.
 * The two move helpers then rename each link's files into the other folder, keeping file names.
 */
package com.quanetia.tool.resolver.impl;

import com.quanetia.tool.annotation.Resolver;
import com.quanetia.tool.resolver.IResolver;
import com.quanetia.tool.utils.FileUtils;
import com.quanetia.tool.utils.ModuleUtils;
import com.quanetia.tool.utils.XMLUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

@Resolver(value = "default")
public class DefaultResolver implements IResolver {

    /**
     * Finds each link's files in lib/jar by the module code ModuleUtils derives from the link name
     * and renames them into backFile; a null result skips the link.
     */
    private void moveLinkModuleToBack(List<String> links) {
        String backFilePath = FileUtils.path(System.getProperty("user.dir"), "backFile");
        String jarPath = FileUtils.path(System.getProperty("user.dir"), "lib", "jar");
        File jar = new File(jarPath);
        File[] linkModule;
        for (String link : links) {
            linkModule = ModuleUtils.getModuleFiles(jar, ModuleUtils.getModuleCode(link));
            if (linkModule != null) {
                for (File file : linkModule) {
                    file.renameTo(new File(FileUtils.path(backFilePath, file.getName())));
                }
            }
        }
    }

    private void moveLinkModuleToJar(List<String> links) {
        String backFilePath = FileUtils.path(System.getProperty("user.dir"), "backFile");
        File backFile = new File(backFilePath);
        String jarPath = FileUtils.path(System.getProperty("user.dir"), "lib", "jar");
        File[] linkModule;
        for (String link : links) {
            linkModule = ModuleUtils.getModuleFiles(backFile, ModuleUtils.getModuleCode(link));
            if (linkModule != null) {
                for (File file : linkModule) {
                    file.renameTo(new File(FileUtils.path(jarPath, file.getName())));
                }
            }
        }
    }

    private void resolve(Map<String, List<String>> modules) {
        File backFile = new File(FileUtils.path(System.getProperty("user.dir"), "backFile"));
        // listFiles is null when backFile is not a readable directory; while backFile is missing
        // or empty nothing moves, so links are never restored to lib/jar.
        if (backFile.exists() && backFile.listFiles() != null && backFile.listFiles().length > 0) {
            for (Map.Entry<String, List<String>> entry : modules.entrySet()) {
                // A module with files in backFile sends its links there too; otherwise its links
                // are brought back to lib/jar.
                if (ModuleUtils.getModuleFiles(backFile, entry.getKey()) != null) {
                    moveLinkModuleToBack(entry.getValue());
                } else {
                    moveLinkModuleToJar(entry.getValue());
                }
            }
        }
    }

    @Override
    public void run(String[] args) {
        System.out.println("===========default resolver running===========");
        Map<String, List<String>> modules = XMLUtils.readConfig();
        resolve(modules);
        System.out.println("===========default resolver finish===========");
    }
}
