package com.fenvolia.lamb;

import android.view.WindowManager;

import com.fenvolia.nuts.NutsNativeActivity;

import java.util.concurrent.ConcurrentLinkedQueue;

public class JLamb
{
    public JLamb(NutsNativeActivity activity)
    {
        activity_ = activity;
    }

    public void setupWakeLock()
    {
        // Keep the screen on while the game shows
        activity_.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Any thread may queue a task for the game's own thread
    public static void addMainThreadTask(Runnable task)
    {
        main_thread_tasks_.add(task);
    }

    // Called by the engine on its thread each frame
    public static void runMainThreadTasks()
    {
        Runnable task;
        while((task = main_thread_tasks_.poll()) != null)
        {
            task.run();
        }
    }

    private static final ConcurrentLinkedQueue<Runnable> main_thread_tasks_ = new ConcurrentLinkedQueue<Runnable>();
    private NutsNativeActivity activity_;
}
