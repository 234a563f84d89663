/*
 * Builds a context from the JSON document named by the first argument: the "users" array becomes
 * the in-memory directory registered as the UserGatewayService component, a non-null "user"
 * becomes the "user" attribute, and "configuration" is bound to the policy configuration. It then
 * calls onRequest once, and the chain it passes in reports the outcome by printing either the
 * linkedAccountId attribute or the failure key and message.
 */
package com.mineza.am.policy.account.linking.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineza.am.policy.account.linking.AccountLinkingPolicy;
import com.mineza.am.policy.account.linking.configuration.AccountLinkingPolicyConfiguration;

import io.gravitee.am.gateway.handler.common.user.UserGatewayService;
import io.gravitee.am.model.User;
import io.gravitee.am.model.oidc.Client;
import io.gravitee.gateway.api.ExecutionContext;
import io.gravitee.gateway.api.Request;
import io.gravitee.gateway.api.Response;
import io.gravitee.policy.api.PolicyChain;
import io.gravitee.policy.api.PolicyResult;

import java.io.File;
import java.util.Arrays;

/**
 * Plays the gateway: reads a request file (configuration, users, optional user and client), runs
 * the policy once and prints the outcome.
 */
public class AccountLinkingExample {

    public static void main(String[] args) throws Exception {
        final ObjectMapper mapper = new ObjectMapper();
        final JsonNode input = mapper.readTree(new File(args[0]));

        final ExecutionContext context = new ExecutionContext();
        context.setComponent(UserGatewayService.class,
                new UserGatewayService(Arrays.asList(mapper.treeToValue(input.get("users"), User[].class))));
        if (input.hasNonNull("user")) {
            context.setAttribute("user", mapper.treeToValue(input.get("user"), User.class));
        }
        if (input.hasNonNull("client")) {
            // Only whether "client" is non-null matters; its JSON content is never read.
            context.setAttribute("client", new Client());
        }

        final AccountLinkingPolicyConfiguration configuration =
                mapper.treeToValue(input.get("configuration"), AccountLinkingPolicyConfiguration.class);
        new AccountLinkingPolicy(configuration).onRequest(new Request(), new Response(), context, new PolicyChain() {
            @Override
            public void doNext(Request request, Response response) {
                // Reads the attribute when the policy calls doNext, so it prints null when no
                // account was linked.
                System.out.println("Chain continued, linkedAccountId: " + context.getAttribute("linkedAccountId"));
            }

            @Override
            public void failWith(PolicyResult result) {
                System.out.println("Chain failed: " + result.getKey() + " - " + result.getMessage());
            }
        });
    }
}
