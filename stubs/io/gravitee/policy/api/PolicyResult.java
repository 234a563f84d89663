package io.gravitee.policy.api;

/** Stand-in for the gateway's type of this name. */
public class PolicyResult {

    private final String key;
    private final String message;

    private PolicyResult(String key, String message) {
        this.key = key;
        this.message = message;
    }

    public static PolicyResult failure(String key, String message) {
        return new PolicyResult(key, message);
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }
}
