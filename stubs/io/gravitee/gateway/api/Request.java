package io.gravitee.gateway.api;

/** Stand-in for the gateway's type of this name. */
public class Request {
}
