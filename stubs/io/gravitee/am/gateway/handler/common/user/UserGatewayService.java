package io.gravitee.am.gateway.handler.common.user;

import io.gravitee.am.model.User;
import io.gravitee.am.model.common.Page;
import io.gravitee.am.repository.management.api.search.FilterCriteria;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stand-in for the gateway's user directory: holds the users it is given, in memory, and filters
 * them with "eq" and "and" criteria.
 */
public class UserGatewayService {

    private final List<User> users;

    public UserGatewayService(List<User> users) {
        this.users = users;
    }

    public Single<Page<User>> findByCriteria(FilterCriteria criteria, int page, int size) {
        return Single.fromCallable(() -> {
            final List<User> matches = users.stream().filter(user -> matches(criteria, user)).collect(Collectors.toList());
            return new Page<>(matches.stream().skip((long) page * size).limit(size).collect(Collectors.toList()), matches.size());
        });
    }

    private boolean matches(FilterCriteria criteria, User user) {
        switch (criteria.getOperator()) {
            case "eq":
                return Objects.equals(property(user, criteria.getFilterName()), criteria.getFilterValue());
            case "and":
                return criteria.getFilterComponents().stream().allMatch(component -> matches(component, user));
            default:
                throw new IllegalArgumentException("Unknown operator: " + criteria.getOperator());
        }
    }

    private String property(User user, String name) {
        switch (name) {
            case "id":
                return user.getId();
            case "source":
                return user.getSource();
            case "username":
                return user.getUsername();
            case "email":
                return user.getEmail();
            default:
                throw new IllegalArgumentException("Unknown user property: " + name);
        }
    }
}
