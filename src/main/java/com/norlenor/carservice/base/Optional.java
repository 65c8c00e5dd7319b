package com.norlenor.carservice.base;

/**
 * Carries a response payload through RxJava 2, which does not allow null items.
 */
public class Optional<M> {

    private final M optional;

    public Optional(M optional) {
        this.optional = optional;
    }

    public boolean isEmpty() {
        return optional == null;
    }

    /**
     * The payload, which may be null.
     */
    public M getIncludeNull() {
        return optional;
    }
}
