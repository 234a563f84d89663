/*
 * Looks up, at request time, the one user account whose stored attributes match values built from
 * configured templates, and records its id in the execution context for later steps. onRequest
 * reads the settings, evaluates each attribute template, folds the results into one search filter
 * through evaluate and convert, then queries the user service asynchronously. The result count
 * decides whether the chain fails, continues, or continues after setting "linkedAccountId". Every
 * path that reaches the query ends in exactly one doNext or failWith call on the chain.
 */
package com.mineza.am.policy.account.linking;

import com.mineza.am.policy.account.linking.configuration.AccountLinkingPolicyConfiguration;
import com.mineza.am.policy.account.linking.model.UserAttribute;

import io.gravitee.am.gateway.handler.common.user.UserGatewayService;
import io.gravitee.am.model.User;
import io.gravitee.am.model.common.Page;
import io.gravitee.am.model.oidc.Client;
import io.gravitee.am.repository.management.api.search.FilterCriteria;
import io.gravitee.el.TemplateEngine;
import io.gravitee.gateway.api.ExecutionContext;
import io.gravitee.gateway.api.Request;
import io.gravitee.gateway.api.Response;
import io.gravitee.policy.api.PolicyChain;
import io.gravitee.policy.api.PolicyResult;
import io.gravitee.policy.api.annotations.OnRequest;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountLinkingPolicy {

    /**
     * The same failure key is used for the no-account, multiple-account and error cases, so only
     * the message tells them apart.
     */
    static final String GATEWAY_POLICY_ACCOUNT_LINKING_ERROR_KEY = "GATEWAY_POLICY_ACCOUNT_LINKING_ERROR";

    private static Logger LOGGER = LoggerFactory.getLogger(AccountLinkingPolicy.class);

    private final AccountLinkingPolicyConfiguration configuration;

    public AccountLinkingPolicy(AccountLinkingPolicyConfiguration configuration) {
        this.configuration = configuration;
    }

    @OnRequest
    public void onRequest(Request request, Response response, ExecutionContext context, PolicyChain policyChain) {
        LOGGER.debug("Start Account Linking policy");

        final List<UserAttribute> userAttributes = configuration.getUserAttributes();
        // A null or empty list skips the policy; this guard is also what ensures convert always
        // receives at least one attribute.
        if (userAttributes == null || userAttributes.isEmpty()) {
            LOGGER.warn("No user attributes defined, skip the policy");
            policyChain.doNext(request, response);
            return;
        }

        final TemplateEngine templateEngine = context.getTemplateEngine();
        final UserGatewayService userService = context.getComponent(UserGatewayService.class);
        // "client" and "user" are read from the context; only a missing client stops the policy,
        // while a null user is allowed and simply never matches in the same-source check below.
        final Client client = (Client) context.getAttribute("client");
        final User authenticatedUser = (User) context.getAttribute("user");

        if (client == null) {
            LOGGER.warn("No client has been found, skip the policy");
            policyChain.doNext(request, response);
            return;
        }

        // The pipeline runs asynchronously, so onRequest returns before any outcome; the chain
        // continues only from the subscribe callbacks.
        Flowable.fromIterable(userAttributes)
                .map(userAttribute -> evaluate(userAttribute, templateEngine))
                .toList()
                .map(this::convert)
                .flatMap(filterCriteria -> {
                    LOGGER.debug("Searching for linked account with the following criteria {} ...", filterCriteria);
                    // Page 0 with size 2 is enough to tell zero, one and several matches apart
                    // without loading every match.
                    return userService.findByCriteria(filterCriteria, 0, 2 /* we find 2 results only to detect multiple accounts */);
                })
                .subscribe(result -> {
                            if (result.getTotalCount() == 0) {
                                LOGGER.debug("No linked account found");
                                // With exitIfNoAccount off, the request continues with no
                                // "linkedAccountId" set.
                                if (configuration.isExitIfNoAccount()) {
                                    policyChain.failWith(PolicyResult.failure(GATEWAY_POLICY_ACCOUNT_LINKING_ERROR_KEY, configuration.getErrorMessageIfNoAccount()));
                                } else {
                                    policyChain.doNext(request, response);
                                }
                                return;
                            }

                            if (result.getTotalCount() > 1) {
                                LOGGER.warn("Multiple linked accounts found, invalid criteria or database state");
                                if (configuration.isExitIfMultipleAccount()) {
                                    policyChain.failWith(PolicyResult.failure(GATEWAY_POLICY_ACCOUNT_LINKING_ERROR_KEY, configuration.getErrorMessageIfMultipleAccount()));
                                } else {
                                    policyChain.doNext(request, response);
                                }
                                return;
                            }

                            // At this point the count is exactly one, so the first element of the
                            // page is the single match.
                            final User linkedUserAccount = result.getData().iterator().next();
                            // Only the source fields are compared, not the ids; when the match has
                            // the same source as the authenticated user, nothing is stored.
                            if (authenticatedUser != null && authenticatedUser.getSource() != null && authenticatedUser.getSource().equals(linkedUserAccount.getSource())) {
                                LOGGER.debug("Same user has been found, continue");
                            } else {
                                LOGGER.debug("One linked account found : {}, store it in the execution context", linkedUserAccount.getId());
                                context.setAttribute("linkedAccountId", linkedUserAccount.getId());
                            }

                            policyChain.doNext(request, response);
                        },
                        error -> {
                            LOGGER.warn("An error has occurred during account linking", error);
                            // Failures from the lookup, and any other error reaching this
                            // callback, end the chain with the exception message.
                            policyChain.failWith(PolicyResult.failure(GATEWAY_POLICY_ACCOUNT_LINKING_ERROR_KEY, error.getMessage()));
                        });
    }

    private UserAttribute evaluate(UserAttribute userAttribute, TemplateEngine templateEngine) {
        try {
            final String evaluatedValue = templateEngine.getValue(userAttribute.getValue(), String.class);
            return new UserAttribute(userAttribute.getName(), evaluatedValue);
        } catch (Exception ex) {
            LOGGER.warn("Unable to evaluate user attribute : {} - {}", userAttribute.getName(), userAttribute.getValue(), ex);
            // On evaluation failure the unevaluated attribute is returned, so the raw template
            // text becomes the filter value instead of aborting the lookup.
            return userAttribute;
        }
    }

    private FilterCriteria convert(List<UserAttribute> userAttributes) {
        final List<FilterCriteria> filterCriteriaList = userAttributes
                .stream().map(userAttribute -> {
                    FilterCriteria criteria = new FilterCriteria();
                    criteria.setFilterName(userAttribute.getName());
                    criteria.setFilterValue(userAttribute.getValue());
                    criteria.setOperator("eq");
                    criteria.setQuoteFilterValue(true);
                    return criteria;
                }).collect(Collectors.toList());

        // Only one attribute
        if (filterCriteriaList.size() == 1) {
            return filterCriteriaList.get(0);
        }

        // Create and condition with all attributes converted to filter criteria
        FilterCriteria criteria = new FilterCriteria();
        criteria.setOperator("and");
        criteria.setFilterComponents(filterCriteriaList);
        return criteria;
    }
}
