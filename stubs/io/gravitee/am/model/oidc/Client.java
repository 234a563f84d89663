package io.gravitee.am.model.oidc;

/** Stand-in for the gateway's type of this name. */
public class Client {
}
