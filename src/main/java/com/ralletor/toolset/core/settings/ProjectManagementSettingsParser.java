package com.ralletor.toolset.core.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Settings parser for the project management related settings:
 * - list of workspaces opened in the previous session
 * - maximum number of project management tabs which can be opened simultaneously
 *
 */
public class ProjectManagementSettingsParser extends DefaultSettingsParser {
	
	/** the active tab opened when the application starts, could be "" */
	public static final String	LAST_ACTIVE_WORKSPACE = "core.last.active.workspace";
	
	/**
	 * A comma separated list of workspace paths which were opened in the previous session.
	 */
	public static final String	ALL_AVAILABLE_WORKSPACES = "core.workspaces.all.open";
	
	/** The maximum number of project management tabs which can be opened simultaneously */
	public static final String	MAX_AVAILABLE_WORKSPACE_CNT = "core.workspace.max.cnt";

	/** Setting which enables the progress bar on project 'close' */
	public static final String	SHOW_PROGRESS_WHEN_CLOSING_WORKSPACE = "core.showprogress.on.workspace.close";
	
	/** The settings parser "root" is the main element describing the project management settings */
	private static final String WORKSPACEMGT_TAG = "workspace.management";

	/**
	 * The element tag for accessing the list of workspaces, for example:
	 * <pre>
	 * <workspace.management>
	 *   <workspaces core.last.active.workspace="D:/work/demo.prj" >
	 *     	<open>
	 *          <project path="D:/work/demo.prj" />
	 *      </open> 
	 *   </workspaces>
	 * </workspace.management>
	 * </pre> 
	 */
	private static final String WORKSPACES_TAG = "workspaces";
	
	private static final String ATTR_LAST_ACTIVE = "last.active";

	/** The open workspaces are nested inside this tag in the settings.xml file */
	private static final String OPEN_PROJECTS_TAG = "open";

	private static final String WORKSPACE_TAG = "project";

	private static final String ATTR_WORKSPACE_PATH = "path";

	/**
	 * Persistent settings of this parser.
	 */
	private static String [] persistentSettings = new String [] {
		MAX_AVAILABLE_WORKSPACE_CNT
	};
	
	/**
	 * Constructs the settings parser with default "root" and persistent settings.
	 */
	public ProjectManagementSettingsParser() {
		// Only MAX_AVAILABLE_WORKSPACE_CNT goes through the base class's persistent handling. The
		// last active workspace and the open list are read and written by hand below.
		super(WORKSPACEMGT_TAG, persistentSettings);
	}

	/**
	 * Reads the last active and the open workspaces, then the persistent settings.
	 */
	@Override
    public void parse( Element el ) throws Exception
    {
	    // The search covers all descendants. With no workspace.management element the method
	    // returns early and every setting keeps its current value.
	    NodeList nodes = el.getElementsByTagName(WORKSPACEMGT_TAG);
	    if (nodes.getLength() == 0)
	    	return;
	    
	    Element projectMgtEl = (Element) nodes.item(0);
	    nodes = projectMgtEl.getElementsByTagName(WORKSPACES_TAG);
	    if (nodes != null && nodes.getLength() > 0) {//session settings
    		Element projects = (Element) nodes.item(0);
    		// The attribute is named with the full setting key, which matches what getSettingsXML
    		// writes. Under DOM an absent attribute gives "", so the setting becomes "" rather
    		// than staying unset.
    		String value = projects.getAttribute(LAST_ACTIVE_WORKSPACE);
	    	if (value != null) {
	    		Settings.getInstance().setSetting(LAST_ACTIVE_WORKSPACE, value);
	    	}
	    	nodes = projects.getElementsByTagName(OPEN_PROJECTS_TAG);
		    if (nodes != null && nodes.getLength() > 0) {
		    	Element openProjects = (Element) nodes.item(0);
		    	nodes = openProjects.getElementsByTagName(WORKSPACE_TAG);
		    	// Paths are joined with commas, so "D:/a.prj" and "D:/b.prj" give
		    	// "D:/a.prj,D:/b.prj". getSettingsXML splits on commas again, so a path must not
		    	// contain one.
		    	StringBuffer sb = new StringBuffer();
		    	for (int i=0; nodes != null && i< nodes.getLength(); i++) {
		    		Element el2 = (Element)nodes.item(i);
		    		value = el2.getAttribute(ATTR_WORKSPACE_PATH);
		    		if (value != null) {
		    			if (sb.length()>0) {
		    				sb.append(",");
		    			}
		    			sb.append(value);
		    		}
		    	}
		    	// The open list is only replaced when at least one path was read, otherwise it
		    	// keeps its earlier value.
		    	if(sb.length()>0)
		    		Settings.getInstance().setSetting(ALL_AVAILABLE_WORKSPACES, sb.toString());
		    }
	    	
	    }
	    
	    // Runs after the session values so the persistent settings under the same element are read
	    // as well.
	    super.parse(projectMgtEl);
    }

	/**
	 * Starts from the element the base class builds for persistent settings, and creates a bare
	 * one if that returned null.
	 */
	public Element getSettingsXML(Document doc) {
		Element baseEl = getSettingsToSaveAsXML(WORKSPACEMGT_TAG, doc);
		if(baseEl==null) {
			baseEl  = doc.createElement(WORKSPACEMGT_TAG);
		}
		
		Element workspaces  = doc.createElement(WORKSPACES_TAG);
    	baseEl.appendChild(workspaces);
    	String v = Settings.getInstance().getSetting(LAST_ACTIVE_WORKSPACE);
    	// An unset or empty last active workspace is left out, and reading it back then yields "".
    	if(v!=null && v.length()>0) {
    		workspaces.setAttribute(LAST_ACTIVE_WORKSPACE, v);
    	}
    	v = Settings.getInstance().getSetting(ALL_AVAILABLE_WORKSPACES);
    	if(v!=null && v.length()>0) {
			Element openWsp = doc.createElement(OPEN_PROJECTS_TAG);
			// StringTokenizer drops empty tokens, so "a,,b" yields two project elements, not
			// three.
			StringTokenizer st = new StringTokenizer(v, ",");
			while(st.hasMoreTokens()) {
				Element wsp = doc.createElement(WORKSPACE_TAG);
				wsp.setAttribute(ATTR_WORKSPACE_PATH, st.nextToken());
				openWsp.appendChild(wsp);
			}
			workspaces.appendChild(openWsp);
		}

	    return baseEl;
	}

	/**
	 * The defaults are no last active workspace, no open list, at most 4 tabs and no progress bar
	 * on close.
	 */
	public void setDefaults() {
		Settings.getInstance().setSetting(LAST_ACTIVE_WORKSPACE, null);
		Settings.getInstance().setSetting(ALL_AVAILABLE_WORKSPACES, null);
		Settings.getInstance().setSetting(MAX_AVAILABLE_WORKSPACE_CNT, 4);
		
		Settings.getInstance().setSettingAsYesNo(SHOW_PROGRESS_WHEN_CLOSING_WORKSPACE, false);
	}

}
