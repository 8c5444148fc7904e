package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.KeyShortCut;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.projectmgt.ProjectManagementStorage;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.util.lang.TimeUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stores the settings of every snapshooter in a configuration's data object tree as snapshot
 * items. It is saved and loaded as XML through ProjectManagementStorage and can be applied back to
 * the parent configuration.
 */
public class ConfigurationSnapshot extends ProjectManagementStorage{

    private static final Logger logger = Logger.getInstanceFor( ConfigurationSnapshot.class );

    /**
     * Attribute names for the shortcut on the element read by the constructor. The constructor
     * uses matching literal strings.
     */
    public static final String CONFIG_ATTR_SHORTCUT_KEYCODE                     = "keycode";
    public static final String CONFIG_ATTR_SHORTCUT_KEYMOD                      = "keymod";
    
    
    protected static final String SETTING_NAME                                  = "snapshot.name";
    protected static final String SETTING_DESCRIPTION                           = "snapshot.description";
    protected static final String SETTING_LEVEL                                 = "snapshot.level";
    protected static final String SETTING_CREATION_TS                           = "config.creation.ts";

    public static final String TAGNAME                                          = "snapshot";
    public static final String TAG_SETTINGS                                     = "settings";
    public static final String TAG_DATA                                         = "data";
       
    
    /**
     * Holds one item per snapshooter, in tree order. It is null until a snapshot is taken or
     * loaded, and null again after cleanUp or resetData.
     */
    private List<SnapshotItem> items;
    
    /**
     * The number of apply threads started by the current applySnapshot call, and how many have
     * reported back. The listener fires once the second count reaches the first.
     */
    private int applyThreadCount            = 0;
    private int finishedApplyThreadCnt      = 0;
    private ActionListener listener;    
    
    private KeyShortCut shortcut;
    
    /**
     * Creates an empty Snapshot.
     * 
     */
    public ConfigurationSnapshot()
    {
    }
    
    
    /**
     * Constructor: creates snapshot by using a XML-Element.
     *  
     * @param el
     * @throws Exception
     */
    public ConfigurationSnapshot(Element el) throws Exception
    {         
        // get the name and path attribute
        String name  = el.getAttribute( "name" );
        String path  = el.getAttribute( "path" );

        // path is obligatory
        if(path != null && path.length() > 0)
        {
            // Snapshot data is not read here. applySnapshot loads it from this file the first time
            // it is needed.
            setFilename(path);

            if( name != null )
                settings.put( SETTING_NAME, name );
            
            // -1 means the attribute was not given.
            int keycode = -1;
            int keymod  = -1;
            
            String s = el.getAttribute("keycode");
            if(s != null && s.length() > 0)
            {
                try
                {
                    keycode = Integer.parseInt(s);
                }
                catch(NumberFormatException e)
                {
                    logger.error("Invalid keycode '" + s + "': is not a number. Keycode skipped");
                    // Returning here leaves the snapshot without a shortcut. Name and filename are
                    // already set.
                    return;
                }
            }
            
            s = el.getAttribute("keymod");
            if(s != null && s.length() > 0)
            {
                try
                {
                    keymod = Integer.parseInt(s);
                }
                catch(NumberFormatException e)
                {
                    logger.error("Invalid keymod '" + s + "': is not a number. Keycode skipped");
                    return;
                }
            }
            
            // construct the shortcut only if a keycode is given; without key modifier none is used
            if(keycode != -1)
            {
                if(keymod != -1)
                {
                    shortcut = new KeyShortCut(keycode, keymod);
                }
                else
                {
                    // A keycode without a modifier gets modifier 0.
                    shortcut = new KeyShortCut(keycode, 0);
                }
            }
                
        }
        else
        {
            throw new Exception("Missing attribute: path");
        }
    }
    
    /**
     * Drops the list without calling clear on each item, unlike resetData.
     */
    @Override
    public void cleanUp()
    {
        // clear the items list
        if(items != null)
        {
            items.clear();
            items = null;
        }
    }
    
