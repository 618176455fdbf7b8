package com.fenrimex.team.ybyh.ui.bean;

/**
 * The newest version of the app that the server knows.
 */
public class VersionBean {
    /**
     * A string, so comparing it as text puts "1.10" before "1.9" even though 10 is more than 9.
     */
    private String newversion;

    public String getNewversion() {
        return newversion;
    }
}
