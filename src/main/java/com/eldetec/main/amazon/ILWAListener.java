/*
 * Declares one no-argument callback, onLWADecline, that implementers must provide.
 */
package com.eldetec.main.amazon;

public interface ILWAListener {

	void onLWADecline();
}
