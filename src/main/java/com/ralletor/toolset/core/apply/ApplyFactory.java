/*
 * Holds one shared factory that maps data object classes to applicator class names, builds
 * applicators by reflection and runs apply and retrieve for a data object. An apply first runs
 * checkApplyStatus, then gets the cached applicator for the data object's exact class and binds
 * the data object to it. It then checks the level and sends to the device only when the data
 * object allows hardware apply, and it calls assignValues at the end. Retrieve is apply with a
 * dao.refresh level, and a global flag and each data object's own flag both gate every apply.
 */
package com.ralletor.toolset.core.apply;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.DataObjectStorage;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.util.lang.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for delegating the retrieve and apply operation to the
 * specific applicator.
 */
public class ApplyFactory
{
    private Logger logger = Logger.getInstanceFor(getClass( ));
    private Translator translationCore = Translator.getInstanceFor( ToolsetCoreModule.class );

    private final static boolean USE_APPLICATOR_INSTANCE_CACHE = true;

    private static ApplyFactory instance = null;

    private boolean enabled = true;

    /**
     * Lookups use dao.getClass(), so a subclass of a registered class gets no applicator unless it
     * is registered itself.
     */
    private Map<Class, String> registeredApplicators; //dao class to applicator classname
    /**
     * One instance per applicator class name is shared by all data objects that map to it, and
     * apply rebinds it with setDataObject each time.
     */
    private Map<String, AbstractApplicator> applicatorInstances; //applicator classname to applicator

    private ApplyFactory()
    {
        registeredApplicators = new HashMap<Class, String>();
        applicatorInstances = new HashMap<String, AbstractApplicator>();
    }

    /**
     * Created on the first call; later calls return the same factory.
     */
    public static ApplyFactory getInstance()
    {
        if (instance == null)
        {
            instance = new ApplyFactory();
        }
        return instance;
    }

    public void registerApplicator(Class daoClass, Class applicatorClass)
    {
        registerApplicator(daoClass, applicatorClass.getName());
    }

    /**
     * Registering a class again replaces its earlier applicator name.
     */
    public void registerApplicator(Class daoClass, String applicatorClassname)
    {
        registeredApplicators.put(daoClass, applicatorClassname);
    }

    /**
     * Loops over a copy so entries can be removed from the live map during the loop. Every data
     * object class mapped to the given name is removed.
     */
    public void unregisterApplicator(String applicatorClassname)
    {
        Map<Class, String> clone = new HashMap<Class, String>(registeredApplicators);
        for (Class daoClass : clone.keySet( ))
        {
            String classname = clone.get(daoClass);
            if (classname.equals(applicatorClassname))
            {
                registeredApplicators.remove(daoClass);
            }
        }
    }

    public void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Locks on the data object itself, so this and isApplyToDataObjectEnabled exclude each other
     * for the same object.
     */
    public void setApplyToDataObjectEnabled(AbstractDataObject dao, boolean b)
    {
        synchronized (dao)
        {
            dao.setApplyRetrieveEnabled(b, false);
        }
    }

    public boolean isApplyToDataObjectEnabled(AbstractDataObject dao)
    {
        synchronized (dao)
        {
            return dao.isApplyRetrieveEnabled();
        }
    }

    /**
     * Apply the contents of the data object to the device.
     *
     * @param dataObj The data object to apply
     * @param level The level that needs to be used as apply level
     * @return The result depends on the applicator implementation
     * @throws ApplyStatusException Can be no configuration, is offline, ...
     * @throws ApplyException The apply operation failed
     * @throws ReadTimeoutException No reply on command
     * @throws CommandNACKException The device didn't accept the apply operation
     * @throws ConnectionException There was a connection error
     */
    public synchronized Object apply(AbstractDataObject dataObj, String level)
            throws ApplyException, ApplyStatusException, ReadTimeoutException, CommandNACKException, ConnectionException
    {
        // The method is synchronized on the factory, so applies from several threads run one after
        // another, and a shared cached applicator is bound to one data object at a time.
        Object result;

        // Status is checked before any lookup, so a disabled or offline apply fails with
        // ApplyStatusException before an applicator is created. AbstractApplicator.apply checks it
        // again before doApply.
        checkApplyStatus(dataObj, true, true);

        AbstractApplicator applicator = getApplicatorInstanceFor(dataObj);

        if (applicator == null)
        {
            logger.error( "ApplyFactory.apply(" + dataObj.getClass( ).getName( ) + ", " + level + "') -> NO applicator found!" );
            throw new ApplyException("Applicator for dataobject " + dataObj + " could not be created!");
        }
        try
        {
            // A rejected data object becomes an ApplyException naming both classes, and the
            // original exception is not attached.
            applicator.setDataObject(dataObj);
        }
        catch (Exception e)
        {
            throw new ApplyException("Applicator " + applicator.getClass( ).getName( ) + " does not support dao " + dataObj.getClass( ).getName( ));
        }

        // An unsupported level fails before any device work or value assignment.
        if (applicator.isLevelSupported(level))
        {
            result = null;
            // When hardware apply is not allowed, result stays null and only a warning is logged,
            // yet assignValues below still runs.
            if (dataObj.okToApplyToHardware())
            {
                result = applicator.apply(level);
            }
            else
            {
                logger.warning("Configuration is working offline -> apply to HW not done.");
            }
            applicator.assignValues(level);
        }
        else
        {
            throw new ApplyException(
                    "The given apply level (" + level + ") is not yet supported for DataObject '" + dataObj.getLabel( ) + "' (applicator: " + applicator.getClass( ).getName( ) +
                            ").");
        }
        return result;
    }

