package com.calvero.client.api;

public final class R {

    private R() {
    }
}
