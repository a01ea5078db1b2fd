// Stand-in for the status-bar library (com.zr.library), which no registry serves: what a status-bar config answers.
package com.zr.library.config;

public interface ICompatConfig {
    /** Whether this system can colour the status bar. */
    boolean checkCompatiblity();

    /** Whether this ROM needs its own status-bar handling. */
    boolean checkSpecialRom();
}
