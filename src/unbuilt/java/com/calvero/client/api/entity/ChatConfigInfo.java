/*
 * Collects connection settings for two endpoints (an HTTP host and port, and a socket host and
 * port), plus an interval and an array of accepted ints. Most setters return the instance so calls
 * can be chained.
 */
package com.calvero.client.api.entity;

/**
 * Chat Configuration Info
 */
public class ChatConfigInfo {
    private String httpHost;
    private int httpPort;
    private String serverHost;
    private int serverPort;
    private int interval;

    /**
     * This stays null until setAccepts runs.
     */
    private int[] accepts;

    public ChatConfigInfo() {
    }

    /**
     * Set Chat Server Http Host Url
     *
     * @param httpHost Host Url
     * @param httpPort Port
     * @return ChatConfigInfo
     */
    public ChatConfigInfo setHttpHost(String httpHost, int httpPort) {
        this.httpHost = httpHost;
        this.httpPort = httpPort;
        return this;
    }

    /**
     * Set Chat Server Socket Host Url
     *
     * @param serverHost Host Url
     * @param serverPort Port
     * @return ChatConfigInfo
     */
    public ChatConfigInfo setSocketHost(String serverHost, int serverPort) {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        return this;
    }

    public int[] getAccepts() {
        return accepts;
    }

    public String getHttpHost() {
        return httpHost;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getInterval() {
        return interval;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * The varargs array is stored as is. setAccepts() with no arguments stores an empty array
     * rather than null, and passing an existing int[] keeps that same array, so later writes to it
     * show through getAccepts.
     */
    public ChatConfigInfo setAccepts(int... accepts) {
        this.accepts = accepts;
        return this;
    }

    public ChatConfigInfo setHttpPort(int httpPort) {
        this.httpPort = httpPort;
        return this;
    }

    public ChatConfigInfo setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public ChatConfigInfo setServerHost(String serverHost) {
        this.serverHost = serverHost;
        return this;
    }

    /**
     * Unlike the other setters, this returns void, so it must end a chain or be called on its own.
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
