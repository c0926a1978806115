/*
 * Sizes an AWT component and places it back on a Gui at an absolute position. Each of the five
 * constructors, one per component type, runs the same steps: take the component off the gui, let
 * the inner DoDimensions work out the width and height, pin every size property of the component
 * to that pair, then re-add it with NetBeans AbsoluteConstraints at x, y. When a percentage is
 * positive, the scaled value is also written into the outer objectWidth or objectHeight, which the
 * getters expose afterwards. Every align value falls into the only branch, the default one.
 */
package com.vellato.mobile.mes.gui;

public class AwtObjectDimensions {
    /**
     * Holds the scaled width only when the constructor got a positive percWidth; otherwise it
     * keeps 0 unless setObjectWidth changes it. objectHeight follows the same rule with
     * percHeight.
     */
    private int objectWidth = 0;
    private int objectHeight = 0;
    
    /**
     * Non-static inner class, so its constructor can write the enclosing instance's objectWidth
     * and objectHeight while it computes its own w and h.
     */
    class DoDimensions {
        protected int w, h;
        public DoDimensions(int x, int y, int width, int height, int percWidth, int percHeight) {
            w = width;
            h = height;
            // A percentage of zero or less keeps the raw size. Example: width 200 and percWidth 50
            // give 200 * 50 / 100.0 = 100.0, so w and objectWidth become 100; width 33 and
            // percWidth 50 give 16.5, which the cast truncates to 16.
            if (percWidth > 0)
                w = objectWidth = (int)((width * percWidth) / 100.0);
            if (percHeight > 0)
                h = objectHeight = (int)((height * percHeight) / 100.0);
        }
        
        public int getWidth() {
            return w;
        }
        
        public int getHeight() {
            return h;
        }
    }
    
    public AwtObjectDimensions(Gui gui, java.awt.Button object, int x, int y, int width, int height, int percWidth, int percHeight, int align) {
        // The component is taken off before its size is computed and is added back below with its
        // new constraints; this call resolves to the inherited Container.remove(Component), not
        // Gui's remove(WindowListener).
        gui.remove(object);
        DoDimensions dd = new DoDimensions(x, y, width, height, percWidth, percHeight);

        switch (align) {
            default:
                // Setting maximum, minimum, preferred and current size to the same pair keeps the
                // component at that size whichever of them a layout asks for.
                object.setMaximumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setMinimumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setPreferredSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                // The constraints carry both the position and the computed size, so the absolute
                // layout uses dd's values, not the raw width and height.
                gui.add(object, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, dd.getWidth(), dd.getHeight()));
                break;
        }
    }
    
    /**
     * Same steps as the Button constructor, applied to a Choice.
     */
    public AwtObjectDimensions(Gui gui, java.awt.Choice object, int x, int y, int width, int height, int percWidth, int percHeight, int align) {
        gui.remove(object);
        DoDimensions dd = new DoDimensions(x, y, width, height, percWidth, percHeight);

        switch (align) {
            default:
                object.setMaximumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setMinimumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setPreferredSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                gui.add(object, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, dd.getWidth(), dd.getHeight()));
                break;
        }
    }
    
    /**
     * Same steps as the Button constructor, applied to a List.
     */
    public AwtObjectDimensions(Gui gui, java.awt.List object, int x, int y, int width, int height, int percWidth, int percHeight, int align) {
        gui.remove(object);
        DoDimensions dd = new DoDimensions(x, y, width, height, percWidth, percHeight);

        switch (align) {
            default:
                object.setMaximumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setMinimumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setPreferredSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                gui.add(object, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, dd.getWidth(), dd.getHeight()));
                break;
        }
    }
    
    /**
     * Same steps as the Button constructor, applied to a Label.
     */
    public AwtObjectDimensions(Gui gui, java.awt.Label object, int x, int y, int width, int height, int percWidth, int percHeight, int align) {
        gui.remove(object);
        DoDimensions dd = new DoDimensions(x, y, width, height, percWidth, percHeight);

        switch (align) {
            default:
                object.setMaximumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setMinimumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setPreferredSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                gui.add(object, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, dd.getWidth(), dd.getHeight()));
                break;
        }
    }
    
    /**
     * Same steps as the Button constructor, applied to a TextField.
     */
    public AwtObjectDimensions(Gui gui, java.awt.TextField object, int x, int y, int width, int height, int percWidth, int percHeight, int align) {
        gui.remove(object);
        DoDimensions dd = new DoDimensions(x, y, width, height, percWidth, percHeight);

        switch (align) {
            default:
                object.setMaximumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setMinimumSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setPreferredSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                object.setSize(new java.awt.Dimension(dd.getWidth(), dd.getHeight()));
                gui.add(object, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, dd.getWidth(), dd.getHeight()));
                break;
        }
    }

    /**
     * Returns the width scaled at construction, or 0 when percWidth was not positive, unless
     * setObjectWidth has replaced it.
     */
    public int getObjectWidth() {
        return objectWidth;
    }

    public void setObjectWidth(int objectWidth) {
        this.objectWidth = objectWidth;
    }

    public int getObjectHeight() {
        return objectHeight;
    }

    public void setObjectHeight(int objectHeight) {
        this.objectHeight = objectHeight;
    }
}
