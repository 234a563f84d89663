package io.gravitee.el;

import io.gravitee.gateway.api.ExecutionContext;

import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Stand-in for the gateway's type of this name: evaluates "{...}" SpEL templates with the
 * execution context as #context. A failed evaluation throws.
 */
public class TemplateEngine {

    private final SpelExpressionParser parser = new SpelExpressionParser();
    private final StandardEvaluationContext evaluationContext = new StandardEvaluationContext();

    public TemplateEngine(ExecutionContext context) {
        evaluationContext.setVariable("context", context);
    }

    public <T> T getValue(String template, Class<T> type) {
        return parser.parseExpression(template, new TemplateParserContext("{", "}")).getValue(evaluationContext, type);
    }
}