    /**
     * Clears every item before dropping the list, so items handed out earlier through getItems
     * become empty too.
     */
    private void resetData() 
    {    
        if(items != null)
        {           
            for(SnapshotItem item : items)
                item.clear();
            items.clear();
            items = null;
        }
    }
    
    /**
     * Creates a snapshot of the parent configuration.
     * 
     * @param level The requested snapshot level.
     * 
     * @throws Exception Most exceptions caught inside this method will be rethrown as Exceptions. 
     */
    public void sayCheese(SnapshotLevel level) throws Exception 
    {
        // check if this snapshot belongs to a configuration
        if(getParentConfiguration() == null)
            throw new Exception("Snapshot does not belong to a configuration!");

        sayCheese(level, getParentConfiguration()); 
    }
    
    
    /**
     * Creates a snapshot of the given configuration. The snapshot items are created during 
     * invoking this method.
     * 
     * @param level The requested snapshot level.
     * @param config The configuration this snapshot will be based on. Must have a valid project management storage.
     * 
     * @throws Exception Most exceptions caught inside this method will be rethrown as Exceptions.
     */
    public void sayCheese(SnapshotLevel level, Configuration config) throws Exception
    {
        if(config == null || config.getRootDataObject() == null)
            throw new Exception("Configuration or its root dao is null");

        AbstractDataObject configRoot = config.getRootDataObject();
        
        // collect the snapshooters of the dao tree
        List<Snapshooter> shooters = getSnapshooters(configRoot);
        
        // create the snapshot
        sayCheese(level, shooters);
    }
    
    
    /**
     * Creates the snapshot data itself.
     * 
     * @param level The requested snapshot level.
     * @param snapshooters List of given snapshooters.
     * 
     * @throws Exception Most exceptions caught inside this method will be rethrown as Exceptions.
     */
    public void sayCheese(SnapshotLevel level, List<Snapshooter> snapshooters) throws Exception
    {
        // discard all previously stored data
        resetData();
        
        // A fresh list replaces the old one, so items from shooters that no longer exist in the
        // tree are not carried over.
        items = new ArrayList<SnapshotItem>();
        
        for( Snapshooter shooter : snapshooters )
        {
            // get the settings for this shooter
            logger.debug("Getting snapshot settings for '" + shooter.getClass() + "'");
            List<SnapshotSetting> attributes = shooter.getSnapshotSettings( level );
            
            // create an item for it 
            SnapshotItem item = new SnapshotItem();
            
            // set some attributes
            item.setShooterID( shooter.getShooterID() );
            item.setShooterParent( shooter.getParentShooterID() );
            // The label is always taken at LEVEL_ALL, whatever level was requested, so an item
            // keeps the same label across levels.
            item.setShooterLabel( shooter.getSelectionLabel( SnapshotLevel.getSnapshotLevel( SnapshotLevel.LEVEL_ALL ) ) );
            
            for(SnapshotSetting setting : attributes )
            {
                item.setAttributeValue( setting.getID(), setting.getValue() );
                // Each setting is stored twice: its value under its ID, and the translated display
                // string under ID + SN_LABEL_APPENDIX. For example, setting "gain" becomes
                // attributes "gain" and "gain.snlabel". The apply thread skips the second kind.
                item.setAttributeValue( setting.getID()+SnapshotItem.SN_LABEL_APPENDIX, setting.getDisplayString() );
            }
            items.add( item );
        }
        
        // Level and timestamp are written only after all items are built. If a shooter throws,
        // neither is updated.
        setSetting( SETTING_LEVEL, level.getAttributeValue() );
        setCreationTimestamp( new Date() );
    }
    
    
    /**
     * Collects all registered snapshooters of a dao tree. Recursively 
     * goes through the dao tree starting at the given dao.
     * 
     * @param dao The starting dao.
     * 
     * @return List of snapshooters.
     */
    protected List<Snapshooter> getSnapshooters(AbstractDataObject dao)
    {
        // Depth-first pre-order: a dao comes before its children, and children follow getChilds
        // order. The resulting shooter order is the item order.
        List<Snapshooter> all = new ArrayList<Snapshooter>();
        
        if(dao instanceof Snapshooter)
            all.add( (Snapshooter)dao );
        
        for(AbstractDataObject child : dao.getChilds() )
        {
            List<Snapshooter> childs = getSnapshooters(child);
            if(childs.size() > 0)
                all.addAll(childs);
        }
        
        return all;
    }
    
    
    
