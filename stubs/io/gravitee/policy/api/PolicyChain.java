package io.gravitee.policy.api;

import io.gravitee.gateway.api.Request;
import io.gravitee.gateway.api.Response;

/** Stand-in for the gateway's type of this name. */
public interface PolicyChain {

    void doNext(Request request, Response response);

    void failWith(PolicyResult policyResult);
}
