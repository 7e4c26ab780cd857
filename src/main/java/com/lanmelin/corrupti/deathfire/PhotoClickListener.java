/*
 * Receives the position of the photo the user chose to open.
 */
package com.lanmelin.corrupti.deathfire;

public interface PhotoClickListener {

    void openPhoto(int position);
}
