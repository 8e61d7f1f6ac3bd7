package com.jaldarex.testing;

import org.junit.rules.ExternalResource;

import stubs.server.StudyServer;

/**
 * Each test of the phone app runs on a fresh install with the study server stand-in running on
 * this machine, stopped after the test.
 */
public class StudyServerRule extends ExternalResource {

    private StudyServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = Screens.startStudyServer();
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public StudyServer get() {
        return mServer;
    }
}
