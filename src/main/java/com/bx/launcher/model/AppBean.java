/*
 * Holds an app's label and package, both fixed at construction, plus an icon that is set later;
 * getIcon returns null until setIcon has run.
 */
package com.bx.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app: its label, package and icon.
 */
public class AppBean {

    public String name;
    public String pkgName;
    public Drawable icon;

    public AppBean(String name, String pkgName) {
        this.name = name;
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
