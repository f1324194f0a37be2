/*
 * Describes one filter option. Its enum type, level, styleIndex and icon are fixed at
 * construction. The display name is looked up from WatermarkRenderer by styleIndex and can be
 * looked up again later.
 */
package com.beltazo.tourvids.beans;

import com.beltazo.tourvids.util.WatermarkRenderer;

public class FilterStyleBean {

    public enum FILTER_STYLE_NAME {
        NONE,
        STYLE_1,
        STYLE_2,
        STYLE_3,
        STYLE_4,
        STYLE_5,
        STYLE_6,
        STYLE_7,
        STYLE_8,
        STYLE_9,
        STYLE_10,
        STYLE_11,
        STYLE_12,
        STYLE_13
    };

    private FILTER_STYLE_NAME type;
    private int level;
    private Integer iconResId;
    private String displayName;
    /**
     * This is the key for every name lookup. GlobalBean builds entries such as STYLE_1 with index
     * 47.
     */
    private int styleIndex;

    public FilterStyleBean(FILTER_STYLE_NAME name, int styleLevel,
                           int styleIndex, String displayName,
                           Integer iconResId) {
        this.type = name;
        this.level = styleLevel;
        this.styleIndex = styleIndex;
        // the display name is always taken from the renderer, not from the argument
        this.displayName =  WatermarkRenderer.getStyleFilterName(styleIndex);
        this.iconResId = iconResId;
    }

    public FILTER_STYLE_NAME getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Repeats the constructor's lookup for the current styleIndex and replaces the cached name.
     * getDisplayName only returns that cached value, so a changed renderer name shows up only
     * after this is called.
     */
    public void refreshDisplayName() {
        displayName = WatermarkRenderer.getStyleFilterName(getStyleIndex());
    }
}
