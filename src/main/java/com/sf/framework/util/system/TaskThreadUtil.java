/*
 * Runs each AbstractTask on its own thread and files the threads in one ThreadGroup per task class
 * name. startTask first names the task with a global counter, then gets or creates the group, then
 * starts a TaskThread. TaskThread.run calls task.start and always ends with task.stop.
 */
package com.sf.framework.util.system;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.AbstractTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskThreadUtil
{
    private static Logger logger = LoggerFactory.getLogger(TaskThreadUtil.class);
    
    /**
     * Groups are created on first use for a class name and then kept and reused for later tasks of
     * that class.
     */
    private static Map<String, ThreadGroup> groups = new HashMap<String, ThreadGroup>();
    
    private static AtomicInteger threadInitNumber = new AtomicInteger(0);
    
    public static void startTask(AbstractTask<?> task)
    {
        String groupName = task.getClass().getName();
        // The name must be set before TaskThread is built, because its constructor reads
        // getTaskName as the thread name. The counter is shared by all classes, so a second task
        // started overall, of class com.x.Foo, becomes "Task-Thread-com.x.Foo 2".
        task.setTaskName("Task-Thread-" + groupName + " " + threadInitNumber.addAndGet(1));
        ThreadGroup group = getThreadGroup(groupName);
        new TaskThread(task, group).start();
    }
    
    /**
     * 得到线程组
     */
    private static ThreadGroup getThreadGroup(String groupName)
    {
        ThreadGroup group = groups.get(groupName);
        if (group == null)
        {
            group = new ThreadGroup(groupName);
            groups.put(groupName, group);
        }
        return group;
        
    }
    
    private static class TaskThread extends Thread
    {
        AbstractTask<?> task;
        
        TaskThread(AbstractTask<?> task, ThreadGroup group)
        {
            super(group, task.getTaskName());
            this.task = task;
        }
        
        @Override
        public void run()
        {
            try
            {
                task.start();
            }
            catch (Exception e)
            {
                // The failure is only logged; the finally block still runs before the return, so
                // stop is called.
                logger.error(e, "task run err,taskName:" + (task == null ? "null" : task.getTaskName()));
                return;
            }
            finally
            {
                // stop runs whether start returned normally or threw.
                task.stop();
            }
        }
        
        @Override
        protected void finalize()
        {
            task.stop();
        }
    }
}
