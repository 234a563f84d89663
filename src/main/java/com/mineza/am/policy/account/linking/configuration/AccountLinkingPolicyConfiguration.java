/*
 * Holds the policy's settings: the attributes whose evaluated values must match a stored user,
 * and, for the zero-match and several-match outcomes, whether to fail the request and with which
 * message.
 */
package com.mineza.am.policy.account.linking.configuration;

import com.mineza.am.policy.account.linking.model.UserAttribute;

import io.gravitee.policy.api.PolicyConfiguration;

import java.util.List;

public class AccountLinkingPolicyConfiguration implements PolicyConfiguration {

    /**
     * When false, a request with no matching account continues without a linked account id.
     */
    private boolean exitIfNoAccount;
    private String errorMessageIfNoAccount;
    /**
     * When false, several matches are tolerated and the request continues without a linked account
     * id.
     */
    private boolean exitIfMultipleAccount;
    private String errorMessageIfMultipleAccount;
    /**
     * Names are used as filter fields and values as templates; a null or empty list makes the
     * policy do nothing.
     */
    private List<UserAttribute> userAttributes;

    public boolean isExitIfNoAccount() {
        return exitIfNoAccount;
    }

    public void setExitIfNoAccount(boolean exitIfNoAccount) {
        this.exitIfNoAccount = exitIfNoAccount;
    }

    public String getErrorMessageIfNoAccount() {
        return errorMessageIfNoAccount;
    }

    public void setErrorMessageIfNoAccount(String errorMessageIfNoAccount) {
        this.errorMessageIfNoAccount = errorMessageIfNoAccount;
    }

    public boolean isExitIfMultipleAccount() {
        return exitIfMultipleAccount;
    }

    public void setExitIfMultipleAccount(boolean exitIfMultipleAccount) {
        this.exitIfMultipleAccount = exitIfMultipleAccount;
    }

    public String getErrorMessageIfMultipleAccount() {
        return errorMessageIfMultipleAccount;
    }

    public void setErrorMessageIfMultipleAccount(String errorMessageIfMultipleAccount) {
        this.errorMessageIfMultipleAccount = errorMessageIfMultipleAccount;
    }

    public List<UserAttribute> getUserAttributes() {
        return userAttributes;
    }

    public void setUserAttributes(List<UserAttribute> userAttributes) {
        this.userAttributes = userAttributes;
    }
}