    /**
     * Applies this snapshot to the parent configuration. A snapshot must have a parent configuration.
     * 
     * @param snapshotListener A snapshot listener which should be notified on finish. 
     * @throws Exception Most exceptions caught inside this method will be rethrown as Exceptions. 
     */
    public void applySnapshot(ActionListener snapshotListener) throws Exception {
        // take listener
        listener = snapshotListener;
        
        // check for belonging to a configuration
        if(getParentConfiguration() == null)
            throw new Exception("Snapshot does not belong to a configuration!");
        
        // load the snapshot data first if possibly and needed
        if(getFilename() != null && !isLoaded())
            load();
            
        // parse snapshot data
        if(items == null || items.size() == 0)
            throw new Exception("Snapshot is empty!");
        
        // Each inner list is one apply group: a parent item first, then its child items. One
        // thread runs per group.
        List<List<SnapshotContainer>> containerLists = new ArrayList<List<SnapshotContainer>>();
        
        List<String> errorStringList = new ArrayList<String>();
        
        // 1. run: collect parent shooters
        logger.debug("First run: collect parent snapshooters ...");
        // The first pass starts a group for every item whose shooter has no parent ID. Items whose
        // shooter is no longer in the tree are skipped here and reported in the second pass.
        for(SnapshotItem item : items)
        {
            String shooterId = item.getShooterID();
            if(shooterId == null)
                continue;

            // Searches the whole tree from the root for every item, so each lookup costs time
            // proportional to the tree size.
            Snapshooter s = findSnapShooterByID(getParentConfiguration().getRootDataObject(), shooterId);
            if(s == null)
            {
                logger.warning(" -> Cannot find snapshooter (" + shooterId + ") for item '" + item.getShooterLabel());
                continue;
            }
            if(s.getParentShooterID() == null || s.getParentShooterID().length() == 0) // is parent
            {
                List<SnapshotContainer> list = new ArrayList<SnapshotContainer>();
                list.add(new SnapshotContainer(item, s));
                logger.debug(" -> Parent item '" + item.getShooterLabel() + "' uses snapshooter " + shooterId);
                containerLists.add(list);
            }
        }
        
        // 2. run: collect child snapshooters
        logger.debug("Second run: add child items ...");

        // The second pass attaches each child item to the group whose first item has the child's
        // parent shooter ID. It also collects labels of items with no matching shooter for the
        // confirmation dialog.
        for(SnapshotItem item : items)
        {
            String shooterId = item.getShooterID();
            if(shooterId == null)
                continue;

            Snapshooter s = findSnapShooterByID(getParentConfiguration().getRootDataObject(), shooterId);
            if(s == null) // report zombies !
            {
                if(item.getShooterParent() == null || item.getShooterParent().length() == 0 )
                {
                    logger.debug(" * item '" + item.getShooterLabel() + "' has no snapshooter !!! Parent is empty.");
                    errorStringList.add(item.getShooterLabel());
                    s = findSnapShooterByID(getParentConfiguration().getRootDataObject(), shooterId);
                }
                else
                {
                    logger.debug(" * item '" + item.getShooterLabel() + "' has no snapshooter !!! parent = " + item.getShooterParent());
                    Snapshooter parent = findSnapShooterByID(getParentConfiguration().getRootDataObject(), item.getShooterParent());
                    if(parent != null)
                        errorStringList.add( parent.getSelectionLabel(SnapshotLevel.getSnapshotLevel( SnapshotLevel.LEVEL_ALL )) + " -- " + item.getShooterLabel() );
                    else
                        errorStringList.add("     -- " + item.getShooterLabel());
                }
            }            
                    
            // A child whose parent has no group is not applied at all. The loop does not stop at
            // the first match, so if several groups start with the same shooter ID, the child
            // joins each of them.
            if(s != null && s.getParentShooterID() != null && s.getParentShooterID().length() > 0)
            {                                            
                for(List<SnapshotContainer> list : containerLists)
                {
                    // Index 0 is always the parent container added in the first pass.
                    if(    list.get(0) != null 
                        && list.get(0).getItem().getShooterID().equals(s.getParentShooterID()) )
                    {
                        list.add(new SnapshotContainer(item, s));
                        
                        logger.debug(" * item '" + shooterId + "' (" + item.getShooterLabel() + ")  --> uses parent shooter " + s.getParentShooterID() );
                        
                    }
                }
            }
        }
        
        // Missing shooters do not stop the apply on their own; the user decides whether to go on.
        if(errorStringList.size() != 0)
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append( Translator.tr_nc("Apply snapshot will not work for items: (items are not present in current the configuration)") );
            sb.append( "\n\n" );
            
            for(String string : errorStringList)
            {
                sb.append(string);
                sb.append("\n");
            }
            sb.append("\n");
            sb.append(Translator.tr_nc("Do you wish to continue ?"));
            
            // abort if the user does not want to continue
            if(4 == MessageDialog.showConfirmDialog(sb.toString(), 6))
            {
                threadFinished();
                return;
            }
            
        }
        
