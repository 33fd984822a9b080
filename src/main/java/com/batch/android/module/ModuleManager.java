/*
 * Keeps one shared list of modules and forwards each runtime step to every module, in registration
 * order. Because the list is copy-on-write, a module registered during a dispatch does not disturb
 * it: a loop already running walks the list as it was when the loop began.
 */
package com.batch.android.module;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered modules and tells each of them of the runtime's steps, in the order they
 * were registered.
 */
public final class ModuleManager
{
    private static final ModuleManager instance = new ModuleManager();

    private final List<BatchModule> modules = new CopyOnWriteArrayList<>();

    private ModuleManager()
    {
    }

    public static ModuleManager getInstance()
    {
        return instance;
    }

    public void registerModule(BatchModule module)
    {
        // A module already present, by equals, is not added again, so it is told each step once.
        if (!modules.contains(module))
        {
            modules.add(module);
        }
    }

    public void onStarting()
    {
        for (BatchModule module : modules)
        {
            module.onStarting();
        }
    }

    public void onStarted()
    {
        for (BatchModule module : modules)
        {
            module.onStarted();
        }
    }

    public void onFinishing()
    {
        for (BatchModule module : modules)
        {
            module.onFinishing();
        }
    }

    public void onStopping()
    {
        for (BatchModule module : modules)
        {
            module.onStopping();
        }
    }

    public void onStopped()
    {
        for (BatchModule module : modules)
        {
            module.onStopped();
        }
    }
}
