/*
 * Mutable name and value pair taken from the policy configuration; the tests use either literal
 * text ("bob") or a "{#context...}" template as the value.
 */
package com.mineza.am.policy.account.linking.model;

/**
 * One attribute of the linked-account search: a user property name and a template for its value.
 */
public class UserAttribute {

    private String name;
    private String value;

    /**
     * Together with the setters, this lets Jackson build the pair from the configuration JSON.
     */
    public UserAttribute() {
    }

    public UserAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
