/*
 * Starts one resolver by name: the first argument, or "default" when there is none, is compared
 * with the Resolver annotation of each IResolver that ServiceLoader finds, and only the first
 * match runs.
 */
package com.quanetia.tool;

import com.quanetia.tool.annotation.Resolver;
import com.quanetia.tool.resolver.IResolver;

import java.util.ServiceLoader;

/**
 * Runs the registered resolver named by the first argument, or the "default" one.
 */
public class Main {

    public static void main(String[] args) {
        String name = args.length > 0 ? args[0] : "default";
        for (IResolver resolver : ServiceLoader.load(IResolver.class)) {
            Resolver annotation = resolver.getClass().getAnnotation(Resolver.class);
            if (annotation != null && name.equals(annotation.value())) {
                // The whole array is passed on, so the resolver still sees its own name as the
                // first argument.
                resolver.run(args);
                return;
            }
        }
        System.out.println("No resolver is named " + name);
    }
}
