/*
 * Receives a click from CleanTab together with the clicked tab's position value.
 */
package com.syrifen.liblibrary.tab;

public interface CleanTabCallback {

    void onTabClick(CleanBaseTable tab, int index);

}
