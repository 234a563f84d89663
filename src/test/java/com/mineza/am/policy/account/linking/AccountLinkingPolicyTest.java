/*
 * Drives the policy directly against the stub gateway types: each test changes the shared
 * configuration, context or user list, calls run one or more times, and checks the chain outcome
 * and the context's linkedAccountId. Every run builds a new policy over the same configuration
 * object, so settings from an earlier run carry into the next.
 */
package com.mineza.am.policy.account.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mineza.am.policy.account.linking.configuration.AccountLinkingPolicyConfiguration;
import com.mineza.am.policy.account.linking.model.UserAttribute;

import io.gravitee.am.gateway.handler.common.user.UserGatewayService;
import io.gravitee.am.model.User;
import io.gravitee.am.model.oidc.Client;
import io.gravitee.gateway.api.ExecutionContext;
import io.gravitee.gateway.api.Request;
import io.gravitee.gateway.api.Response;
import io.gravitee.policy.api.PolicyChain;
import io.gravitee.policy.api.PolicyResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AccountLinkingPolicyTest {

    /**
     * Both templates read the authenticated user set in the constructor (s1, alice, a@x).
     */
    private static final UserAttribute EMAIL = new UserAttribute("email", "{#context.attributes['user'].email}");
    private static final UserAttribute USERNAME = new UserAttribute("username", "{#context.attributes['user'].username}");

    /**
     * u1 and u2 share the email a@x, and only u1 has the username alice; the list is mutable so a
     * test can add u4.
     */
    private final List<User> users = new ArrayList<>(List.of(user("u1", "alice", "a@x"), user("u2", "alice2", "a@x"), user("u3", "bob", "b@x")));
    private final ExecutionContext context = new ExecutionContext();
    private final AccountLinkingPolicyConfiguration configuration = new AccountLinkingPolicyConfiguration();
    private boolean next;
    private PolicyResult failure;

    /**
     * The service holds this same list, so users added later in a test are searched too.
     */
    AccountLinkingPolicyTest() {
        context.setComponent(UserGatewayService.class, new UserGatewayService(users));
        context.setAttribute("client", new Client());
        context.setAttribute("user", user("s1", "alice", "a@x"));
    }

    @Test
    void linksTheOneMatch() {
        // The email a@x matches u1 and u2, the username alice matches only u1, so both together
        // give the single match u1.
        run(List.of(EMAIL, USERNAME));
        assertContinued("u1");
        run(List.of(new UserAttribute("username", "bob")));
        assertContinued("u3");
    }

    @Test
    void doesNotLinkTheAuthenticatedUsersSource() {
        ((User) context.getAttribute("user")).setSource("ldap");
        run(List.of(USERNAME, EMAIL));
        assertContinued(null);
    }

    @Test
    void noMatchContinuesOrFails() {
        run(List.of(new UserAttribute("username", "nobody")));
        assertContinued(null);
        configuration.setExitIfNoAccount(true);
        configuration.setErrorMessageIfNoAccount("No account");
        // Reuses the "nobody" attributes stored by the previous run.
        run(configuration.getUserAttributes());
        assertFailed("No account");
    }

    @Test
    void multipleMatchesContinueOrFail() {
        // Email alone matches both u1 and u2.
        run(List.of(EMAIL));
        assertContinued(null);
        configuration.setExitIfMultipleAccount(true);
        configuration.setErrorMessageIfMultipleAccount("Several accounts");
        run(List.of(EMAIL));
        assertFailed("Several accounts");
    }

    @Test
    void skipsWithoutAttributesOrClient() {
        // With no service present, the null and empty attribute runs, and the run without a
        // client, must all continue before any search is made.
        context.setComponent(UserGatewayService.class, null);
        run(null);
        assertContinued(null);
        run(List.of());
        assertContinued(null);
        context.setAttribute("client", null);
        run(List.of(EMAIL));
        assertContinued(null);
    }

    @Test
    void searchErrorFails() {
        // The stub search throws for "phone", and the test expects that exception's message as the
        // failure message.
        run(List.of(new UserAttribute("phone", "1")));
        assertFailed("Unknown user property: phone");
    }

    @Test
    void searchesTheRawTextOfAFailedTemplate() {
        users.add(user("u4", "raw", "{#context.attributes['none'].email}"));
        // The 'none' attribute is absent, so reading .email on null makes SpEL throw; the test
        // expects the raw template text to be searched, which matches u4's literal email.
        run(List.of(new UserAttribute("email", "{#context.attributes['none'].email}")));
        assertContinued("u4");
    }

    private void run(List<UserAttribute> userAttributes) {
        // The flags are reset because one test can run the policy several times.
        next = false;
        failure = null;
        configuration.setUserAttributes(userAttributes);
        new AccountLinkingPolicy(configuration).onRequest(new Request(), new Response(), context, new PolicyChain() {
            @Override
            public void doNext(Request request, Response response) {
                next = true;
            }

            @Override
            public void failWith(PolicyResult result) {
                failure = result;
            }
        });
    }

    private void assertContinued(String linkedAccountId) {
        // Exactly one chain method must have run: doNext, without failWith.
        assertTrue(next && failure == null);
        assertEquals(linkedAccountId, context.getAttribute("linkedAccountId"));
    }

    private void assertFailed(String message) {
        assertTrue(!next && failure != null);
        assertEquals(AccountLinkingPolicy.GATEWAY_POLICY_ACCOUNT_LINKING_ERROR_KEY, failure.getKey());
        assertEquals(message, failure.getMessage());
    }

    private static User user(String id, String username, String email) {
        User user = new User();
        user.setId(id);
        // Ids starting with "s" get the source "social" and all others get "ldap", so s1 differs
        // from every directory user.
        user.setSource(id.startsWith("s") ? "social" : "ldap");
        user.setUsername(username);
        user.setEmail(email);
        return user;
    }
}
