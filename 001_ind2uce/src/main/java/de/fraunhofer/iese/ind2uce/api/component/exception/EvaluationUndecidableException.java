package de.fraunhofer.iese.ind2uce.api.component.exception;

/**
 * Thrown when a PDP cannot decide on an event.
 */
public class EvaluationUndecidableException extends Exception {

    private static final long serialVersionUID = 1L;
}
