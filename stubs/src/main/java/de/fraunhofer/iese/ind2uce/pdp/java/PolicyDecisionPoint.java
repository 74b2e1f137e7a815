package de.fraunhofer.iese.ind2uce.pdp.java;

/**
 * Stand-in for the PDP class of the separate PDP library, which is not part of this project.
 * Its presence on the class path is all that InduceWebServiceAutoConfiguration checks for.
 */
public class PolicyDecisionPoint {
}
