/*
 * Holds three fixed negative integer IDs that identify menu modules.
 */
package com.albeto.jinnang;

public interface ModuleMenuIDS {
    public  static final int MODULE_MESSAGE  = -4;
    public  static final int MODULE_TIWEN  = -5;
    public  static final int MODULE_SETTINGS  = -6;


}