        // Both counters are set before any thread starts, so every callback from this run counts
        // against this run's total.
        applyThreadCount = containerLists.size();
        finishedApplyThreadCnt = 0;

        // With no groups, no thread would ever call back. This call notifies the listener
        // directly, since 1 >= 0.
        if(applyThreadCount == 0)
        {
            threadFinished();
            return;
        }
        
        // setup and start apply-threads
        for(List<SnapshotContainer> list : containerLists)
        {
            // Within a group, the parent is applied before its children, in item order. Separate
            // groups run concurrently, with no order between them.
            ApplySnapshotThread t = new ApplySnapshotThread(list, new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    threadFinished();
                }
            }); 
            t.start();
        }
    }
    
    /**
     * Synchronized because every apply thread calls this from its own thread. Unsynchronized
     * increments could be lost and the listener never notified.
     */
    private synchronized void threadFinished()
    {
        finishedApplyThreadCnt++;
        if(finishedApplyThreadCnt >= applyThreadCount)
            listener.actionPerformed(new ActionEvent(this, 0, ""));
    }
    
    /**
     * Depth-first: a dao is checked before its children, and the first match is returned. Returns
     * null if nothing in the subtree has the ID; a null id never matches.
     */
    public Snapshooter findSnapShooterByID(AbstractDataObject startDao, String id )
    {
        if(startDao instanceof Snapshooter)
        {
            Snapshooter s = (Snapshooter)startDao;
            if(s.getShooterID() != null && s.getShooterID().equals(id) )
                return s;
        }
        
        // check childs
        for(AbstractDataObject child : startDao.getChilds() )
        {
            Snapshooter s = findSnapShooterByID(child, id);
            if(s != null)
                return s;
        }
        return null;
    }
    
    /**
     * Applies one group in list order on its own thread. A failing item does not stop the rest of
     * the group.
     */
    private class ApplySnapshotThread extends Thread
    {
        private List<SnapshotContainer> containerList = null;
        private ActionListener feedbackListener;
        
        private Exception applyError;
        
        public ApplySnapshotThread(List<SnapshotContainer> list, ActionListener listener )
        {
            super("ApplySnapshotThread");
            containerList = list;
            feedbackListener = listener;
        }
        
        @Override
        public void run()
        {
            try
            {
                logger.info("ApplySnapshotThread **** APPLY SNAPSHOT: " + getNameAttrValue() + " (file: " + getFilename() + ")" );
                SnapshotItem item = null;
                Snapshooter shooter = null;
                for(SnapshotContainer container : containerList)
                {
                    item = container.getItem();
                    shooter = container.getShooter();
                    
                    // Containers with a null item or shooter are passed over.
                    if(shooter != null && item != null)
                    {
                        try
                        {
                            // get the settings
                            List<SnapshotSetting> settinglist = new ArrayList<SnapshotSetting>();
                            Map<String, String> attributes = item.getAttributesMap();
                            if( attributes != null)
                            {
                                for( Map.Entry<String, String> entry : attributes.entrySet() )
                                {
                                    String key = entry.getKey();
                                    
                                    // Only setting values are applied. Shooter ID, parent, label
                                    // and the display-string copies are bookkeeping written by
                                    // sayCheese.
                                    if(    key.equals( SnapshotItem.ATTR_SHOOTER_ID     )
                                        || key.endsWith( SnapshotItem.SN_LABEL_APPENDIX )
                                        || key.equals( SnapshotItem.ATTR_SHOOTER_PARENT )
                                        || key.equals( SnapshotItem.ATTR_SHOOTER_LABEL  ) )
                                        continue;
                                    
                                    // The display string is empty because SnapshotSetting rejects
                                    // null and the shooter only needs ID and value.
                                    settinglist.add( new SnapshotSetting( key, entry.getValue(), "" ) );
                                }
                                
                                // The level is passed as null; a shooter cannot rely on knowing
                                // the level the snapshot was taken at.
                                shooter.applySnapshotSettings( settinglist, null );
                            }
                        }
                        catch(Exception e)
                        {
                            // Logged per item, and the loop continues with the next item of the
                            // group.
                            logger.error("ApplySnapshotThread: Failed to apply snapshot settings of " + shooter.getShooterID() + ", item=" + item.getLabel(), e );
                        }
                    }
                }
                
                logger.info("ApplySnapshotThread **** APPLY DONE." );
                // The feedback listener is only called here, after the whole loop has run.
                if(feedbackListener!= null)
                    feedbackListener.actionPerformed( new ActionEvent (this, 0, "action performed" ) );
            }
            catch(Exception e)
            {
                // Kept so getError can report it. The outer catch is reached only for failures
                // outside the per-item try.
                applyError = e;
                
                logger.error("ApplySnapshotThread: failed to apply snapshot. Error = " + e.getMessage(), e );
                e.printStackTrace();
            }
        }
        
        public Exception getError()
        {
            return applyError;
        }
    }
    
    /**
     * Pairs a stored item with the shooter found for it in the current configuration.
     */
    private class SnapshotContainer
    {
        private SnapshotItem item;
        private Snapshooter shooter;
        
        public SnapshotContainer(SnapshotItem item, Snapshooter shooter)
        {
            this.item     = item;
            this.shooter  = shooter;
        }

        protected SnapshotItem getItem()
        {
            return item;
        }

        protected Snapshooter getShooter()
        {
            return shooter;
        }
    }

    /**
     * The parent of a configuration snapshot must be a configuration.
     * 
     * @return The parent configuration of this snapshot if possibly, null otherwise.
     * (null means there is no parent or the parent is not a configuration)
     */
    public Configuration getParentConfiguration()
    {
        if(getParent() != null )
        return (Configuration)getParent();
        
        return null;
    }
    
    /**
     * Sets the parent configuration.
     * 
     * @param config The configuration this snapshot will be the owner from.
     */
    void setParentConfiguration( Configuration config )
    {
        setParent( config );
    }
    
    /**
     * Gets the name of this snapshot setting.
     * This is an user defined string describing the snapshot shortly and precise. 
     * 
     * @return the name as a string or null if not applicable.
     */
    public String getName()
    {
        return getSetting( SETTING_NAME );
    }

    /**
     * Sets the name of this snapshot setting.
     * This is an user defined string describing the snapshot shortly and precise. 
     * 
     * @param n the name to set.
     */
    public void setName(String n)
    {
        setSetting( SETTING_NAME, n );
    }

    /**
     * Gets the description text.
     * This is an optional user defined string, describing the snapshot in more detail.
     * 
     * @return the description as a string or null if not applicable.
     */
    public String getDescription()
    {
        return getSetting( SETTING_DESCRIPTION );
    }
    
    /**
     * Sets the description of this snapshot.
     * This is an optional user defined string, describing the snapshot in more detail.
     * 
     * @param n the description to set.
     */
    public void setDescription(String n)
    {
        setSetting( SETTING_DESCRIPTION, n );
    }
    
   /**
     * Gets a timestamp when this snapshot has been created.
     * 
     * @return a string representation of the timestamp or null if not applicable.
     */
    public String getCreationTimestamp()
    {
        return getSetting( SETTING_CREATION_TS );
    }
    
    /**
     * Gets a date object representing the creation timestamp.
     * 
     * @return a date object or null if no creation timestamp has been set yet.
     */
    public Date getCreationTimestampAsDate()
    {
        String s = getCreationTimestamp();
        if(s != null)
            return TimeUtilities.createDateFromString( s );
        else
            return null;
    }
    
    /**
     * Sets the creation timestamp of this snapshot.
     * 
     * @param date
     */
    public void setCreationTimestamp(Date date)
    {
        // A null date is logged and any existing timestamp stays unchanged.
        if(date != null)
        {
            // Stored as a formatted string. getCreationTimestampAsDate parses it back with
            // TimeUtilities.createDateFromString.
            String ts = TimeUtilities.getTimestampFormatted( false, date );
            setSetting( SETTING_CREATION_TS, ts );
        }
        else
            logger.error( "Cannot set creation timestamp to 'null': invalid date" );
        
    }
    
    /**
     * Gets the level of this snapshot as a string.
     * 
     * @return the level as a string or null if not applicable.
     */
    public String getLevelAsString()
    {
        return getSetting( SETTING_LEVEL );
    }
    
    /**
     * creates a data part XML-Element.
     * 
     * @param doc The XML-document to create the element for.
     * @return The created element with its given name.
     */
    private Element getSnapshotData( Document doc )
    {
        // The data element is always returned, empty when there are no items, so saved files
        // always contain a data tag.
        Element el = doc.createElement( TAG_DATA );
        
        if(items != null && items.size() > 0)
        {
            for(SnapshotItem item : items)
            {
                el.appendChild( item.toXMLElement( doc ) );
            }
        }
        
        return el;
    }
    
    /**
     * Gets the keyboard shortcut for this snapshot.<BR>
     * Note that the Shortcut must be registered somehow,
     * e.g. by using a KeyShortCutProcessor.
     * @return The shortcut if there is one, null otherwise.
     */
    public KeyShortCut getKeyShortcut()
    {
        return shortcut;
    }
    
    /**
     * Sets a shortcut for this snapshot.
     * 
     * @param shortcut The shortcut to set.
     */
    public void setKeyShortcut(KeyShortCut shortcut)
    {
        this.shortcut = shortcut;
    }
    
    
    /**
     * This method generates a file name for that snapshot.
     * The name is compound of the parameter config directory as a base plus
     * an optional subfolder and "Snapshot_xxxx.snapshot" whereas "xxxx" is the unique number of snapshot. 
     * The name of the subfolder is coming from the application settings.
     * 
     * @param configDirectory the current project management directory of the configmanagemet.
     * @return the generated filename.
     * @exception IllegalArgumentException if the config directory is null or empty or if the folder does not exist.
     */
    public static String generateUniqueSnapshotFilename(String configDirectory) {
        
        if (null == configDirectory || configDirectory.length()==0) {
            throw new IllegalArgumentException("The configDirectory should not be empty or null.");
        }
        
        if (! new File(configDirectory).exists()) {
            throw new IllegalArgumentException("The configDirectory does not exist.");
        }
        
        String snapshotFileName = null;
        // A missing or blank subfolder setting puts snapshots directly in the config directory.
        String subfolder = Settings.getInstance().getSetting("core.snapshot.subfolder");
        if (null!=subfolder) {
            if (0==subfolder.trim().length()) {
                subfolder = null;
            }
        }
        String basefolder = configDirectory;
        basefolder+=File.separator;
        if (null!=subfolder) {
            basefolder+=subfolder;
            basefolder+=File.separator;
        }
        
        File baseDir = new File(basefolder);
        
        if (! baseDir.exists() ) {
            // If the directories cannot be made, this is only logged. A name inside the intended
            // directory is still returned.
            if (! baseDir.mkdirs()) {
                logger.error("Could not make directories.");
            }
        }
        
        // find out the first free number
        int cnt=1;
        // Tries Snapshot_0001.snapshot, Snapshot_0002.snapshot and so on, and returns the first
        // that does not exist. If 0001 and 0002 exist, 0003 is returned. Past 9999 the number just
        // grows longer, e.g. Snapshot_10000.
        while (null==snapshotFileName) {
            StringBuilder sb = new StringBuilder(baseDir.getAbsolutePath());
            sb.append(File.separator);
            sb.append( String.format("Snapshot_%1$04d", cnt++));
            sb.append(".");
            sb.append(TAGNAME);
            // Only existence is checked and no file is created, so the name is not reserved until
            // the snapshot is saved.
            File f = new File(sb.toString());
            if (! f.exists()) {
                snapshotFileName=sb.toString();
            }
        }
        
        return snapshotFileName;
    }
    
    @Override
    protected void parseXML(Document doc) throws Exception
    {
        // get the root element of the document
        NodeList l = doc.getElementsByTagName( TAGNAME );
        if( l.getLength() == 0 )
            throw new Exception("This is not a valid workspace file: "+ TAGNAME + "-tag not found.");
        
        Element snapshotEl = (Element)l.item( 0 );
        
        // get the data part
        l = snapshotEl.getElementsByTagName( TAG_DATA );
        // Without a data tag the current items are left untouched.
        if( l.getLength() > 0 )
        {
            Element dataEl = (Element)l.item( 0 );
            resetData();
            
            items = new ArrayList<SnapshotItem>();

            l = dataEl.getElementsByTagName( SnapshotItem.TAGNAME );
            
            for( int i = 0; i < l.getLength(); i++ )
            {
                SnapshotItem item = new SnapshotItem();
                item.fromXML((Element)l.item( i ) );
                items.add(item);
            }
        }
        
        // check for settings
        l = snapshotEl.getElementsByTagName( TAG_SETTINGS );
        // Only the first settings element is parsed.
        if( l.getLength() > 0 )
            parseSettingsXML((Element)l.item( 0 ));
    }
    
    /**
     * Gets the list of snapshot items.
     * 
     * @return A list of {@link SnapshotItem}, or null if not available.
     */
    public List<SnapshotItem> getItems()
    {
        return items;
    }
    
    @Override
    protected Element createXML( Document doc ) throws Exception
    {
        // Settings are written before data; parseXML finds both by tag name, so order does not
        // matter when reading.
        Element el = doc.createElement( TAGNAME );
        
        // add settings
        el.appendChild( createSettingsXML( TAG_SETTINGS, doc ) ); 
        
        // add information data
        el.appendChild( getSnapshotData( doc ) );
        
        return el;
    }
    
    @Override
    protected boolean canSave()
    {
        return true;
    }
    
    @Override
    protected String getTagname()
    {
        return TAGNAME;
    }

    @Override
    protected String getNameAttrValue()
    {
        return getName();
    }

    @Override
    protected boolean canAdd( ProjectManagementStorage s )
    {
        // A snapshot never accepts child storages.
        return false;
    }

    @Override
    protected void onActivated() throws Exception
    {}

    @Override
    protected void onDeactivated() throws Exception
    {}
}
