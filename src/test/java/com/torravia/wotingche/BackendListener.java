package com.torravia.wotingche;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import backend.BackendServer;

/** Starts the backend stand-in once per test JVM, outside every Robolectric sandbox. */
public class BackendListener extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		BackendServer.start();
	}
}
