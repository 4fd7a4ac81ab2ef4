package com.cynelin.cosmetology.core

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric runs every test in one JVM and resets the main looper before setting up the next test;
 * a request of the previous test answered after that reset would run its page's code while the new
 * application is not there yet. Waiting for the backend stand-in to be quiet first prevents that.
 */
class SettleBetweenTests : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = Backend.settle()
}
