/*
 * Keeps one shared name and path for the app, created on first request.
 */
package com.minolio.collagemaker.model;

public class CollageSession {
    private static CollageSession instance = null;

    /**
     * Both start as empty strings, never null until a setter passes null.
     */
    private String name = "", path = "";

    /**
     * Synchronized so two threads calling at once for the first time cannot create two instances.
     */
    public static synchronized CollageSession getInstance() {
        if (instance == null) {
            instance = new CollageSession();
        }
        return instance;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {this.path = path;}

    public String getName() {
        return name;
    }

    public void setName(String name) {this.name = name;}
}
