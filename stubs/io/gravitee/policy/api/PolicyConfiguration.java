package io.gravitee.policy.api;

/** Stand-in for the gateway's type of this name. */
public interface PolicyConfiguration {
}
