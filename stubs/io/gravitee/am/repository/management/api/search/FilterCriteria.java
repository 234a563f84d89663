package io.gravitee.am.repository.management.api.search;

import java.util.List;

/** Stand-in for the gateway's type of this name. */
public class FilterCriteria {

    private String filterName;
    private String filterValue;
    private String operator;
    private boolean quoteFilterValue;
    private List<FilterCriteria> filterComponents;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setQuoteFilterValue(boolean quoteFilterValue) {
        this.quoteFilterValue = quoteFilterValue;
    }

    public List<FilterCriteria> getFilterComponents() {
        return filterComponents;
    }

    public void setFilterComponents(List<FilterCriteria> filterComponents) {
        this.filterComponents = filterComponents;
    }
}
