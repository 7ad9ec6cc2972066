/*
 * Callback interface with one method, onReady, that signals readiness.
 */
package com.lorrono.mp3player.utils;

public interface OnReadyStatus {
	public void onReady();
}
