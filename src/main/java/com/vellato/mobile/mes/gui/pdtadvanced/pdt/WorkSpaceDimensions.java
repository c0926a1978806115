/*
 * Lazily built singleton holding layout sizes chosen by PdtWorkSpace.HARDWARE_PLATFORM: font size,
 * text widths, average character size and label padding. A null or MOBILE platform reads the
 * intermec_* settings, and SYMBOL or MOTOROLA reads the symbol_* settings. Each missing setting
 * falls back to a built-in default. The values are fixed on the first call to
 * getWorkSpaceDimensions and returned unchanged afterwards, so the platform and settings must be
 * ready before that call.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

public class WorkSpaceDimensions {

	private static WorkSpaceDimensions instance = null;
	
	// Symbol/Motorola default font size: 10
	private int fontSize;
	private int textBoxWidth;
	private int textAreaWidth;
	private int avgCharSize;
	private int labelRightPadding;
	
	public int getFontSize () {
		return fontSize;
	}
	public int getTextBoxWidth () {
		return textBoxWidth;
	}
	public int getTextAreaWidth () {
		return textAreaWidth;
	}
	public int getAvgCharSize () {
		return avgCharSize;
	}
	public int getLabelRightPadding () {
		return labelRightPadding;
	}
	
	/**
	 * Every caller shares the one instance; later changes to the platform or settings do not reach
	 * it.
	 */
	public static WorkSpaceDimensions getWorkSpaceDimensions () {
		if(WorkSpaceDimensions.instance == null) {
			
			// The instance is stored before any setting is parsed. If a value is not a valid
			// integer, the NumberFormatException leaves a partly filled object, which later calls
			// return without retrying.
			WorkSpaceDimensions.instance = new WorkSpaceDimensions();
		
			String platform = PdtWorkSpace.HARDWARE_PLATFORM;
			
			// Comparisons ignore case. A non-null platform that is neither MOBILE, SYMBOL nor
			// MOTOROLA takes no branch, so all sizes stay 0 while the instance is still cached.
			if (platform != null && !platform.toUpperCase().equals("MOBILE")) {
				if (platform.toUpperCase().equals("SYMBOL") || platform.toUpperCase().equals("MOTOROLA")) {
					
					PdtWorkSpace.instance.trace("------------------------------");
					PdtWorkSpace.instance.trace("------------------------------");
					PdtWorkSpace.instance.trace("---Set Symbol/Motorola Dim ---");
					PdtWorkSpace.instance.trace("------------------------------");
					PdtWorkSpace.instance.trace("------------------------------");
					
					if(PdtSettings.getInstance().getSettings().getProperty("symbol_font_size") != null) {
						// For example, symbol_font_size=12 gives 12, and an absent key gives the
						// default 10.
						WorkSpaceDimensions.instance.fontSize = (new Integer(PdtSettings.getInstance().getSettings().getProperty("symbol_font_size"))).intValue();
					} else {
						WorkSpaceDimensions.instance.fontSize = 10;
					}
					
					if(PdtSettings.getInstance().getSettings().getProperty("symbol_text_box_width") != null) {
						WorkSpaceDimensions.instance.textBoxWidth = (new Integer(PdtSettings.getInstance().getSettings().getProperty("symbol_text_box_width"))).intValue();
					} else {
						// This branch never sets textAreaWidth, so getTextAreaWidth returns 0 on
						// Symbol and Motorola platforms.
						WorkSpaceDimensions.instance.textBoxWidth = 25;
					}
					
					if(PdtSettings.getInstance().getSettings().getProperty("symbol_avg_char_size") != null) {	
						WorkSpaceDimensions.instance.avgCharSize = (new Integer(PdtSettings.getInstance().getSettings().getProperty("symbol_avg_char_size"))).intValue();
					} else {
						WorkSpaceDimensions.instance.avgCharSize = 5;
					}
					
					if(PdtSettings.getInstance().getSettings().getProperty("symbol_label_right_padding") != null) {	
						WorkSpaceDimensions.instance.labelRightPadding = (new Integer(PdtSettings.getInstance().getSettings().getProperty("symbol_label_right_padding"))).intValue();
					} else {
						WorkSpaceDimensions.instance.labelRightPadding = 2;
					}
					
				} 
			} else {
				
				// This branch runs when the platform is null or equals MOBILE.
				PdtWorkSpace.instance.trace("------------------------------");
				PdtWorkSpace.instance.trace("------------------------------");
				PdtWorkSpace.instance.trace("--- Setting Mobile Dimensions--");
				PdtWorkSpace.instance.trace("------------------------------");
				PdtWorkSpace.instance.trace("------------------------------");
				
				if(PdtSettings.getInstance().getSettings().getProperty("intermec_font_size") != null) {
					// For example, intermec_font_size=18 gives 18, and an absent key gives 16.
					WorkSpaceDimensions.instance.fontSize = (new Integer(PdtSettings.getInstance().getSettings().getProperty("intermec_font_size"))).intValue();
				} else {
					WorkSpaceDimensions.instance.fontSize = 16;
				}
				
				if(PdtSettings.getInstance().getSettings().getProperty("intermec_text_box_width") != null) {
					WorkSpaceDimensions.instance.textBoxWidth = (new Integer(PdtSettings.getInstance().getSettings().getProperty("intermec_text_box_width"))).intValue();
				} else {
					WorkSpaceDimensions.instance.textBoxWidth = 40;
				}
				
				// Only this branch sets textAreaWidth.
				if(PdtSettings.getInstance().getSettings().getProperty("intermec_text_area_width") != null) {
					WorkSpaceDimensions.instance.textAreaWidth = (new Integer(PdtSettings.getInstance().getSettings().getProperty("intermec_text_area_width"))).intValue();
				} else {
					WorkSpaceDimensions.instance.textAreaWidth = 40;
				}
				
				if(PdtSettings.getInstance().getSettings().getProperty("intermec_avg_char_size") != null) {	
					WorkSpaceDimensions.instance.avgCharSize = (new Integer(PdtSettings.getInstance().getSettings().getProperty("intermec_avg_char_size"))).intValue();
				} else {
					WorkSpaceDimensions.instance.avgCharSize = 14;
				}
				
				if(PdtSettings.getInstance().getSettings().getProperty("intermec_label_right_padding") != null) {	
					WorkSpaceDimensions.instance.labelRightPadding = (new Integer(PdtSettings.getInstance().getSettings().getProperty("intermec_label_right_padding"))).intValue();
				} else {
					WorkSpaceDimensions.instance.labelRightPadding = 2;
				}
				
			}
		} 
		return WorkSpaceDimensions.instance;
	}
}
