package io.gravitee.gateway.api;

import io.gravitee.el.TemplateEngine;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the gateway's type of this name. */
public class ExecutionContext {

    private final Map<String, Object> attributes = new HashMap<>();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private final TemplateEngine templateEngine = new TemplateEngine(this);

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }

    public <T> void setComponent(Class<T> type, T component) {
        components.put(type, component);
    }

    public TemplateEngine getTemplateEngine() {
        return templateEngine;
    }
}
