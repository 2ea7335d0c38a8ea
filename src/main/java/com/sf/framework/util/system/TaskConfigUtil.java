/*
 * Builds a lookup of task configurations keyed by business code from the list that UserContent
 * holds.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.content.UserContent;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.domain.TaskConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskConfigUtil
{
    private static Logger logger = LoggerFactory.getLogger(TaskConfigUtil.class);
    
    public static Map<String, TaskConfig> getConfigMap()
    {
        // A new map is built on each call, so callers can change it without touching UserContent.
        Map<String, TaskConfig> confMap = new HashMap<String, TaskConfig>();
        try
        {
            List<TaskConfig> list = UserContent.getInstance().getTaskConfigs();
            
            // A null or empty list yields an empty map, never null.
            if (list != null && list.size() > 0)
            {
                for (TaskConfig conf : list)
                {
                    // Entries with the same business code overwrite each other, so the last one in
                    // list order is kept.
                    confMap.put(conf.getBizCode(), conf);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and the map is still returned with whatever entries were
            // added before the failure.
            logger.error(e, "getConfigMap exception");
        }
        
        return confMap;
    }
}
