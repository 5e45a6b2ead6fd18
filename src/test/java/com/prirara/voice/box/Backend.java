package com.prirara.voice.box;

import com.prirara.voice.box.login.UserManager;

import org.junit.rules.ExternalResource;

import stub.server.BackendServer;

// Each test's backend stand-in on a free loopback port, the app pointed at it, and nobody logged in.
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start(0);
        System.setProperty("voicebox.api", server.baseUrl());
        UserManager.getInstance().setUserNull();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
