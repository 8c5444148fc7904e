/*
 * Applies one settings data object's value for a level to each matching settings object in a list,
 * then to the object itself. Each listed object, and each child returned by getChildsWithLabel,
 * that has the same label and is a settings data object gets the main object's setting for that
 * level. Each such object is then applied on its own background thread. The main object is applied
 * last, on the caller's thread, and its result is returned. Because ApplyFactory.apply is
 * synchronized, these applies run one at a time.
 */
package com.ralletor.toolset.core.apply;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.List;

public class ApplyFactoryUtils
{
    private static Logger logger = Logger.getInstanceFor(ApplyFactoryUtils.class);

    public static Object apply(AbstractSettingsDataObject mainDataObj, String level, List<AbstractDataObject> list)
            throws ApplyException, ApplyStatusException, ConnectionException
    {
        for (AbstractDataObject object : list)
        {
            if (object.getLabel().equals(mainDataObj.getLabel()) && object instanceof AbstractSettingsDataObject)
            {
                AbstractSettingsDataObject settingDAO = (AbstractSettingsDataObject) object;
                settingDAO.setSetting(level, mainDataObj.getSetting(level));
                CustomApplyThread t = new CustomApplyThread(settingDAO, level);
                t.start();
            }
            for (AbstractDataObject child : object.getChildsWithLabel(mainDataObj.getLabel(), true))
            {
                if (child.getLabel().equals(mainDataObj.getLabel()) && child instanceof AbstractSettingsDataObject)
                {
                    AbstractSettingsDataObject settingDAO = (AbstractSettingsDataObject) child;
                    settingDAO.setSetting(level, mainDataObj.getSetting(level));
                    CustomApplyThread t = new CustomApplyThread(settingDAO, level);
                    t.start();
                }
            }
        }

        return ApplyFactory.getInstance().apply(mainDataObj, level);
    }

    static class CustomApplyThread extends Thread
    {
        private AbstractSettingsDataObject dao;
        private String level;

        public CustomApplyThread(AbstractSettingsDataObject dao, String level)
        {
            this.dao = dao;
            this.level = level;
        }

        /**
         * Any failure, including a status exception, is only logged, so the caller of
         * ApplyFactoryUtils.apply never sees it.
         */
        public void run()
        {
            try
            {
                ApplyFactory.getInstance().apply(dao, level);
            }
            catch (Exception e)
            {
                logger.error("Custom settings apply failed for dataobject '" + dao.getClass().getName() + "', level=" + level + ": " +
                        e.getMessage());
            }
        }
    }
}