    /**
     * Checks run in this order, and the first failure is thrown: null data object (STATUS_NO_DAO),
     * global or per-object disable (STATUS_DISABLED), active configuration offline when
     * checkOffline is set (STATUS_CONFIG_IS_OFFLINE), and no data storage (STATUS_NO_CONFIG).
     */
    public void checkApplyStatus(AbstractDataObject dao, boolean checkSerial, boolean checkOffline) throws ApplyStatusException
    {
        if (dao == null)
        {
            throw new ApplyStatusException(ApplyStatusException.STATUS_NO_DAO);
        }
        if (!enabled || !isApplyToDataObjectEnabled(dao))
        {
            throw new ApplyStatusException(ApplyStatusException.STATUS_DISABLED, translationCore.translate( "Apply is disabled" ) );
        }
        if (checkOffline)
        {
            // With no active configuration, the offline check passes.
            Configuration c = WorkspaceManager.getInstance( ).getActiveConfiguration( );
            if (c != null && c.isWorkingOffline( ))
            {
                throw new ApplyStatusException(ApplyStatusException.STATUS_CONFIG_IS_OFFLINE, translationCore.translate( "apply error offline" ) );
            }
        }

        DataObjectStorage daoStorage = dao.getDataStorage( );
        if (daoStorage == null)
        {
            logger.error("Data object '" + dao + "' has no reference to the configuration.", new Exception("DEBUG TRACE"));
            throw new ApplyStatusException(ApplyStatusException.STATUS_NO_CONFIG, translationCore.translate( "No configuration" ) );
        }
    }

    /**
     * With the cache on, the applicator for a class name is created on the first request and
     * reused afterwards. An unregistered class makes the lookup key null.
     */
    private AbstractApplicator getApplicatorInstanceFor(AbstractDataObject dao)
    {
        AbstractApplicator applicator = null;
        if (dao != null)
        {
            String classname = registeredApplicators.get(dao.getClass( ));
            if (classname == null)
            {
                logger.debug("No applicator found for " + dao.getClass( ));
                logger.debug("No applicator found for " + dao.getClass( ).getName( ));
            }

            // A new applicator is built when caching is off or no entry exists yet for the class
            // name.
            if (!USE_APPLICATOR_INSTANCE_CACHE || !applicatorInstances.containsKey(classname))
            {
                AbstractApplicator app = createApplicatorFor(dao);
                if (USE_APPLICATOR_INSTANCE_CACHE)
                {
                    applicatorInstances.put(classname, app);
                }
            }
            applicator = applicatorInstances.get(classname);
        }

        return applicator;
    }

    /**
     * Builds a fresh applicator from the registered name by reflection. An unknown class, or one
     * that is not an AbstractApplicator, is logged and null is returned, which apply turns into an
     * ApplyException.
     */
    private AbstractApplicator createApplicatorFor(AbstractDataObject dao)
    {
        AbstractApplicator applicator = null;
        if (dao != null)
        {
            String classname = registeredApplicators.get(dao.getClass( ));
            if (classname != null)
            {
                try
                {
                    Object o = ReflectionUtils.createInstanceOf(classname);
                    if (o instanceof AbstractApplicator)
                    {
                        applicator = (AbstractApplicator) o;
                    }
                    else
                    {
                        throw new Exception(classname + " is not a subclass of Applicator");
                    }
                }
                catch (ClassNotFoundException e)
                {
                    logger.error("Cannot create applicator for dao with label '" + dao.getLabel( ) + "': cannot find applicator class " + classname);
                }
                catch (Exception e2)
                {
                    logger.error("Cannot create applicator instance of '" + classname + "': " + e2.getMessage( ), e2);
                }
            }
        }
        return applicator;
    }

    public Object retrieve(AbstractDataObject dataObj)
            throws ApplyException, ApplyStatusException, ReadTimeoutException, CommandNACKException, ConnectionException
    {
        return apply(dataObj, AbstractApplicator.DAO_REFRESH);
    }

    public Object retrieve(AbstractDataObject dataObj, String level)
            throws ApplyException, ApplyStatusException, ReadTimeoutException, CommandNACKException, ConnectionException
    {
        // For level "status" the built level is "dao.refresh.status".
        StringBuilder sb = new StringBuilder(AbstractApplicator.DAO_REFRESH); // "dao.refresh"
        sb.append(".");
        sb.append(level);
        return apply(dataObj, sb.toString());
    }

}
