/*
 * A greenDAO entity whose five stored fields match the template table's columns in order;
 * TemplateDao builds it from rows and writes it back through the getters. The resource field has
 * no column, and getResource builds a TemplatePlugin from path on the first call and returns that
 * same object on later calls.
 */
package com.almevio.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import unnamed.TemplatePlugin;

/**
 * A template pack registered by LocalResManager: the pack file's path, its package name and its
 * position in the list. The pack itself is read from the path when first asked for.
 */
@Entity
public class LocalResource {

    @Id(autoincrement = true)
    private Long id;
    private int index;
    private String path;
    private String packageName;
    private int pluginVersion;

    @Transient
    private TemplatePlugin resource;

    public LocalResource() {
    }

    /**
     * Parameter order follows the table's column order from id to pluginVersion.
     */
    public LocalResource(Long id, int index, String path, String packageName, int pluginVersion) {
        this.id = id;
        this.index = index;
        this.path = path;
        this.packageName = packageName;
        this.pluginVersion = pluginVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(int pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public TemplatePlugin getResource() {
        // Objects loaded by a new query start with no resource, so each one builds its own
        // TemplatePlugin.
        if (resource == null) {
            resource = new TemplatePlugin(path);
        }
        return resource;
    }
}
