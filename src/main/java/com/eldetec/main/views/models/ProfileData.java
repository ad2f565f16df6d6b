/*
 * Lazily created shared instance; reset clears it, so the next getInstance call builds a fresh
 * object.
 */
package com.eldetec.main.views.models;

public class ProfileData {

    private static ProfileData instance;

    public static ProfileData getInstance(){
        if(instance == null){
            instance = new ProfileData();
        }
        return instance;
    }

    public void reset() {
        instance = null;
    }
}
