package com.quanetia.tool.resolver;

/**
 * A resolver of the platform's modules, registered in META-INF/services and named by
 * {@link com.quanetia.tool.annotation.Resolver}.
 */
public interface IResolver {
    void run(String[] args);
}
