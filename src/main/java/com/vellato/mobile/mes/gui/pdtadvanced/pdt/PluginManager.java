/*
 * Loads plugin classes named in screen XML and keeps them in screen and workspace lists, each
 * entry a map holding the config node under "config" and the instance under "plugin". As an
 * observer of the shared Event, it first drops workspace plugins whose life_cycle scope the event
 * ends, then passes the event's source, data and type to each remaining workspace plugin's
 * systemEvent. Scopes rank from form (1) up to screen (5), and ending a scope removes every
 * workspace plugin ranked at or below it.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

public class PluginManager implements Observer {
	
	/**
	 * Ranks compared by expirePlugins: a plugin whose life cycle ranks at or below the ending
	 * scope is removed.
	 */
	public static final int SCOPE_SCREEN = 5;
	public static final int SCOPE_FUNCTIONAL_AREA = 4;
	public static final int SCOPE_PROGRAM = 3;
	public static final int SCOPE_PROGRAM_FUNCTION = 2;
	public static final int SCOPE_FORM = 1;
	/**
	 * Created at class load, and its constructor registers it with Event.instance.
	 */
	public static final PluginManager instance = new PluginManager();
	public ArrayList screen_plugins = new ArrayList();
	public ArrayList workspace_plugins = new ArrayList();
	
	public PluginManager() {
		PdtWorkSpace.trace("......... contstructing PluginManager...........");
		Event.instance.addObserver(this);
	}
	
	/**
	 * Expiry runs before dispatch, so a plugin removed by this event does not receive it.
	 */
	@Override
	public void update(Observable observed, Object argument) {
		EventArgs eventArguments = (EventArgs) observed;
		this.managePlugins(eventArguments.getEventType());
		if(this.workspace_plugins != null) {
			for(int i = 0; i < this.workspace_plugins.size(); i++) {
				HashMap plugin = (HashMap) this.workspace_plugins.get(i);
				PLugin pluginInstance = ((PLugin)plugin.get("plugin"));
				pluginInstance.systemEvent(eventArguments.getEventSource(), eventArguments.getEventData(), eventArguments.getEventType());
			}
		}
	}
	
	/**
	 * Unknown names give -1, which is at or below every scope passed to expirePlugins, so such
	 * plugins are removed on the next expiring event.
	 */
	public int getScopeAsInt(String scope) {
		if(scope.equals("screen")) {
			return PluginManager.SCOPE_SCREEN;
		} else if(scope.equals("functional_area")) {
			return PluginManager.SCOPE_FUNCTIONAL_AREA;			
		} else if(scope.equals("program")) {
			return PluginManager.SCOPE_PROGRAM;
		} else if(scope.equals("function")) {
			return PluginManager.SCOPE_PROGRAM_FUNCTION;
		} else if(scope.equals("form")) {
			return PluginManager.SCOPE_FORM;
		}
		return -1;
	}
	
	/**
	 * Builds a new URLClassLoader on the plugins_dir setting for each load and creates the class
	 * with its no-argument constructor; every failure becomes an Error carrying the cause's text.
	 */
	private PLugin loadPlugin(String class_name) {
		try {
			PdtSettings.getInstance();
			Properties settings = PdtSettings.getSettings();
			String plugins_dir = settings.getProperty("plugins_dir");
			URLClassLoader loader = new URLClassLoader(new URL[]{new URL(plugins_dir)});
			Class c = loader.loadClass(class_name);
			return (PLugin)c.newInstance();
		} catch (NullPointerException npe) {
			throw new Error("Error while trying to load plugin ... " + npe);
		} catch (InstantiationException instex) {
			throw new Error("Error while trying to load plugin ... " + instex);
		} catch(Exception clnfe) {
			throw new Error("Error while trying to load plugin ... " + clnfe);
		}
	}
	
	/**
	 * Configs with a missing or blank class_name are ignored; plugin_type must be "screen" or
	 * "workspace", otherwise UnsupportedOperationException is thrown after the class has been
	 * loaded.
	 */
	public void setPlugin(XmlNode pluginConfig) {
		String pluginClassName = (String) pluginConfig.attributes.get("class_name");
		if(pluginClassName != null && !pluginClassName.trim().equals("")) {
			String pluginType = (String) pluginConfig.attributes.get("plugin_type");
			PLugin pluginInstance = this.loadPlugin(pluginClassName);
			HashMap plugin = new HashMap();
			plugin.put("config", pluginConfig);
			plugin.put("plugin", pluginInstance);
			if(pluginType.equals("screen")) {
				this.screen_plugins.add(plugin);
			} else if(pluginType.equals("workspace")) {
				this.workspace_plugins.add(plugin);
			} else {
				throw new UnsupportedOperationException("Error in setting a plugin ... PluginType = " + pluginType.toString() + " is not supported");
			}
		}
	}
	
	public void expirePlugins(int currentScope) {
		ArrayList workSpacePlugins = instance.workspace_plugins;
		for(int i = 0; i < workSpacePlugins.size(); i++) {
			HashMap plugin = (HashMap)workSpacePlugins.get(i);
			String life_cycle = (String)((XmlNode)plugin.get("config")).attributes.get("life_cycle");
			// E.g. life cycles form, program, form with currentScope SCOPE_FORM (1): entries 0 and
			// 2 go, since 1 <= 1, and the program one (3) stays.
			if(this.getScopeAsInt(life_cycle) <= currentScope) {
				workSpacePlugins.remove(plugin);
				// the following plugin moved into this index
				i--;
			}
		}
	}
	
	/**
	 * Level 1 menu changes end functional area and below, level 2 program, level 3 program
	 * function, and submit ends form; other events expire nothing, and screen-scope plugins
	 * outlive all four.
	 */
	public void managePlugins(int eventType) {
		if(PluginManager.instance != null && PluginManager.instance.workspace_plugins != null) {
			if(eventType == Event.EVENT_MENU_LEVEL1_CHANGED) {
				this.expirePlugins(PluginManager.SCOPE_FUNCTIONAL_AREA);
			} else if(eventType == Event.EVENT_MENU_LEVEL2_CHANGED) {
				this.expirePlugins(PluginManager.SCOPE_PROGRAM);
			} else if(eventType == Event.EVENT_MENU_LEVEL3_CHANGED) {
				this.expirePlugins(PluginManager.SCOPE_PROGRAM_FUNCTION);
			} else if(eventType == Event.EVENT_WORKSPACE_ON_SUBMIT) {
				this.expirePlugins(PluginManager.SCOPE_FORM);
			} 
		}
	}
}
